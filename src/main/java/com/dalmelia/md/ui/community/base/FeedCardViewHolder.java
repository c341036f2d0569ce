/*
 * Binds one Feed to a card and routes the card's clicks. onCreateView inflates the layout and
 * wires the click listeners once. onSetupData then fills the avatar, name, time, text, image grid,
 * like count and comment count for each item, or removes the item from the adapter if it is
 * disabled or binding throws. Likes go through FeedPresenter, which calls changeLikeBtnStatus back
 * to update the model and the counters. Opening the detail page registers this holder for
 * feed-update events, and onEventMainThread then replaces and rebinds the item at this holder's
 * position.
 */
package com.dalmelia.md.ui.community.base;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.widget.AvatarView;
import com.dalmelia.md.ui.community.detail.FeedDetailActivity;
import com.dalmelia.md.ui.community.feed.FeedPicDetailActivity;
import com.dalmelia.md.ui.community.user.UserInfoActivity;
import com.dalmelia.md.utils.CircleTranslation;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Comment;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.model.User;
import com.dalmelia.mzg.core.policy.CommunityTime;
import com.dalmelia.mzg.core.policy.FeedUtil;
import com.dalmelia.mzg.core.policy.ImageUrlUtils;
import com.dalmelia.mzg.core.service.SelectImageService;
import com.dalmelia.mzg.core.ui.SudokuImageView;
import com.dalmelia.mzg.core.ui.activity.MvpViewHolder;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class FeedCardViewHolder extends MvpViewHolder<Feed, FeedPresenter>
        implements IFeedCardMvpView, View.OnClickListener, SudokuImageView.OnPicItemClick {

    private SudokuImageView imageContainer;
    private AvatarView ivAvatarDefault;
    private AvatarView ivAvatar;
    private TextView tvWebName;
    private TextView tvTime;
    private TextView tvDesc;

    private LinearLayout llGood;
    private TextView tvGoodLabel;
    private TextView tvGoodNum;
    private TextView tvComment;
    private ImageView ivShare;

    private Picasso picasso;
    private SelectImageService selectImageService;
    private View view;

    @Override
    public void onSetupData(int position, Feed itemData) {
        try {
            if (itemData.isDisable()) {
                // Disabled feeds are dropped from the list rather than shown, and the return skips
                // all binding.
                adapter.removeAt(position);
                adapter.notifyDataSetChanged();
                return;
            }
            // When the author equals the signed-in account, the feed's user info is replaced by
            // the current account object; checkedUserInfo marks the feed so this runs only once
            // per feed.
            if (!itemData.isCheckedUserInfo() && itemData.getUserInfo().equals(AppRuntime.getUser().getAccount())) {
                itemData.setUserInfo(AppRuntime.getUser().getAccount());
                itemData.checkedUserInfo();
            }
            // 显示动态头像
            if (!TextUtils.isEmpty(itemData.getUserInfo().getAvatar())) {
                ivAvatarDefault.setVisibility(View.GONE);
                ivAvatar.setVisibility(View.VISIBLE);
                // The avatar is requested at size 50 and cropped to a circle, falling back to the
                // default drawable on a load error.
                picasso.load(ImageUrlUtils.avatar(itemData.getUserInfo().getAvatar(), 50))
                        .transform(new CircleTranslation(50))
                        .error(ResourcesUtils.drawable("ic_micro_site_avatar_default")).into(ivAvatar);
            } else {
                ivAvatarDefault.setVisibility(View.VISIBLE);
                ivAvatar.setVisibility(View.GONE);
                // Without an avatar URL the separate default view is shown instead; only one of
                // the two avatar views is visible at a time.
                picasso.load(ResourcesUtils.drawable("ic_micro_site_avatar_default")).into(ivAvatarDefault);
            }
            tvWebName.setText(itemData.getUserInfo().getNickname());
            tvTime.setText(CommunityTime.getFeedSendTime(itemData.getCreatedTime()));
            // 显示动态文字
            if (TextUtils.isEmpty(itemData.getContent())) {
                tvDesc.setVisibility(View.GONE);
            } else {
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(itemData.getContent());
            }
            // 显示动态图片
            if (itemData.getImageUrls() == null || itemData.getImageUrls().size() == 0) {
                imageContainer.setVisibility(View.GONE);
            } else {
                imageContainer.setVisibility(View.VISIBLE);
                imageContainer.setOnPicItemClick(this);
                imageContainer.setLoader(picasso)
                                .setSideLen(ContextUtils.getScreenSize()[0] / 4)
                                .setPaths(itemData.getImageUrls()).load();
            }
            changeLike(itemData);
            changeCommentCount(itemData);
        } catch (Exception e) {
            // Any exception while binding, such as a feed with no user info, removes the item
            // instead of leaving a half-filled card.
            adapter.removeAt(position);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(Context context) {
        picasso = Picasso.with(context);
        selectImageService = SelectImageService.getInstance();
        // Limits the shared image service to nine selections; the same instance is cleared before
        // each image preview.
        selectImageService.setMaxSelectNumber(9);

        view = View.inflate(context, ResourcesUtils.layout("item_card_feed"), null);
        imageContainer = (SudokuImageView) view.findViewById(ResourcesUtils.id("imageContainer"));
        ivAvatarDefault = (AvatarView) view.findViewById(ResourcesUtils.id("ivAvatarDefault"));
        ivAvatar = (AvatarView) view.findViewById(ResourcesUtils.id("ivAvatar"));
        tvWebName = (TextView) view.findViewById(ResourcesUtils.id("tvWebName"));
        tvTime = (TextView) view.findViewById(ResourcesUtils.id("tvTime"));
        tvDesc = (TextView) view.findViewById(ResourcesUtils.id("tvDesc"));
        llGood = (LinearLayout) view.findViewById(ResourcesUtils.id("llGood"));
        llGood.setOnClickListener(this);
        tvGoodLabel = (TextView) view.findViewById(ResourcesUtils.id("tvGoodLabel"));
        tvGoodNum = (TextView) view.findViewById(ResourcesUtils.id("tvGoodNum"));
        tvComment = (TextView) view.findViewById(ResourcesUtils.id("tvComment"));
        tvComment.setOnClickListener(this);
        // The root view reports its own id to onClick, so it opens the detail page only when that
        // id is llFeedCard.
        view.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        ivAvatarDefault.setOnClickListener(this);
        tvWebName.setOnClickListener(this);

        ivShare = (ImageView) view.findViewById(ResourcesUtils.id("ivShare"));
        ivShare.setOnClickListener(this);
        return view;
    }

    @Override
    protected FeedPresenter createPresenter() {
        return new FeedPresenter(context);
    }

    @Override
    public void goUserInfoPage(User user) {
        UserInfoActivity.startActivity(context, user);
    }

    @Override
    public void goFeedDetailPage(Feed feed) {
        // Registers before opening the detail page, so a feed changed there comes back through
        // onEventMainThread.
        FeedUpdateEventHelper.getInstance().register(this);
        FeedDetailActivity.startActivity(context, feed);
    }
    @Override
    public void goImageDetailPage(int position, List<String> imagePaths) {
        // The images are handed over through the shared service, which is cleared first so a
        // previous preview's list does not remain; the intent carries only the starting index.
        selectImageService.clear();
        selectImageService.setNetImagesList(imagePaths);
        Intent i = new Intent(context, FeedPicDetailActivity.class);
        i.putExtra("index", position);
        context.startActivity(i);
    }

    @Override
    public void addComment(Comment comment) {

    }

    @Override
    public void changeLikeBtnStatus(boolean like) {
        // Updates the model first, then redraws the counters from it. The presenter calls this
        // with the new state, and again with the old state if the request fails.
        if (like) {
            data.like();
        } else {
            data.unlike();
        }
        changeLike(data);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are matched by resource id. The avatar, the default avatar and the name all open
        // the author's page, while the comment count and the card open the detail page.
        if (id == ResourcesUtils.id("llFeedCard")) {
            goFeedDetailPage(data);
        } else if (id == ResourcesUtils.id("llGood")) {
            presenter.onLikeClick(data);
        } else if (id == ResourcesUtils.id("ivShare")) {
            FeedShareUtils.shareFeed(context, data);
        } else if (id == ResourcesUtils.id("ivAvatar") ||
                id == ResourcesUtils.id("ivAvatarDefault")) {
            goUserInfoPage(data.getUserInfo());
        } else if (id == ResourcesUtils.id("tvWebName")) {
            goUserInfoPage(data.getUserInfo());
        } else if (id == ResourcesUtils.id("tvComment")) {
            goFeedDetailPage(data);
        }
    }

    private void changeLike(Feed feed) {
        tvGoodLabel.setSelected(feed.isLiked());
        tvGoodNum.setSelected(feed.isLiked());
        // FeedUtil.processLike formats both this like count and, below, the comment count.
        tvGoodNum.setText(FeedUtil.processLike(feed.getLikeCount()));
    }

    private void changeCommentCount(Feed feed) {
        tvComment.setText(FeedUtil.processLike(feed.getCommentCount()));
    }

    public void onEventMainThread(Feed feed) {
        if (feed != null) {
            // The updated feed replaces the adapter item at this holder's position before the card
            // is rebound; null events are ignored.
            adapter.swipeAt(position, feed);
            onSetupData(position, feed);
        }
    }

    @Override
    public void onPicItemClick(int position) {
        // The grid position becomes the preview's starting index.
        goImageDetailPage(position, data.getImageUrls());
    }
}
