/*
 * Draws the index sections of a SectionIndexer adapter as a column of labels that splits the
 * view's height evenly, and maps a touch's y position to a section whose first row it selects in
 * whichever list the constructor was given. The host has to forward onSizeChanged, draw and
 * onTouchEvent to it. Until setAdapter supplies an indexer and a non-zero height arrives, the
 * section array is empty or the height is zero, so both drawing and touch do nothing. Touch
 * handling writes mCurrentSection, draw reads it to highlight a label, and ending a touch resets
 * it to -1.
 */
package com.drabenix.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The alphabet index bar of an indexable list: draws the sections of the list's SectionIndexer
 * adapter top to bottom over the area it is given, and touching a section scrolls the list to
 * the section's first row.
 */
public class IndexScroller {

    /** The section under the finger while indexing, -1 when none. */
    public int mCurrentSection = -1;

    /**
     * Only one of these two lists is set, depending on the public constructor used;
     * selectSectionAt tries the sticky one first.
     */
    private ListView mListView;
    private StickyListHeadersListView mStickyListView;
    private SectionIndexer mIndexer;
    /**
     * True only between a DOWN that found sections and the next UP or CANCEL, so a MOVE that began
     * elsewhere is left alone.
     */
    private boolean mIsIndexing = false;
    /**
     * Zero until onSizeChanged runs; a height of zero or less stops both draw and selectSectionAt.
     */
    private int mWidth;
    private int mHeight;
    /**
     * One paint for all labels: draw changes its color and bold flag for every label it draws.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndexScroller(Context context, ListView listView) {
        this(context);
        mListView = listView;
    }

    public IndexScroller(Context context, StickyListHeadersListView listView) {
        this(context);
        mStickyListView = listView;
    }

    private IndexScroller(Context context) {
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12sp is turned into pixels with the display's scale, so labels keep their size across
        // screen densities.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));
    }

    public void setAdapter(ListAdapter adapter) {
        // An adapter that is not a SectionIndexer clears the indexer, which empties the bar.
        mIndexer = adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
    }

    /**
     * Never returns null, so callers only have to check the length.
     */
    private Object[] getSections() {
        Object[] sections = mIndexer == null ? null : mIndexer.getSections();
        return sections == null ? new Object[0] : sections;
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
    }

    public void draw(Canvas canvas) {
        Object[] sections = getSections();
        if (sections.length == 0 || mHeight <= 0) return;
        // For example, a height of 520 with 26 sections gives each label a 20-pixel slot.
        float sectionHeight = (float) mHeight / sections.length;
        // Ascent is negative and descent positive, so half their sum is the distance from the
        // baseline to the text's middle; with ascent -11 and descent 3 it is -4, and subtracting
        // it moves the baseline 4 pixels below the slot's center so the glyph sits centered.
        float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = 0; i < sections.length; i++) {
            // The section under the finger gets a second color and bold text; the others are drawn
            // plainly.
            mPaint.setColor(i == mCurrentSection ? 0xFFFF6A80 : 0xFF666666);
            mPaint.setFakeBoldText(i == mCurrentSection);
            // With CENTER alignment, x is the middle of the label, here the middle of the bar.
            canvas.drawText(String.valueOf(sections[i]), mWidth / 2f,
                    sectionHeight * i + sectionHeight / 2 - textOffset, mPaint);
        }
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // With no sections the DOWN is not consumed, and the touch is not treated as
                // indexing.
                if (getSections().length > 0) {
                    mIsIndexing = true;
                    selectSectionAt(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsIndexing) {
                    selectSectionAt(ev.getY());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends indexing and clears the highlight; the next draw shows no section as
                // current.
                if (mIsIndexing) {
                    mIsIndexing = false;
                    mCurrentSection = -1;
                    return true;
                }
                break;
        }
        return false;
    }

    private void selectSectionAt(float y) {
        Object[] sections = getSections();
        if (sections.length == 0 || mHeight <= 0) return;
        // Scales y into a section index: y 250 with 26 sections over 520 pixels gives 12.5,
        // truncated to 12; y 520 gives 26 and is clamped to 25, and y -30 gives -1 and is clamped
        // to 0.
        int section = (int) (y * sections.length / mHeight);
        if (section < 0) section = 0;
        if (section >= sections.length) section = sections.length - 1;
        mCurrentSection = section;
        // The indexer is not null here, since a null indexer would have left the section array
        // empty.
        int position = mIndexer.getPositionForSection(section);
        if (mStickyListView != null) {
            mStickyListView.setSelection(position);
        } else if (mListView != null) {
            mListView.setSelection(position);
        }
    }
}
