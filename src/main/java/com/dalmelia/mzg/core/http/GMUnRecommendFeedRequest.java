/*
 * Removes a feed's recommendation with DELETE to the community /feeds/recommend action, the path
 * GMRecommendFeedRequest calls with PUT. feed_id is the only parameter.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;

/**
 * 取消推荐一个帖子
 */
public class GMUnRecommendFeedRequest extends BaseRequest<Void> {
    public GMUnRecommendFeedRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        action = "/feeds/recommend";
        method = AsyncHttpHelper.Method.delete;
    }

    public GMUnRecommendFeedRequest setFeedId(String feedId) {
        appendParam("feed_id", feedId);
        return this;
    }

    @Override
    public String getToastAction() {
        return "取消";
    }
}
