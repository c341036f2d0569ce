/*
 * Pages through one user's outbox feeds with LatestFeedPagerModel's paging, with the user id fixed
 * at construction.
 */
package com.dalmelia.mzg.core.http;

import com.dalmelia.http.LatestFeedPagerModel;
import com.dalmelia.http.PagerModel;
import com.dalmelia.mzg.core.model.Feed;

public class UserFeedPagerModel extends LatestFeedPagerModel<Feed, UserFeedRequest> {

    private String userId;

    public UserFeedPagerModel(PagerModel.Callback<Feed> callback, String userId) {
        super(callback, UserFeedRequest.class);
        this.userId = userId;
    }

    @Override
    protected void preProcessFirstPage(UserFeedRequest request) {
        // Base preprocessing runs first; userId is then added to the first page request and, in
        // the next-page hook, to each later one.
        super.preProcessFirstPage(request);
        request.appendParam("userId", userId);
    }

    @Override
    protected void preProcessNextPage(UserFeedRequest request) {
        super.preProcessNextPage(request);
        request.appendParam("userId", userId);
    }
}
