/*
 * Likes or unlikes a feed at the community /feeds/like action. The path is shared and only the
 * method differs: PUT for like and DELETE for unlike.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;

/**
 * 喜欢/取消喜欢一个Feed
 */
public class FeedLikeRequest extends BaseRequest {
    public FeedLikeRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        action = "/feeds/like";
    }

    public FeedLikeRequest setFeedId(String feedId) {
        appendParam("feed_id", feedId);
        return this;
    }

    public FeedLikeRequest like() {
        method = AsyncHttpHelper.Method.put;
        return this;
    }

    public FeedLikeRequest unlike() {
        method = AsyncHttpHelper.Method.delete;
        return this;
    }

    @Override
    public String getToastAction() {
        // The label follows whichever of like or unlike was called last. Any method other than
        // DELETE gives the like label.
        return method == AsyncHttpHelper.Method.delete ? "取消赞": "点赞";
    }
}
