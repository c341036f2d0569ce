/*
 * Sends like and comment requests for feeds and reports the results to the attached view.
 * attaching() is checked before every view call, so a detached view is not touched.
 */
package com.dalmelia.md.ui.community.base;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dalmelia.http.AbsRequest;
import com.dalmelia.mvp.BaseMvpPresenter;
import com.dalmelia.mzg.core.http.FeedCommentRequest;
import com.dalmelia.mzg.core.http.FeedLikeRequest;
import com.dalmelia.mzg.core.model.Comment;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.ui.widget.LCERequestHelper;

public class FeedPresenter extends BaseMvpPresenter<IFeedMvpView> {

    public FeedPresenter(Context context) {
        super(context);
    }

    public void onLikeClick(final Feed feed) {
        FeedLikeRequest request = new FeedLikeRequest(context).setFeedId(feed.getId());
        // Captures the state before the click: true sends unlike, false sends like.
        final boolean like = feed.isLiked();
        if (like) {
            request.unlike();
        } else {
            request.like();
        }
        request.setCallback(new AbsRequest.Callback() {
            @Override
            public void onSuccess(int statusCode, Object o) {

            }

            @Override
            public void onFailure(int statusCode, JSONObject jsonObject, String msg) {
                if (attaching()) {
                    // On failure the view is set back to the state captured before the click.
                    getAttachedView().changeLikeBtnStatus(like);
                }
            }
        });
        LCERequestHelper.wrap(request).execute();
        if (attaching()) {
            // The view is switched to the opposite state as soon as execute is called, without
            // waiting for the server; for example, an unliked feed shows as liked at once.
            getAttachedView().changeLikeBtnStatus(feed.isLiked() ? false :  true);
        }
    }

    public void onCommentClick(final String feedId, final Comment comment) {
        FeedCommentRequest request = new FeedCommentRequest(context).setComment(feedId, comment.getContent());
        if (comment.getReplyUserInfo() != null) {
            request.setReply(comment.getReplyUserInfo().getId(), comment.getReplyUserInfo().getNickname());
        }
        request.setCallback(new AbsRequest.Callback<String>() {
            @Override
            public void onSuccess(int statusCode, String commentId) {
                if (attaching()) {
                    // The comment id returned by the server is set on the comment before the view
                    // adds it.
                    comment.setId(commentId);
                    getAttachedView().addComment(comment);
                }
            }
        });
        LCERequestHelper.wrap(request).execute();
    }
}
