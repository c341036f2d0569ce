/*
 * Posts a comment with PUT to the community /comments action and returns the new comment_id from
 * the response data. setComment supplies the feed and the text. setReply, when called, adds the
 * user being replied to.
 */
package com.dalmelia.mzg.core.http;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.http.BaseRequest;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.utils.ReflectUtils;

/**
 * feed 评论接口
 */
public class FeedCommentRequest extends BaseRequest<String> {
    public FeedCommentRequest(Context context) {
        super(context);
    }

    @Override
    protected void onCreate() {
        uri = UrlConfig.Url.CommunityApi;
        method = AsyncHttpHelper.Method.put;
        action = "/comments";
    }

    public FeedCommentRequest setComment(String feedId, String content) {
        appendParam("feed_id", feedId);
        appendParam("content", content);
        return this;
    }

    public FeedCommentRequest setReply(String userId, String nickname) {
        appendParam("replyUserId", userId);
        appendParam("replyNickName", nickname);
        return this;
    }

    @Override
    protected String parse(String result) {
        ReflectUtils.getGenericType(this ,0);
        // Throws if the response has no data object, and returns null when comment_id is missing.
        return JSON.parseObject(result).getJSONObject("data").getString("comment_id");
    }

    @Override
    public String getToastAction() {
        return "发布";
    }
}
