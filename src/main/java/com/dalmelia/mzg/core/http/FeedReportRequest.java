/*
 * Reports a feed with PUT to the community /feeds/accuse/ action, sending feedId and a reason
 * type. Unlike CommentReportRequest, no default reason is appended, so reasonType is sent only
 * after setReason is called.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseListRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Feed;

/**
 * 举报feed
 */
public class FeedReportRequest extends BaseListRequest<Feed> {
    public FeedReportRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        method = AsyncHttpHelper.Method.put;
        action = "/feeds/accuse/";
    }

    public FeedReportRequest setFeedId(String feedId) {
        appendParam("feedId", feedId);
        return this;
    }

    //1代表色情,2代表广告,3代表敏感,4代表其他
    public FeedReportRequest setReason(int reason) {
        return setReason(reason, null);
    }

    /**
     * 投诉（举报）原因
     * @param reason
     * @param reasonContent
     * @return
     */
    public FeedReportRequest setReason(int reason, String reasonContent) {
        appendParam("reasonType", reason);
        // reasonText is appended only for reason 4 with non-empty text; for any other reason the
        // text is dropped.
        if(reason == 4 && !TextUtils.isEmpty(reasonContent)){
            appendParam("reasonText", reasonContent);
        }
        return this;
    }
}
