/*
 * Reports a comment with PUT to the community /comments/accuse/ action. It sends commentId, a
 * reason type and, for reason 4, optional reason text.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseListRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Feed;

/**
 * 举报评论
 */
public class CommentReportRequest extends BaseListRequest<Feed> {
    public CommentReportRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        method = AsyncHttpHelper.Method.put;
        action = "/comments/accuse/";
        // Reason 4 is appended before any caller setter runs, so a report sent without setReason
        // still carries reasonType 4.
        setReason(4);
    }

    public CommentReportRequest setCommentId(String feedId) {
        appendParam("commentId", feedId);
        return this;
    }

    //1代表色情,2代表广告,3代表敏感,4代表其他,默认为4
    public CommentReportRequest setReason(int reason) {
        return setReason(reason, null);
    }

    /**
     * 投诉（举报）原因
     * @param reason
     * @param reasonContent
     * @return
     */
    public CommentReportRequest setReason(int reason, String reasonContent) {
        appendParam("reasonType", reason);
        // Text is sent only with reason 4 and non-empty content. For example, setReason(4, "spam")
        // sends both values, while setReason(2, "spam") sends reasonType 2 only.
        if(reason == 4 && !TextUtils.isEmpty(reasonContent)){
            appendParam("reasonText", reasonContent);
        }
        return this;
    }
}
