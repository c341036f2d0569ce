package com.dalmelia.mzg.core.ui.pla;

/**
 * Implement this to fetch the next page; the container waits until loadMoreFinish is called.
 */
public interface PLALoadMoreHandler {

	/**
	 * This method is called when more data should be loaded.
	 * Call loadMoreFinish(boolean,boolean) on the container once loading is done.
	 */
	void onLoadMore(PLALoadMoreContainer loadMoreContainer);
	
}
