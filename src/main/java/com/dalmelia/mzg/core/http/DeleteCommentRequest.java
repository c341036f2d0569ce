/*
 * Deletes a comment with DELETE to the community /comments action, identifying it by both feed_id
 * and comment_id.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Feed;

/**
 * 删除评论数据返回data字段数据
 */
public class DeleteCommentRequest extends BaseRequest<Feed> {
    public DeleteCommentRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        action = "/comments";
        this.method = AsyncHttpHelper.Method.delete;
    }

    //feed id 与 comment id
    public DeleteCommentRequest setCommentId(String feedId, String commentId) {
        // Both ids go as separate parameters, and the method returns this so calls can be chained.
        appendParam("feed_id", feedId);
        appendParam("comment_id", commentId);
        return this;
    }
}
