/*
 * Binds one message row to a Message. onCreateView inflates the row, caches its image and text
 * views and a Picasso instance, and makes the holder the click listener for the name, the avatar
 * and the root. onSetupData then fills those views. Any failure while binding removes the row from
 * the adapter instead of showing it half filled. Clicks route by view id to the feed detail page
 * or to the sender's profile, using the holder's current data.
 */
package com.dalmelia.md.ui.msg;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.ui.community.detail.FeedDetailActivity;
import com.dalmelia.md.ui.community.user.UserInfoActivity;
import com.dalmelia.md.utils.CircleTranslation;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.model.User;
import com.dalmelia.mzg.core.old.model.dao.Message;
import com.dalmelia.mzg.core.policy.CommunityTime;
import com.dalmelia.mzg.core.policy.ImageUrlUtils;
import com.dalmelia.mzg.core.ui.activity.BaseViewHolder;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class MessageViewHolder extends BaseViewHolder<Message> implements View.OnClickListener {
    private ImageView ivAvatar;
    private ImageView ivImage;
    private TextView tvName;
    private TextView tvAction;
    private TextView tvContent;
    private TextView tvTime;

    private Picasso picasso;

    @Override
    public View onCreateView(Context context) {
        View view = View.inflate(context, ResourcesUtils.layout("item_list_message"), null);
        ivAvatar = (ImageView) view.findViewById(ResourcesUtils.id("ivAvatar"));
        ivImage = (ImageView) view.findViewById(ResourcesUtils.id("ivImage"));
        tvName = (TextView) view.findViewById(ResourcesUtils.id("tvName"));
        tvAction = (TextView) view.findViewById(ResourcesUtils.id("tvAction"));
        tvContent = (TextView) view.findViewById(ResourcesUtils.id("tvContent"));
        tvTime = (TextView) view.findViewById(ResourcesUtils.id("tvTime"));

        // Picasso is fetched once per holder, so every later bind reuses the same instance.
        picasso = Picasso.with(context);
        tvName.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        // The holder handles all three listeners itself, and onClick tells them apart by view id.
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onSetupData(int position, Message itemData) {
        Message msgUnit = itemData;
        try {
            // The avatar path is requested at size 35 and cropped to a circle of the same size. An
            // empty path, or a failed load, falls back to the default avatar drawable.
            if (!TextUtils.isEmpty(msgUnit.getUserInfo().getAvatar())) {
                picasso.load(ImageUrlUtils.avatar(msgUnit.getUserInfo().getAvatar(), 35))
                        .transform(new CircleTranslation(35))
                        .error(ResourcesUtils.drawable("ic_micro_site_avatar_default")).into(ivAvatar);
            } else {
                picasso.load(ResourcesUtils.drawable("ic_micro_site_avatar_default")).into(ivAvatar);
            }
            // This inner try stops a missing feed or image list from reaching the outer catch.
            // Such a message still shows, just without its thumbnail.
            try {
                List<String> imgs = msgUnit.getFeed().getImageUrls();
                if (imgs != null && imgs.size() > 0) {
                    ivImage.setVisibility(View.VISIBLE);
                    // Only the first feed image becomes the thumbnail, center-cropped at size 100.
                    picasso.load(ImageUrlUtils.centerCrop(imgs.get(0), 100)).into(ivImage);
                } else {
                    ivImage.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ivImage.setVisibility(View.GONE);
            }

            tvTime.setText(CommunityTime.getFeedSendTime(msgUnit.getCreateTime()));

            tvName.setText(msgUnit.getUserInfo().getNickname());

            // 2 = comment, 4 = reply, 1 = like, 5 = collection
            if (msgUnit.getType() == 2 || msgUnit.getType() == 4) {
                // Only comments and replies show body text. An empty text hides the content view
                // rather than leaving a blank line.
                if (!TextUtils.isEmpty(msgUnit.getContent())) {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(msgUnit.getContent());
                }else {
                    tvContent.setVisibility(View.GONE);
                }
                if (msgUnit.getType() == 2) {
                    tvAction.setText("评论了你");
                }else if (msgUnit.getType() == 4) {
                    tvAction.setText("回复了你");
                }
            } else {
                // On this branch any type other than 1 or 5 leaves the action text unchanged and
                // only hides the content.
                if (msgUnit.getType() == 1) {
                    tvAction.setText("赞了你");
                }else if (msgUnit.getType() == 5) {
                    tvAction.setText("收藏了你");
                }
                tvContent.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            adapter.removeAt(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A root click opens the feed with the flag set to true. Name and avatar clicks open the
        // sender's user page.
        if (id == ResourcesUtils.id("llRoot")) {
            goFeedDetailPage(data.getFeed());
        } else if (id == ResourcesUtils.id("tvName") || id == ResourcesUtils.id("ivAvatar")) {
            goUserInfoPage(data.getUserInfo());
        }
    }

    public void goUserInfoPage(User user) {
        UserInfoActivity.startActivity(context, user);
    }

    public void goFeedDetailPage(Feed feed) {
        FeedDetailActivity.startActivity(context, feed, true);
    }
}
