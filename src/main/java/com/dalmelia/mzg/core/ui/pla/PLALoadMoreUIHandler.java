package com.dalmelia.mzg.core.ui.pla;

/**
 * Receives the state changes of the load-more footer so it can show loading, finished or waiting.
 */
public interface PLALoadMoreUIHandler {
	
	 /**
	  * Will be called when loading starts. It is where you can show something like "Loading..." to the user.
	  */
	 void onLoading(PLALoadMoreContainer container);
	
	 /**
	  * Will be called after a finished loading.
	  *
	  * @param isEmpty when loadMoreFinish(boolean,boolean)'s param isEmpty == true
	  */
	 void onLoadFinish(PLALoadMoreContainer container, boolean isEmpty, boolean hasMore);
	 
	 /**
	  * Will be called when waiting to load more
	  */
	 void onWaitToLoadMore(PLALoadMoreContainer container);

	 /**
	  * Both status constants have the value 1, so comparing against them cannot tell "no more"
	  * from "empty".
	  */
	 int STATUS_LOADED_NO_MORE = 1;
	 int STATUS_LOADED_EMPTY = 1;
}
