/*
 * Hosts an IndexScroller over either a plain ListView or a sticky-header list and hands it this
 * view's size changes, drawing and touches. While a finger is down it also shows the current
 * section label in an optional tip TextView. One of the setListView overloads must run before the
 * view draws or is touched, because onDraw and onTouch use mIndexScroller without a null check.
 * The tip shows on press, follows the finger on move, and hides on release.
 */
package com.dalmelia.md.ui.customr;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drabenix.android.widget.IndexScroller;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class NameSelector extends View implements View.OnTouchListener {
    private ListView mListView;
    private StickyListHeadersListView mStickyListHeadersListView;
    private IndexScroller mIndexScroller;
    private TextView mTip;

    /**
     * Each call builds a new IndexScroller in init. Because init checks the sticky list first, a
     * sticky list set earlier still wins over a plain ListView passed here.
     */
    public void setListView(ListView _listView) {
        mListView = _listView;
        init();
    }

    public void setListView(StickyListHeadersListView _listView) {
        mStickyListHeadersListView = _listView;
        init();
    }

    /**
     * Optional: with no tip set, touches still reach the scroller but no label is shown.
     */
    public void setTip(TextView tip) {
        mTip = tip;
    }


    public NameSelector(Context context) {
        super(context);
    }

    public NameSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameSelector(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NameSelector(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The view can be sized before setListView creates the scroller, so the call is skipped
        // until then.
        if (mIndexScroller != null)
            mIndexScroller.onSizeChanged(w, h, oldw, oldh);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void init() {
        if (mStickyListHeadersListView == null) {
            mIndexScroller = new IndexScroller(getContext(), mListView);
            mIndexScroller.setAdapter(mListView.getAdapter());
        } else {
            mIndexScroller = new IndexScroller(getContext(), mStickyListHeadersListView);
            mIndexScroller.setAdapter(mStickyListHeadersListView.getAdapter());
        }

        setFocusable(true);
        setClickable(true);
        setOnTouchListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mIndexScroller.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scroller handles the event first, so mCurrentSection already holds the section for
        // this touch when the tip reads it below. A value of -1 means no section was hit.
        final boolean ret = mIndexScroller.onTouchEvent(event);
        if (mStickyListHeadersListView == null) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) if (-1 != mIndexScroller.mCurrentSection && mTip != null) {
                // The list adapter must implement SectionIndexer, or this cast throws. The section
                // object must be a String.
                mTip.setText((String) ((SectionIndexer) mListView.getAdapter()).getSections()[mIndexScroller.mCurrentSection]);
                mTip.setVisibility(VISIBLE);
            }
            // Action 2 is ACTION_MOVE. Dragging only changes the text, because the tip is already
            // visible from the press.
            if (2 == event.getAction())
                if (-1 != mIndexScroller.mCurrentSection && mTip != null) {
                    mTip.setText((String) ((SectionIndexer) mListView.getAdapter()).getSections()[mIndexScroller.mCurrentSection]);
                }
            // Action 1 is ACTION_UP. The tip is hidden whatever section was last hit.
            if (1 == event.getAction())
                if (mTip != null) mTip.setVisibility(INVISIBLE);
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) if (-1 != mIndexScroller.mCurrentSection && mTip != null) {
                mTip.setText((String) ((SectionIndexer) mStickyListHeadersListView.getAdapter()).getSections()[mIndexScroller.mCurrentSection]);
                mTip.setVisibility(VISIBLE);
            }
            if (2 == event.getAction())
                if (-1 != mIndexScroller.mCurrentSection && mTip != null) {
                    mTip.setText((String) ((SectionIndexer) mStickyListHeadersListView.getAdapter()).getSections()[mIndexScroller.mCurrentSection]);
                }
            if (1 == event.getAction())
                if (mTip != null) mTip.setVisibility(INVISIBLE);
        }
        // Redraws this view so the scroller's new state shows after each touch.
        invalidate();
        return ret;
    }
}
