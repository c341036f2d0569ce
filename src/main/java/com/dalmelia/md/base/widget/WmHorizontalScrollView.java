/*
 * Horizontal scroll view that reports three scroll phases to a listener: idle, finger drag and
 * fling. Dragging sets TOUCH_SCROLL. After the finger lifts, the Handler samples scrollX to tell a
 * fling from rest. changeScrollStatus is the one place that changes the state, and it notifies the
 * listener only on a real transition.
 */
package com.dalmelia.md.base.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

public class WmHorizontalScrollView extends HorizontalScrollView {
	public OnScrollStatusChangeListener getOnScrollStatusChangeListener() {
		return onScrollStatusChangeListener;
	}

	public void setOnScrollStatusChangeListener(
			OnScrollStatusChangeListener onScrollStatusChangeListener) {
		this.onScrollStatusChangeListener = onScrollStatusChangeListener;
	}

	private OnScrollStatusChangeListener onScrollStatusChangeListener;
	private ScrollType scrollType = ScrollType.IDLE;
    private int lastScrollX;
    private int mMinimumVelocity;
    /**
     * Polls every 50 ms after ACTION_UP, longer than an animation frame: while scrollX keeps
     * changing the view is flinging; one unchanged sample means it has settled to IDLE.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollX = getScrollX();
            if (lastScrollX != scrollX) {
                changeScrollStatus(ScrollType.FLING);
                lastScrollX = scrollX;
                // Each changed sample schedules the next one, so polling ends by itself at the
                // first unchanged sample.
                handler.sendMessageDelayed(handler.obtainMessage(), 50);
            } else {
                changeScrollStatus(ScrollType.IDLE);
            }
        }
    };



	public WmHorizontalScrollView(Context context) {
		super(context);
        initView(context);
	}

	public WmHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
        initView(context);
	}

	public WmHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
        initView(context);
	}

    private void initView(Context context){
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
    }
	public interface OnScrollStatusChangeListener {
		public void onScrollStatusChange(ScrollType touchScroll, int scrollX);
	}

	enum ScrollType {IDLE,TOUCH_SCROLL,FLING}

	/**
	 * Calls that repeat the current type notify no one, so the many ACTION_MOVE events in one drag
	 * report TOUCH_SCROLL just once. The listener gets the new type and the current scrollX.
	 */
	void changeScrollStatus(ScrollType scrollType) {
		if (this.scrollType != scrollType) {
			this.scrollType = scrollType;
			if (getOnScrollStatusChangeListener() != null) {
				getOnScrollStatusChangeListener().onScrollStatusChange(
						scrollType, getScrollX());
			}
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// scrollX is recorded on every touch event. So the first poll after ACTION_UP compares
		// with the position at lift, and a view that is already still reports IDLE on that first
		// sample.
		lastScrollX = getScrollX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			// This is the only place polling starts; it begins one 50 ms interval after the finger
			// lifts.
			handler.sendMessageDelayed(handler.obtainMessage(), 50);
			break;
		case MotionEvent.ACTION_MOVE:
			changeScrollStatus(ScrollType.TOUCH_SCROLL);
			break;
		default:
			break;
		}
		// The superclass still does the real scrolling and flinging, and its result is returned.
		return super.onTouchEvent(ev);
	}

}
