/*
 * Binds one Comment in the feed detail list: avatar, name, time, text and an optional reply-to
 * name. Taps on the avatar, name or reply name open that user's page. A tap elsewhere on the row
 * posts the comment to ReplyEventHelper, unless it is the current user's own comment. A long press
 * opens CommentMenuDialog with this holder as delete listener, and a confirmed delete removes the
 * row and notifies the hosting FeedDetailActivity.
 */
package com.dalmelia.md.ui.community.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.community.base.ReplyEventHelper;
import com.dalmelia.md.ui.community.user.UserInfoActivity;
import com.dalmelia.md.utils.CircleTranslation;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Comment;
import com.dalmelia.mzg.core.model.User;
import com.dalmelia.mzg.core.policy.CommunityTime;
import com.dalmelia.mzg.core.policy.ImageUrlUtils;
import com.dalmelia.mzg.core.ui.activity.BaseViewHolder;
import com.dalmelia.utils.ResourcesUtils;

public class FeedCommentViewHolder extends BaseViewHolder<Comment> implements
        View.OnClickListener, View.OnLongClickListener, CommentMenuDialog.OnDeleteListener {
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvTime;
    private TextView tvReplyName;
    private Picasso picasso;
    /**
     * tvReply and tvReplyName are shown or hidden together, depending on whether the comment has
     * reply user info.
     */
    private View tvReply;

    @Override
    public View onCreateView(Context context) {
        picasso = Picasso.with(context);
        View viewRoot = View.inflate(context, ResourcesUtils.layout("item_feed_comment"), null);
        ivAvatar = (ImageView) viewRoot.findViewById(ResourcesUtils.id("ivAvatar"));
        tvName = (TextView) viewRoot.findViewById(ResourcesUtils.id("tvName"));
        tvContent = (TextView) viewRoot.findViewById(ResourcesUtils.id("tvContent"));
        tvTime = (TextView) viewRoot.findViewById(ResourcesUtils.id("tvTime"));
        tvReplyName = (TextView) viewRoot.findViewById(ResourcesUtils.id("tvReplyName"));
        tvReply = viewRoot.findViewById(ResourcesUtils.id("tvReply"));
        viewRoot.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvName.setOnClickListener(this);

        tvReplyName.setOnClickListener(this);
        return viewRoot;
    }

    @Override
    public void onSetupData(int position, Comment itemData) {
        try {
            if (itemData.getReplyUserInfo() != null) {
                tvReply.setVisibility(View.VISIBLE);
                tvReplyName.setVisibility(View.VISIBLE);
                tvReplyName.setText(itemData.getReplyUserInfo().getNickname());
            } else {
                tvReply.setVisibility(View.GONE);
                tvReplyName.setVisibility(View.GONE);
            }
            // A long press on the row opens the comment menu for whichever comment is bound when
            // the press happens.
            rootView.setOnLongClickListener(this);
            // The value 32 goes into both the avatar URL and the circle transform, with the
            // default avatar as placeholder and error image. When there is no avatar URL, the
            // default is loaded directly.
            if (!TextUtils.isEmpty(itemData.getUserInfo().getAvatar())) {
                picasso.load(ImageUrlUtils.avatar(itemData.getUserInfo().getAvatar(), 32))
                        .transform(new CircleTranslation(32))
                        .placeholder(ResourcesUtils.drawable("ic_micro_site_avatar_default"))
                        .error(ResourcesUtils.drawable("ic_micro_site_avatar_default"))
                        .into(ivAvatar);
            } else {
                picasso.load(ResourcesUtils.drawable("ic_micro_site_avatar_default"))
                        .into(ivAvatar);
            }
            tvName.setText(itemData.getUserInfo().getNickname());
            tvTime.setText(CommunityTime.getFeedSendTime(itemData.getCreatedTime()));
            tvContent.setText(itemData.getContent());
        } catch (Exception e) {
            // Binding errors are printed and the comment is removed, so a malformed Comment drops
            // out of the list.
            e.printStackTrace();
            adapter.removeAt(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.id("ivAvatar")) {
            //个人信息页面
            goUserInfoPage(data.getUserInfo());
        } else if (id == ResourcesUtils.id("tvReplyName")) {
            //个人信息页面
            goUserInfoPage(data.getReplyUserInfo());
        } else if (id == ResourcesUtils.id("tvName")) {
            //个人信息页面
            goUserInfoPage(data.getUserInfo());
        } else if (!AppRuntime.getUser().getAccount().equals(data.getUserInfo())) {
            // Reached for the root row and any clickable view without its own branch; comparing
            // the local account with the author skips replies to your own comment.
            ReplyEventHelper.getInstance().post(data);
        }
    }

    public void goUserInfoPage(User user) {
        UserInfoActivity.startActivity(context, user);
    }

    @Override
    public boolean onLongClick(View v) {
        new CommentMenuDialog(context, data, this).show();
        // Returning true consumes the long press, so it is handled by the menu alone.
        return true;
    }

    @Override
    public void onDeleteClick() {
        // Called by CommentMenuDialog after the server accepted the delete. The cast below
        // requires this holder to be shown inside FeedDetailActivity; any other context throws
        // ClassCastException.
        ToastUtils.showCommonSafe(context, "删除成功");
        adapter.removeAt(position);
        adapter.notifyDataSetChanged();
        ((FeedDetailActivity) context).onCommentDeleted();
    }
}
