/*
 * Deletes one feed by sending feed_id with DELETE to the community /feeds action, the same path
 * that FeedDetailRequest reads.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Feed;

/**
 * 删除feed数据，data字段为null, message字段返回提示信息
 */
public class DeleteFeedRequest extends BaseRequest<Feed> {
    public DeleteFeedRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        action = "/feeds";
        this.method = AsyncHttpHelper.Method.delete;
    }

    //feed id
    public DeleteFeedRequest setFeedId(String feedId) {
        appendParam("feed_id", feedId);
        return this;
    }
}
