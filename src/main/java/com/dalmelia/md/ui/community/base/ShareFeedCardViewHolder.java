/*
 * Binds a Feed of the shared-link kind into a card. onCreateView inflates the layout once and
 * wires every clickable child to this holder. onSetupData then fills in the avatar, name, time,
 * source label, text, first image, title, like count and comment count for each item. onClick
 * routes taps by view id to the link page, the user page, the detail page, sharing, or
 * FeedPresenter.onLikeClick, whose result comes back through changeLikeBtnStatus. Opening the
 * detail page registers this holder with FeedUpdateEventHelper, and a Feed passed to
 * onEventMainThread replaces the item at the holder's position and rebinds it.
 */
package com.dalmelia.md.ui.community.base;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.widget.AvatarView;
import com.dalmelia.md.ui.WebViewActivity;
import com.dalmelia.md.ui.community.detail.FeedDetailActivity;
import com.dalmelia.md.ui.community.user.UserInfoActivity;
import com.dalmelia.md.utils.CircleTranslation;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Comment;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.model.User;
import com.dalmelia.mzg.core.policy.CommunityTime;
import com.dalmelia.mzg.core.policy.FeedUtil;
import com.dalmelia.mzg.core.policy.ImageUrlUtils;
import com.dalmelia.mzg.core.ui.activity.MvpViewHolder;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class ShareFeedCardViewHolder extends MvpViewHolder<Feed, FeedPresenter> implements
        IFeedCardMvpView, View.OnClickListener {
    private View view;
    /**
     * Picasso instance taken in onCreateView and reused for every image load in this holder.
     */
    private Picasso picasso;
    /**
     * Only one of these two avatar views is visible at a time; onSetupData picks one by whether
     * the user has an avatar URL.
     */
    private AvatarView ivAvatarDefault, ivAvatar;
    private TextView tvWebName, tvTime, tvShareLabel, tvTitle;
    private LinearLayout llWeb;
    private ImageView ivShareIcon;
    private TextView tvContent;
    private LinearLayout llGood;
    private TextView tvGoodLabel;
    private TextView tvGoodNum;
    private TextView tvComment;
    private ImageView ivShare;

    @Override
    protected FeedPresenter createPresenter() {
        return new FeedPresenter(context);
    }

    @Override
    public View onCreateView(Context context) {
        picasso = Picasso.with(context);
        view = View.inflate(context, ResourcesUtils.layout("item_card_feed_share"), null);
        ivAvatarDefault = (AvatarView) view.findViewById(ResourcesUtils.id("ivAvatarDefault"));
        ivAvatar = (AvatarView) view.findViewById(ResourcesUtils.id("ivAvatar"));
        tvWebName = (TextView) view.findViewById(ResourcesUtils.id("tvWebName"));
        tvTime = (TextView) view.findViewById(ResourcesUtils.id("tvTime"));
        tvShareLabel = (TextView) view.findViewById(ResourcesUtils.id("tvShareLabel"));
        tvTitle = (TextView) view.findViewById(ResourcesUtils.id("tvTitle"));
        llWeb = (LinearLayout) view.findViewById(ResourcesUtils.id("llWeb"));
        // Each listener set here needs a matching id branch in onClick; a clickable view with no
        // branch does nothing.
        llWeb.setOnClickListener(this);
        ivShareIcon = (ImageView) view.findViewById(ResourcesUtils.id("ivShareIcon"));
        tvContent = (TextView) view.findViewById(ResourcesUtils.id("tvContent"));
        llGood = (LinearLayout) view.findViewById(ResourcesUtils.id("llGood"));
        llGood.setOnClickListener(this);
        tvGoodLabel = (TextView) view.findViewById(ResourcesUtils.id("tvGoodLabel"));
        tvGoodNum = (TextView) view.findViewById(ResourcesUtils.id("tvGoodNum"));
        tvComment = (TextView) view.findViewById(ResourcesUtils.id("tvComment"));
        tvComment.setOnClickListener(this);
        // The root view's clicks also reach onClick, and they open the detail page only if the
        // root's id is llFeedCard.
        view.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        ivAvatarDefault.setOnClickListener(this);
        tvWebName.setOnClickListener(this);


        ivShare = (ImageView) view.findViewById(ResourcesUtils.id("ivShare"));
        ivShare.setOnClickListener(this);
        return view;
    }

    @Override
    public void onSetupData(int position, Feed itemData) {
        try {
            // A disabled feed is removed through the adapter instead of being drawn, and
            // notifyDataSetChanged rebinds the whole list.
            if (itemData.isDisable()) {
                //已失效的动态从列表移除
                adapter.removeAt(position);
                adapter.notifyDataSetChanged();
            } else {
                //当前用户自己的动态使用本地账号信息
                if (!itemData.isCheckedUserInfo() && itemData.getUserInfo().equals(AppRuntime.getUser().getAccount())) {
                    // When the author equals the local account, the author object is swapped for
                    // the local account. checkedUserInfo then sets the flag so later rebinds of
                    // this Feed skip the swap; a non-matching author is tested again on each bind.
                    itemData.setUserInfo(AppRuntime.getUser().getAccount());
                    itemData.checkedUserInfo();
                }
                //头像
                if (!TextUtils.isEmpty(itemData.getUserInfo().getAvatar())) {
                    // The value 50 is passed both to ImageUrlUtils.avatar and to
                    // CircleTranslation; if the load fails, the default avatar drawable is shown.
                    ivAvatarDefault.setVisibility(View.GONE);
                    ivAvatar.setVisibility(View.VISIBLE);
                    picasso.load(ImageUrlUtils.avatar(itemData.getUserInfo().getAvatar(), 50))
                            .transform(new CircleTranslation(50))
                            .error(ResourcesUtils.drawable("ic_micro_site_avatar_default"))
                            .into(ivAvatar);
                } else {
                    ivAvatarDefault.setVisibility(View.VISIBLE);
                    ivAvatar.setVisibility(View.GONE);
                    picasso.load(ResourcesUtils.drawable("ic_micro_site_avatar_default"))
                            .into(ivAvatarDefault);
                }
                //名称
                tvWebName.setText(itemData.getUserInfo().getNickname());
                //时间
                tvTime.setText(CommunityTime.getFeedSendTime(itemData.getCreatedTime()));
                //分享标签
                if (!TextUtils.isEmpty(itemData.getFrom())) {
                    // The else branch uses INVISIBLE rather than GONE, so the label keeps its
                    // space when the feed has no source; content and title below use GONE and
                    // collapse instead.
                    tvShareLabel.setVisibility(View.VISIBLE);
                    tvShareLabel.setText(itemData.getFrom());
                } else {
                    tvShareLabel.setVisibility(View.INVISIBLE);
                }
                //内容
                if (TextUtils.isEmpty(itemData.getContent())) {
                    tvContent.setVisibility(View.GONE);
                } else {
                    tvContent.setVisibility(View.VISIBLE);
                    tvContent.setText(itemData.getContent());
                }
                //分享的图片
                if (itemData.getImageUrls() == null || itemData.getImageUrls().size() == 0) {
                    // With no image URLs (a null or empty list), the default background is loaded
                    // directly. Otherwise only the first URL is shown, with that same drawable as
                    // placeholder and error image.
                    picasso.load(ResourcesUtils.drawable("bg_img_default"))
                            .into(ivShareIcon);
                } else {
                    picasso.load(itemData.getImageUrls().get(0))
                            .placeholder(ResourcesUtils.drawable("bg_img_default"))
                            .error(ResourcesUtils.drawable("bg_img_default"))
                            .into(ivShareIcon);
                }
                //标题
                if (TextUtils.isEmpty(itemData.getTitle())) {
                    tvTitle.setVisibility(View.GONE);
                } else {
                    tvTitle.setVisibility(View.VISIBLE);
                    tvTitle.setText(itemData.getTitle());
                }
                //点赞图标
                changeLike(itemData);
                //评论标签
                changeCommentCount(itemData);
            }
        } catch (Exception e) {
            // Any exception while binding, such as a missing user info, removes the item rather
            // than leaving a half-filled card.
            adapter.removeAt(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch compares against an id resolved by name through ResourcesUtils.id at click
        // time.
        if (id == ResourcesUtils.id("llFeedCard")) {
            //动态详情
            goFeedDetailPage(data);
        } else if (id == ResourcesUtils.id("llWeb")) {
            goWebView(data);
        } else if (id == ResourcesUtils.id("llGood")) {
            // The presenter decides the like result; the holder changes its like state only when
            // changeLikeBtnStatus is called back.
            presenter.onLikeClick(data);
        } else if (id == ResourcesUtils.id("ivShare")) {
            FeedShareUtils.shareFeed(context, data);
        } else if (id == ResourcesUtils.id("ivAvatar")
                || id == ResourcesUtils.id("ivAvatarDefault")) {
            //个人信息
            goUserInfoPage(data.getUserInfo());
        } else if (id == ResourcesUtils.id("tvWebName")) {
            goUserInfoPage(data.getUserInfo());
        } else if (id == ResourcesUtils.id("tvComment")) {
            //评论详情
            goFeedDetailPage(data);
        }
    }

    /**
     * Does nothing when the feed has no URL; otherwise it opens the title and URL in
     * WebViewActivity with the community colours.
     */
    private void goWebView(Feed feed) {
        if (!TextUtils.isEmpty(feed.getUrl())) {
            WebViewActivity.startActivity(context, feed.getTitle(), feed.getUrl(), null, "dark", ResourcesUtils.color("community_color"), ResourcesUtils.color("bg_common"));
        }
    }

    @Override
    public void goUserInfoPage(User user) {
        UserInfoActivity.startActivity(context, user);
    }

    @Override
    public void goFeedDetailPage(Feed feed) {
        // Registered before the detail page starts, so that an updated Feed coming back can reach
        // onEventMainThread.
        FeedUpdateEventHelper.getInstance().register(this);
        FeedDetailActivity.startActivity(context, feed);
    }

    @Override
    public void goImageDetailPage(int position, List<String> imagePaths) {

    }

    @Override
    public void addComment(Comment comment) {

    }

    @Override
    public void changeLikeBtnStatus(boolean like) {
        // Updates the Feed model first through like or unlike; changeLike then redraws from the
        // model, so the selection and the count both follow data.
        if (like) {
            data.like();
        } else {
            data.unlike();
        }
        changeLike(data);
    }

    private void changeLike(Feed feed) {
        // Label and count both use the selected state to show liked; the count text comes from
        // FeedUtil.processLike.
        tvGoodLabel.setSelected(feed.isLiked());
        tvGoodNum.setSelected(feed.isLiked());
        tvGoodNum.setText(FeedUtil.processLike(feed.getLikeCount()));
    }

    private void changeCommentCount(Feed feed) {
        // The comment count goes through the same FeedUtil.processLike formatter as the like
        // count.
        tvComment.setText(FeedUtil.processLike(feed.getCommentCount()));
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(Feed feed) {
        // A null event is ignored. Otherwise the adapter slot at this holder's position takes the
        // new Feed before rebinding, so later rebinds of that slot also show the update.
        if (feed != null) {
            adapter.swipeAt(position, feed);
            onSetupData(position, feed);
        }
    }
}
