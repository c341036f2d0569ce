/*
 * Lists feeds from the community /feeds/all action, with limit fixed at 50 on creation. setSector
 * adds a sector number; without it, no sector parameter is sent.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.BaseListRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Feed;

/**
 * 发现中每个版块中的最新帖子
 */
public class ListAllFeedRequest extends BaseListRequest<Feed> {
    public ListAllFeedRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        action = "/feeds/all";
        params.put("limit", 50);

    }

    public ListAllFeedRequest setSector(int sector) {
        params.put("sector", sector);
        return this;
    }
}
