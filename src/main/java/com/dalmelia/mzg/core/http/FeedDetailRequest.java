/*
 * Fetches one feed by feed_id from the community /feeds action. onCreate leaves the HTTP method as
 * BaseRequest sets it, and BaseRequest also parses the result into a Feed.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Feed;

/**
 * 获取一个发现的详情
 */
public class FeedDetailRequest extends BaseRequest<Feed> {

    public FeedDetailRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        action = "/feeds";
    }

    public FeedDetailRequest setFeedId(String feedId) {
        appendParam("feed_id", feedId);
        return this;
    }
}
