// Stand-in for AndroidSwipeLayout's SwipeLayout (com.daimajia.swipe, not served by any registry): called members only.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row whose top (surface) view, the last child, can be dragged to the left to show the bottom
 * view, the first child, under it. Released past half the bottom view's width it stays open,
 * otherwise it closes. Listeners hear the drag start, each move, the release and the end state.
 */
public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private VelocityTracker velocityTracker;
    private float downX, downY, startOffset;
    private boolean dragging;
    private boolean open;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            down(ev);
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDragIfSwiped(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        if (velocityTracker != null) {
            velocityTracker.addMovement(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (startDragIfSwiped(ev)) {
                    float offset = Math.max(-getChildAt(0).getWidth(), Math.min(0, startOffset + ev.getX() - downX));
                    getChildAt(getChildCount() - 1).setTranslationX(offset);
                    for (SwipeListener l : swipeListeners) {
                        l.onUpdate(this, (int) offset, 0);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && velocityTracker != null) {
                    velocityTracker.computeCurrentVelocity(1000);
                    for (SwipeListener l : swipeListeners) {
                        l.onHandRelease(this, velocityTracker.getXVelocity(), velocityTracker.getYVelocity());
                    }
                    View surface = getChildAt(getChildCount() - 1);
                    settle(surface.getTranslationX() < -getChildAt(0).getWidth() / 2f);
                }
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return true;
        }
        return true;
    }

    private void down(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        if (getChildCount() > 0) {
            startOffset = getChildAt(getChildCount() - 1).getTranslationX();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.clear();
        velocityTracker.addMovement(ev);
    }

    /**
     * A move mostly sideways beyond the touch slop starts a drag and keeps the parent list from
     * taking the gesture.
     */
    private boolean startDragIfSwiped(MotionEvent ev) {
        if (!dragging && getChildCount() >= 2) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                for (SwipeListener l : swipeListeners) {
                    if (open) {
                        l.onStartClose(this);
                    } else {
                        l.onStartOpen(this);
                    }
                }
            }
        }
        return dragging;
    }

    private void settle(boolean toOpen) {
        open = toOpen;
        getChildAt(getChildCount() - 1).setTranslationX(toOpen ? -getChildAt(0).getWidth() : 0);
        for (SwipeListener l : swipeListeners) {
            if (toOpen) {
                l.onOpen(this);
            } else {
                l.onClose(this);
            }
        }
    }
}
