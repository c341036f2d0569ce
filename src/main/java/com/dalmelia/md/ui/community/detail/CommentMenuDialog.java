/*
 * Builds a two-item long-press menu for one comment and sends the chosen action to
 * CommentPresenter, which calls deleteComment back after a successful delete so the listener can
 * remove the comment. GM accounts and the comment's author get copy and delete; other users get
 * copy and report.
 */
package com.dalmelia.md.ui.community.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Comment;

public class CommentMenuDialog implements DialogInterface.OnClickListener, ICommentMvpView {
    /**
     * mine and isGM are set only in the constructor and decide what item 1 does in onClick.
     */
    private boolean mine = false;
    String[] userMenu = new String[]{"复制", "举报"};
    String[] ownerMenu = new String[]{"复制", "删除"};
    String[] gmMenu = new String[]{"复制", "删除"};
    private AlertDialog alertDialog;
    private Comment data;
    private OnDeleteListener onDeleteListener;
    private CommentPresenter commentPresenter;
    private boolean isGM;

    public CommentMenuDialog(Context context, Comment data, OnDeleteListener onDeleteListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The GM check comes first, so a GM's own comment sets isGM and leaves mine false; either
        // flag leads to delete.
        if (AppRuntime.getUser().getAccount().isGM()) {
            alertDialog = builder.setItems(ownerMenu, this).create();
            isGM = true;
        } else if (data.getUserInfo().equals(AppRuntime.getUser().getAccount())) {
            alertDialog = builder.setItems(gmMenu, this).create();
            mine = true;
        } else {
            alertDialog = builder.setItems(userMenu, this).create();
        }
        this.data = data;
        setOnDeleteListener(onDeleteListener);
        // The presenter is attached with this dialog as its view, so a successful delete reaches
        // deleteComment.
        commentPresenter = new CommentPresenter(context);
        commentPresenter.onAttachView(this);
    }

    public void show() {
        alertDialog.show();
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // which is the item index: 0 is always copy, and 1 is delete or report depending on
            // the flags.
            case 0:
                commentPresenter.onCopyClick(data.getContent());
                break;
            case 1:
                if (mine || isGM) {
                    //删除
                    commentPresenter.onDeleteClick(data.getFeedId(), data.getId());
                } else {
                    //举报
                    commentPresenter.onReportClick(data.getId());
                }
                break;
        }
    }

    @Override
    public void deleteComment() {
        // With a null listener, a successful delete has no visible effect here.
        if (getOnDeleteListener() != null) {
            getOnDeleteListener().onDeleteClick();
        }
    }

    public OnDeleteListener getOnDeleteListener() {
        return onDeleteListener;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    public interface OnDeleteListener {
        void onDeleteClick();
    }
}
