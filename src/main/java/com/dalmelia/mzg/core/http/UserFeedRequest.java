/*
 * Requests up to 50 feeds from the community API's outbox endpoint; the user to query is added by
 * UserFeedPagerModel, not here.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.BaseListRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Feed;

public class UserFeedRequest extends BaseListRequest<Feed> {

    public UserFeedRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        action = "/feeds/outbox";
        params.put("limit", 50);
    }
}
