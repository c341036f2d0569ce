/*
 * Pages through one user's gallery feeds with LatestFeedPagerModel's paging, adding the
 * constructor's user id to every page request.
 */
package com.dalmelia.mzg.core.http;

import com.dalmelia.http.LatestFeedPagerModel;
import com.dalmelia.http.PagerModel;
import com.dalmelia.mzg.core.model.Feed;

public class UserGalleryPagerModel extends LatestFeedPagerModel<Feed, UserGalleryRequest> {

    private String userId;

    public UserGalleryPagerModel(PagerModel.Callback<Feed> callback, String userId) {
        super(callback, UserGalleryRequest.class);
        this.userId = userId;
    }

    @Override
    protected void preProcessFirstPage(UserGalleryRequest request) {
        // The base hook runs before userId is appended, on both first and next pages, so each page
        // asks for the same user.
        super.preProcessFirstPage(request);
        request.appendParam("userId", userId);
    }

    @Override
    protected void preProcessNextPage(UserGalleryRequest request) {
        super.preProcessNextPage(request);
        request.appendParam("userId", userId);
    }
}
