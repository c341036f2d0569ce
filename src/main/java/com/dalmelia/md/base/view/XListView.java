package com.dalmelia.md.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.huewu.pla.lib.internal.PLA_ListView;

/**
 * Multi-column list with pull-to-refresh and pull-up load-more: dragging down from the top asks
 * the listener to refresh, dragging up at the end (when enabled) asks it to load more; the owner
 * ends each with stopRefresh / stopLoadMore.
 */
public class XListView extends PLA_ListView {

    /**
     * The drag, in pixels, that starts a refresh or a load.
     */
    private static final int PULL_DISTANCE = 100;

    private IXListViewListener listViewListener;
    private boolean pullLoadEnable = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;
    private String refreshTime;
    private float downY = -1;

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listViewListener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
    }

    public void stopRefresh() {
        refreshing = false;
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    /**
     * The time of the last refresh, as shown to the user.
     */
    public void setRefreshTime(String time) {
        this.refreshTime = time;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the distance is not changed by the list scrolling
                // during the drag.
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // An UP with no recorded DOWN (downY -1) or no listener starts nothing.
                if (downY >= 0 && listViewListener != null) {
                    float deltaY = ev.getRawY() - downY;
                    // Refresh needs a downward drag of more than 100 px with the list at its top.
                    // For example, DOWN at 300 and UP at 420 gives 120, which refreshes. Load-more
                    // needs the same distance upward, at the end, with pullLoadEnable set.
                    if (deltaY > PULL_DISTANCE && !canScrollVertically(-1) && !refreshing) {
                        // The flag blocks a second request until the owner calls stopRefresh;
                        // loadingMore does the same for stopLoadMore.
                        refreshing = true;
                        listViewListener.onRefresh();
                    } else if (-deltaY > PULL_DISTANCE && pullLoadEnable && !canScrollVertically(1) && !loadingMore) {
                        loadingMore = true;
                        listViewListener.onLoadMore();
                    }
                }
                // Reset so that the next gesture needs its own DOWN.
                downY = -1;
                break;
        }
        // The event always reaches the list as well, so normal scrolling still works.
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
