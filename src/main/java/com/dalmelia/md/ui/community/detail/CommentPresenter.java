/*
 * Turns comment-menu actions into work: report and delete send requests, and copy puts the text on
 * the clipboard. Only delete reports back to the attached view; a report only shows a toast on
 * success.
 */
package com.dalmelia.md.ui.community.detail;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dalmelia.http.AbsRequest;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.mvp.BaseMvpPresenter;
import com.dalmelia.mzg.core.http.CommentReportRequest;
import com.dalmelia.mzg.core.http.DeleteCommentRequest;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.utils.ContextUtils;

import java.util.List;

public class CommentPresenter extends BaseMvpPresenter<ICommentMvpView> {
    public CommentPresenter(Context context) {
        super(context);
    }

    public void onReportClick(String commentId) {
        // Report success just shows a toast; the view is never called, so the list stays as it is.
        new CommentReportRequest(context).setCommentId(commentId)
                .execute(new AbsRequest.Callback<List<Feed>>() {
                    @Override
                    public void onSuccess(int statusCode, List<Feed> feeds) {
                        ToastUtils.showCommonSafe(context, "举报成功，等待处理");
                    }
                });
    }

    public void onCopyClick(String content) {
        ContextUtils.copyTheStringToClipboard(content);
    }

    public void onDeleteClick(String feedId, String commentId) {
        new DeleteCommentRequest(context)
                .setCommentId(feedId, commentId).execute(new AbsRequest.Callback<Feed>() {
            @Override
            public void onSuccess(int statusCode, Feed feed) {
                // The request finishes asynchronously, so the view is called only if it is still
                // attached.
                if (attaching()) {
                    getAttachedView().deleteComment();
                }
            }

            @Override
            public void onFailure(int statusCode, JSONObject jsonObject, String msg) {
                // Keeps the base failure handling, then shows a retry message to the user.
                super.onFailure(statusCode, jsonObject, msg);
                ToastUtils.showCommonSafe(context, "删除失败，请重试");
            }
        });
    }
}
