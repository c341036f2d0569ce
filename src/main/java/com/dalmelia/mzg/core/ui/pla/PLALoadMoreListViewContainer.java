/*
 * Takes the PLA_ListView that is its first child and wraps that list's scroll listener, so that
 * reaching the end while idle triggers onReachBottom. That call either loads right away or, with
 * auto-load off, shows a wait-to-load prompt. A load marks the container busy, informs the UI
 * handler and calls the load handler. The page owner must then call loadMoreFinish, which clears
 * the busy flag and records whether more pages remain. The footer view doubles as a tap target for
 * loading.
 */
package com.dalmelia.mzg.core.ui.pla;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_ListView;

/**
 * Wraps a PLA_ListView (its first child) and loads the next page when the list is scrolled to its
 * end, showing a footer while loading; the waterfall counterpart of the cube LoadMoreListViewContainer.
 */
public class PLALoadMoreListViewContainer extends LinearLayout implements PLALoadMoreContainer {

    private PLA_ListView mListView;
    private PLA_AbsListView.OnScrollListener mOnScrollListener;
    private PLALoadMoreUIHandler mLoadMoreUIHandler;
    private PLALoadMoreHandler mLoadMoreHandler;
    private View mFooterView;

    /**
     * True from a load request until loadMoreFinish. Without that call no further load starts.
     */
    private boolean mIsLoading;
    private boolean mHasMore = false;
    private boolean mAutoLoadMore = true;
    /**
     * Starts true, so that with setShowLoadingForFirstPage(true) the first scroll to the end can
     * load the first page.
     */
    private boolean mListEmpty = true;
    private boolean mShowLoadingForFirstPage = false;

    public PLALoadMoreListViewContainer(Context context) {
        super(context);
    }

    public PLALoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Must be inflated with a PLA_ListView as child 0, or this cast throws.
        mListView = (PLA_ListView) getChildAt(0);
        mListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            // Updated on every scroll so the idle event can tell whether the scroll stopped at the
            // end.
            private boolean mIsEnd = false;

            @Override
            public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
                // The caller's listener, set through setOnScrollListener, still receives every
                // event.
                if (mOnScrollListener != null) mOnScrollListener.onScrollStateChanged(view, scrollState);
                if (scrollState == SCROLL_STATE_IDLE && mIsEnd) onReachBottom();
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mOnScrollListener != null) mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // The -1 counts the footer. With 10 first, 5 visible and 16 total, 15 >= 15 marks
                // the end.
                mIsEnd = firstVisibleItem + visibleItemCount >= totalItemCount - 1;
            }
        });
        // A footer set before inflation was only stored. Clearing it first stops setLoadMoreView
        // from trying to remove a footer the list never held.
        if (mFooterView != null) {
            View footer = mFooterView;
            mFooterView = null;
            setLoadMoreView(footer);
        }
    }

    public void useDefaultHeader() {
        DefaultFooterView footerView = new DefaultFooterView(getContext());
        // Stays hidden until the first onLoading.
        footerView.setVisibility(GONE);
        setLoadMoreView(footerView);
        setLoadMoreUIHandler(footerView);
    }

    private void onReachBottom() {
        if (mAutoLoadMore) {
            tryToPerformLoadMore();
        } else if (mHasMore && mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onWaitToLoadMore(this);
        }
    }

    private void tryToPerformLoadMore() {
        if (mIsLoading) return;
        // Before the first page has come back, load only when the first page may be loaded here.
        if (!mHasMore && !(mListEmpty && mShowLoadingForFirstPage)) return;
        mIsLoading = true;
        if (mLoadMoreUIHandler != null) mLoadMoreUIHandler.onLoading(this);
        if (mLoadMoreHandler != null) mLoadMoreHandler.onLoadMore(this);
    }

    @Override
    public void loadMoreFinish(boolean isEmpty, boolean hasMore) {
        // The empty state is kept from the last page so that tryToPerformLoadMore can allow a
        // retry on an empty list.
        mListEmpty = isEmpty;
        mIsLoading = false;
        mHasMore = hasMore;
        if (mLoadMoreUIHandler != null) mLoadMoreUIHandler.onLoadFinish(this, isEmpty, hasMore);
    }

    @Override
    public void setLoadMoreView(View loadMoreView) {
        // Before inflation there is no list to attach to, so the view is stored and attached in
        // onFinishInflate.
        if (mListView == null) {
            mFooterView = loadMoreView;
            return;
        }
        // Replacing a footer removes the old one, so the list only ever holds this container's
        // latest footer.
        if (mFooterView != null && mFooterView != loadMoreView) {
            mListView.removeFooterView(mFooterView);
        }
        mFooterView = loadMoreView;
        // Tapping the footer follows the same busy and has-more checks as scrolling.
        mFooterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryToPerformLoadMore();
            }
        });
        mListView.addFooterView(mFooterView);
    }

    @Override
    public void setLoadMoreUIHandler(PLALoadMoreUIHandler loadMoreUIHandler) {
        mLoadMoreUIHandler = loadMoreUIHandler;
    }

    @Override
    public void setAutoLoadMore(boolean enable) {
        mAutoLoadMore = enable;
    }

    @Override
    public void setLoadMoreHandler(PLALoadMoreHandler loadMoreHandler) {
        mLoadMoreHandler = loadMoreHandler;
    }

    @Override
    public void setShowLoadingForFirstPage(boolean isShow) {
        mShowLoadingForFirstPage = isShow;
    }

    @Override
    public void setOnScrollListener(PLA_AbsListView.OnScrollListener l) {
        mOnScrollListener = l;
    }

    /**
     * Footer line: "loading" while a page loads, "click to load more" when waiting, an end note
     * when nothing more is left.
     */
    private static class DefaultFooterView extends TextView implements PLALoadMoreUIHandler {

        DefaultFooterView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            setPadding(0, padding, 0, padding);
        }

        @Override
        public void onLoading(PLALoadMoreContainer container) {
            setVisibility(VISIBLE);
            setText("加载中...");
        }

        @Override
        public void onLoadFinish(PLALoadMoreContainer container, boolean isEmpty, boolean hasMore) {
            // When more pages remain, the footer is kept INVISIBLE rather than GONE, so it still
            // takes up its space at the end of the list.
            if (hasMore) {
                setVisibility(INVISIBLE);
            } else if (isEmpty) {
                setVisibility(VISIBLE);
                setText("暂无数据");
            } else {
                setVisibility(VISIBLE);
                setText("没有更多了");
            }
        }

        @Override
        public void onWaitToLoadMore(PLALoadMoreContainer container) {
            setVisibility(VISIBLE);
            setText("点击加载更多");
        }
    }
}
