/*
 * A two-child vertical layout that moves a drag's vertical distance into the header's layout
 * height, clamped between 0 and the header's first measured height. onInterceptTouchEvent decides
 * when a vertical drag belongs to this layout rather than to the content. onTouchEvent then
 * resizes the header through setHeaderHeight, and settle finishes the move on release. The
 * original height is recorded in onLayout, and until it is known no drag is intercepted and no
 * resize happens.
 */
package com.dalmelia.mzg.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header and second child the content. Dragging up
 * shrinks the header down to nothing; dragging down grows it back, but only while the content
 * gives up the touch (it is scrolled to its top). On release the header settles fully open or
 * closed.
 */
public class StickyLayout extends LinearLayout {

    public interface OnGiveUpTouchEventListener {
        boolean giveUpTouchEvent(MotionEvent event);
    }

    public interface OnHeaderChangeListener {
        void onHeaderChange(int rowHeight, int currentHeight);
    }

    private View mHeader;
    /**
     * -1 means not yet measured. It is set once and then never changes, even if the header is
     * later measured at another height.
     */
    private int mOriginalHeaderHeight = -1;
    /**
     * The header's current height, always kept within 0..mOriginalHeaderHeight by setHeaderHeight.
     */
    private int mHeaderHeight;
    private int mTouchSlop;
    /**
     * The intercept pair marks where the gesture went down; the other pair marks the last point
     * applied to the header, so each move adds only its own step.
     */
    private float mLastX, mLastY, mLastInterceptX, mLastInterceptY;

    private OnGiveUpTouchEventListener mGiveUpTouchEventListener;
    private OnHeaderChangeListener mHeaderChangeListener;

    public StickyLayout(Context context) {
        this(context, null);
    }

    public StickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // A screen that implements the listener is asked even when it did not register itself.
        if (context instanceof OnGiveUpTouchEventListener) {
            mGiveUpTouchEventListener = (OnGiveUpTouchEventListener) context;
        }
    }

    public void setOnGiveUpTouchEventListener(OnGiveUpTouchEventListener l) {
        mGiveUpTouchEventListener = l;
    }

    public void setOnHeaderChangeListener(OnHeaderChangeListener l) {
        mHeaderChangeListener = l;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeader == null && getChildCount() > 0) {
            mHeader = getChildAt(0);
        }
        // The header is measured only after layout. A header that first measures 0 is picked up on
        // a later pass.
        if (mOriginalHeaderHeight <= 0 && mHeader != null && mHeader.getMeasuredHeight() > 0) {
            mOriginalHeaderHeight = mHeader.getMeasuredHeight();
            mHeaderHeight = mOriginalHeaderHeight;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercept = false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastInterceptX = x;
                mLastInterceptY = y;
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastInterceptX;
                float dy = y - mLastInterceptY;
                // Taken only once the header height is known and the drag is mostly vertical and
                // beyond the slop. For example, a 20px upward, 5px sideways move with an 8px slop
                // qualifies.
                if (mOriginalHeaderHeight > 0 && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // An upward drag is taken while any header is still showing. A downward drag
                    // also needs the header to be partly closed and the listener to agree.
                    if (dy < 0 && mHeaderHeight > 0) {
                        intercept = true;
                    } else if (dy > 0 && mHeaderHeight < mOriginalHeaderHeight
                            && mGiveUpTouchEventListener != null
                            && mGiveUpTouchEventListener.giveUpTouchEvent(event)) {
                        intercept = true;
                    }
                }
                break;
            default:
                break;
        }
        // Starting from the intercept point keeps the first ACTION_MOVE in onTouchEvent from
        // jumping by the distance already travelled under the slop.
        if (intercept) {
            mLastX = x;
            mLastY = y;
        }
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = y;
                // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Finger moving down grows the header and moving up shrinks it. From 200 with
                // mLastY 500 and y 470, it asks for 170.
                setHeaderHeight(mHeaderHeight + (int) (y - mLastY));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
            default:
                break;
        }
        mLastX = event.getX();
        mLastY = y;
        return true;
    }

    private void settle() {
        if (mOriginalHeaderHeight <= 0) return;
        // Opens fully when more than half shown, otherwise closes. With an original height of 300,
        // 180 goes to 300 and 150 goes to 0.
        final int target = mHeaderHeight > mOriginalHeaderHeight / 2 ? mOriginalHeaderHeight : 0;
        final int from = mHeaderHeight;
        final int steps = 10;
        for (int i = 1; i <= steps; i++) {
            final int step = i;
            // Ten posted steps, 15ms apart, so the move lasts about 150ms. Each step computes its
            // height from the fixed start rather than from the current height.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // For 180 to 300, step 1 gives 180 + 120*1/10 = 192 and step 10 gives exactly
                    // 300.
                    setHeaderHeight(from + (target - from) * step / steps);
                }
            }, i * 15L);
        }
    }

    private void setHeaderHeight(int height) {
        if (mHeader == null || mOriginalHeaderHeight <= 0) return;
        if (height < 0) height = 0;
        if (height > mOriginalHeaderHeight) height = mOriginalHeaderHeight;
        // Skips relayout and the listener call when nothing changes, for example on repeated drags
        // at the 0 clamp.
        if (height == mHeaderHeight && mHeader.getLayoutParams().height == height) return;
        mHeaderHeight = height;
        ViewGroup.LayoutParams params = mHeader.getLayoutParams();
        params.height = height;
        mHeader.setLayoutParams(params);
        if (mHeaderChangeListener != null) {
            mHeaderChangeListener.onHeaderChange(mOriginalHeaderHeight, height);
        }
    }
}
