/*
 * Marks a feed as recommended with PUT to the community /feeds/recommend action.
 * GMUnRecommendFeedRequest undoes this with DELETE on the same path, and feed_id is the only
 * parameter.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;

/**
 * 推荐一个帖子
 */
public class GMRecommendFeedRequest extends BaseRequest<Void> {
    public GMRecommendFeedRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        action = "/feeds/recommend";
        method = AsyncHttpHelper.Method.put;
    }

    public GMRecommendFeedRequest setFeedId(String feedId) {

        appendParam("feed_id", feedId);
        return this;
    }

    @Override
    public String getToastAction() {
        return "推荐";
    }
}
