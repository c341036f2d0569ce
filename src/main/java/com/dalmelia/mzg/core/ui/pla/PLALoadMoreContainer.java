package com.dalmelia.mzg.core.ui.pla;

import android.view.View;

import com.huewu.pla.lib.internal.PLA_AbsListView;

/**
 * Contract between a list that loads more items on scroll and the handlers that fetch data and
 * update the footer view.
 */
public interface PLALoadMoreContainer {

    /**
     * This method should be called in {@link PLALoadMoreHandler#onLoadMore(PLALoadMoreContainer)} when loading data finishes.
     * @param isEmpty
     *            True if the loaded result is empty.
     * @param hasMore
     *            True if there is more data to load.
     */
    void loadMoreFinish(boolean isEmpty, boolean hasMore);

    /**
     * Set customized load-more view instead of the default one.
     */
    void setLoadMoreView(View loadMoreView);

    /**
     * Specify an object responsible for UI changes when loading more starts, finishes or complete.
     */
    void setLoadMoreUIHandler(PLALoadMoreUIHandler loadMoreUIHandler);


    /**
     * set whether flip up to load more
     */
    void setAutoLoadMore(boolean enable);

    /**
     * Specify an object responsible for loading data when onLoadMore event occurs.
     */
    void setLoadMoreHandler(PLALoadMoreHandler loadMoreHandler);

    /**
     * 用来判断是否显示第一页loading
     */
    void setShowLoadingForFirstPage(boolean isShow);

    /**
     * Lets callers observe scrolling without replacing the listener the container uses to detect
     * the end of the list.
     */
    void setOnScrollListener(PLA_AbsListView.OnScrollListener l);
}
