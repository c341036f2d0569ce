/*
 * Moves a feed up with POST to the community /feeds/goUp/ action and uses fixed success and
 * failure toasts.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;

/**
 * 刷新一个帖子
 */
public class GMRefreshFeedRequest extends BaseRequest<Void> {
    public GMRefreshFeedRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        action = "/feeds/goUp/";
        method = AsyncHttpHelper.Method.post;
    }

    public GMRefreshFeedRequest setFeedId(String feedId) {

        appendParam("feed_id", feedId);
        return this;
    }

    public GMRefreshFeedRequest refreshCreatedTime() {
        // Optional; without this call, the created parameter is not sent at all.
        appendParam("created", 1);
        return this;
    }
    @Override
    public String getSuccessToast() {
        return "刷新成功";
    }

    @Override
    public String getFailureToast(int statusCode) {
        return "刷新失败，请重试";
    }
}
