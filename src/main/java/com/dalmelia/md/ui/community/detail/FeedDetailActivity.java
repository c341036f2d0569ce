/*
 * Shows one community feed in full: a header with author, time, text, images or a shared link and
 * tags sits above the list of its comments, and a FeedProcessBar fragment docked below handles
 * likes, comments and sharing. The feed arrives as a serializable intent extra and is drawn at
 * once. It is then replaced by the server copy from FeedDetailRequest, and each redraw rebuilds
 * the list header. The activity acts as the bar's IProcessBarDelegate, handing it the current feed
 * and taking new comments, and it runs the popup menu's report, delete and GM actions. On destroy
 * the feed, with any local changes, is posted through FeedUpdateEventHelper.
 */
package com.dalmelia.md.ui.community.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.squareup.picasso.Picasso;
import com.dalmelia.http.AbsRequest;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.AvatarView;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.WebViewActivity;
import com.dalmelia.md.ui.community.base.FeedMenuPopupWindow;
import com.dalmelia.md.ui.community.base.FeedUpdateEventHelper;
import com.dalmelia.md.ui.community.feed.FeedPicDetailActivity;
import com.dalmelia.md.ui.community.user.UserInfoActivity;
import com.dalmelia.md.utils.CircleTranslation;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.http.DeleteFeedRequest;
import com.dalmelia.mzg.core.http.FeedDetailRequest;
import com.dalmelia.mzg.core.http.GMRecommendFeedRequest;
import com.dalmelia.mzg.core.http.GMRefreshFeedRequest;
import com.dalmelia.mzg.core.http.GMUnRecommendFeedRequest;
import com.dalmelia.mzg.core.model.Comment;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.model.User;
import com.dalmelia.mzg.core.policy.CommunityTime;
import com.dalmelia.mzg.core.policy.ImageUrlUtils;
import com.dalmelia.mzg.core.service.SelectImageService;
import com.dalmelia.mzg.core.ui.KeyboardListenerLayout;
import com.dalmelia.mzg.core.ui.SudokuImageView;
import com.dalmelia.mzg.core.ui.activity.BaseSimpleAdapter;
import com.dalmelia.mzg.core.ui.widget.LCERequestHelper;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class FeedDetailActivity extends BaseActivity implements SudokuImageView.OnPicItemClick, View.OnClickListener, IProcessBarDelegate, FeedMenuPopupWindow.OnPopupItemClickListener {


    /**
     * Intent extra keys, written by startActivity and read back in initData.
     */
    private static final String MINE = "mine";
    private static final String FEED = "feed";
    private ListView listView;
    private BaseSimpleAdapter<Comment> adapter;
    private Picasso picasso;
    private SelectImageService selectImageService;
    private KeyboardListenerLayout rlRoot;
    private FeedProcessBar feedProcessBar;
    /**
     * The feed on screen. refreshFeedView replaces it wholesale, while the bar (likes, comment
     * count) and the menu actions change it in place, so code should read this field rather than
     * keep its own reference.
     */
    private Feed feed;
    private AvatarView ivAvatar;
    private TextView tvWebName;
    private TextView tvTime;
    private TextView tvContent;
    private LinearLayout llTagsContainer;
    private View llTags;
    private View feedDetail;

    private SudokuImageView imageContainer;

    private TextView tvShareLabel;
    private TextView tvTitle;
    private LinearLayout llWeb;
    private ImageView ivShareIcon;
    private boolean mine;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_feed_detail"));
        getActionBarHelper().getActionBar().setTitle("动态详情", ResourcesUtils.color("text_important_color"));

        picasso = Picasso.with(context);

        selectImageService = SelectImageService.getInstance();
        selectImageService.setMaxSelectNumber(9);

        initData();
        if(feed == null || feed.getId() == null) {
            return;
        }

        initView();

        setupData();
    }

    private void initData() {
        feed = (Feed) getIntent().getSerializableExtra(FEED);
        mine = getIntent().getBooleanExtra(MINE, false);
        // finish() does not stop onWmCreate, so onWmCreate checks feed again and returns before
        // initView and setupData dereference it.
        if(feed == null || feed.getId() == null) {
            finish();
        } else if(mine) {
            // When opened as the user's own feed, the author shown is the logged-in account rather
            // than the one carried by the intent.
            feed.setUserInfo(AppRuntime.getUser().getAccount());
        }
    }

    private void initView() {
        listView = (ListView) findViewById(ResourcesUtils.id("listView"));
        rlRoot = (KeyboardListenerLayout) findViewById(ResourcesUtils.id("rlRoot"));
        // Keyboard shown switches the bar to EDIT_MODE and hidden switches it to PROCESS_MODE; the
        // null check covers size changes before feedProcessBar is created a few lines below.
        rlRoot.setOnSizeChangedListener(new KeyboardListenerLayout.OnSizeChangedListener() {
            @Override
            public void onKeyboardShowChange(boolean isShow) {
                if(feedProcessBar != null) {
                    feedProcessBar.changeMode(isShow ? FeedProcessBar.EDIT_MODE : FeedProcessBar.PROCESS_MODE);
                }
            }
        });


        feedProcessBar = new FeedProcessBar();
        // The fragment's onAttach casts this activity to IProcessBarDelegate and its onCreateView
        // calls getFeed, so feed must already be set, which initData guarantees by running first.
        getSupportFragmentManager().beginTransaction().add(ResourcesUtils.id("fragmentContainer"), feedProcessBar).commit();

        initFeedDetailView();

    }

    /**
     * Every call drops the previous header and inflates a new one, then points the widget fields
     * at it, so after any call the fields refer to the header currently in the list.
     */
    void initFeedDetailView() {
        if(feedDetail != null) {
            listView.removeHeaderView(feedDetail);
        }
        // Type 3 uses the share layout with title, label and link icon; any other type uses the
        // image-grid layout. Only the widgets of the chosen layout are looked up.
        if (feed.getType() == 3) {
            feedDetail = View.inflate(context, ResourcesUtils.layout("view_share_feed_detail"), null);
        } else {
            feedDetail = View.inflate(context, ResourcesUtils.layout("view_feed_detail"), null);
        }

        listView.addHeaderView(feedDetail);


        if (feed.getType() == 3) { //分享类动态
            tvShareLabel = (TextView) feedDetail.findViewById(ResourcesUtils.id("tvShareLabel"));
            tvTitle = (TextView) feedDetail.findViewById(ResourcesUtils.id("tvTitle"));
            llWeb = (LinearLayout) feedDetail.findViewById(ResourcesUtils.id("llWeb"));
            llWeb.setOnClickListener(this);
            ivShareIcon = (ImageView) feedDetail.findViewById(ResourcesUtils.id("ivShareIcon"));
        } else { //图片类动态
            imageContainer = (SudokuImageView) feedDetail.findViewById(ResourcesUtils.id("imageContainer"));
            imageContainer.setOnPicItemClick(this);
        }

        ivAvatar = (AvatarView) feedDetail.findViewById(ResourcesUtils.id("ivAvatar"));
        tvWebName = (TextView) feedDetail.findViewById(ResourcesUtils.id("tvWebName"));
        tvTime = (TextView) feedDetail.findViewById(ResourcesUtils.id("tvTime"));
        tvContent = (TextView) feedDetail.findViewById(ResourcesUtils.id("tvContent"));
        llTagsContainer = (LinearLayout) feedDetail.findViewById(ResourcesUtils.id("llTagsContainer"));
        llTags = feedDetail.findViewById(ResourcesUtils.id("llTags"));
        ivAvatar.setOnClickListener(this);
        tvWebName.setOnClickListener(this);
    }

    /**
     * Header views must exist first (initView), then comments carried by the intent feed are shown
     * right away until refreshFeed swaps in the server copy.
     */
    private void setupData() {

        setupFeedDetail();

        adapter = new BaseSimpleAdapter<Comment>(context, FeedCommentViewHolder.class) {
        };
        listView.setAdapter(adapter);

        adapter.addAll(feed.getComments());
        adapter.notifyDataSetChanged();

        refreshFeed();

    }

    void refreshFeed() {
        FeedDetailRequest request = new FeedDetailRequest(this).setFeedId(feed.getId());
        request.setCallback(new AbsRequest.Callback<Feed>() {
            @Override
            public void onSuccess(int statusCode, Feed m) {
                // Carries the local gallery flag onto the fetched feed, so a toggle made by
                // onGMRecommendFeed survives the refresh.
                m.setInGallery(feed.isInGallery());
                refreshFeedView(m);
            }

            @Override
            public void onFailure(int statusCode, JSONObject jsonObject, String msg) {
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtils.showCommonSafe(context, msg);
                }
                // Any failed load closes the screen, after showing the server message when there
                // is one.
                finish();
            }
        });
        LCERequestHelper.wrap(request).execute();
    }

    /**
     * Starts from a freshly inflated header, so each redraw sets every visible field again from
     * the current feed.
     */
    void setupFeedDetail() {
        initFeedDetailView();

        if (!TextUtils.isEmpty(feed.getUserInfo().getAvatar())) {
            picasso.load(ImageUrlUtils.avatar(feed.getUserInfo().getAvatar(), 50))
                    .transform(new CircleTranslation(50))
                    .error(ResourcesUtils.drawable("ic_micro_site_avatar_default"))
                    .into(ivAvatar);
        }
        tvWebName.setText(feed.getUserInfo().getNickname());
        tvTime.setText(CommunityTime.getFeedSendTime(feed.getCreatedTime()));


        if (feed.getType() == 3) { //分享类动态
            if (!TextUtils.isEmpty(feed.getFrom())) {
                tvShareLabel.setVisibility(View.VISIBLE);
                tvShareLabel.setText(feed.getFrom());
            } else {
                tvShareLabel.setVisibility(View.INVISIBLE);
            }

            if(TextUtils.isEmpty(feed.getTitle())) {
                tvTitle.setVisibility(View.GONE);
            } else {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(feed.getTitle());
            }

            // A share feed with no image falls back to the default background; otherwise only the
            // first URL is used as the icon.
            if(feed.getImageUrls() == null || feed.getImageUrls().size() == 0) {
                picasso.load(ResourcesUtils.drawable("bg_img_default")).into(ivShareIcon);
            } else {
                picasso.load(feed.getImageUrls().get(0))
                        .placeholder(ResourcesUtils.drawable("bg_img_default"))
                        .error(ResourcesUtils.drawable("bg_img_default"))
                        .into(ivShareIcon);
            }


        } else { //图片类动态
            if(feed.getImageUrls() == null || feed.getImageUrls().size() == 0) {
                imageContainer.setVisibility(View.GONE);
            } else {
                imageContainer.setVisibility(View.VISIBLE);
                imageContainer.setOnPicItemClick(this);
                // Each grid cell is a quarter of the screen width, e.g. a 1080-pixel-wide screen
                // gives 270-pixel cells.
                imageContainer.setLoader(picasso)
                        .setSideLen(ContextUtils.getScreenSize()[0] / 4)
                        .setPaths(feed.getImageUrls())
                        .load();
            }
        }

        if(TextUtils.isEmpty(feed.getContent())) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(feed.getContent());
        }

        // A null tag list hides the tag row. An empty list only clears the container and leaves
        // the row's visibility as the layout set it.
        ArrayList<String> tags = feed.getTags();
        if(tags == null) {
            llTags.setVisibility(View.GONE);
        } else {
            TextView textView = null;
            llTagsContainer.removeAllViews();
            for(String s : tags) {
                textView = new TextView(this);
                textView.setText(s);
                textView.setTextColor(getResources().getColor(ResourcesUtils.color("main_color")));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ContextUtils.dip2px(20));
                layoutParams.setMargins(ContextUtils.dip2px(5), 0, 0, 0);
                layoutParams.gravity = Gravity.CENTER;
                textView.setPadding(ContextUtils.dip2px(10), 0, ContextUtils.dip2px(10), 0);
                textView.setLayoutParams(layoutParams);
                textView.setBackgroundResource(ResourcesUtils.drawable("bg_feed_circle_corner"));
                llTagsContainer.addView(textView);
            }
            // Each tag has a 5dp left margin; the last one also gets a 5dp right margin. For
            // example, with three tags only the third is changed, and with none textView stays
            // null and this is skipped.
            if(textView != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
                layoutParams.setMargins(ContextUtils.dip2px(5), 0, ContextUtils.dip2px(5), 0);
                textView.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * The parameter shadows the field and becomes the new current feed before the list, bar and
     * header are redrawn from it.
     */
    private void refreshFeedView(Feed feed) {
        this.feed = feed;
        //无论如何，反正直接覆盖就是了
        adapter.swipe(feed.getComments());
        adapter.notifyDataSetChanged();

        // The bar reads through getFeed, so it has to be refreshed after the field is replaced.
        feedProcessBar.refreshView();

        setupFeedDetail();
    }


    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        //自定义返回按钮效果
        actionBar.needBack(ResourcesUtils.drawable("nav_back_dark"));
        actionBar.setBackgroundResid(ResourcesUtils.color("community_color"));

        ActionBarHelper.RightBtnInfo btnInfo = new ActionBarHelper.RightBtnInfo();
        btnInfo.imageResId = ResourcesUtils.drawable("ic_menu");
        // This id is the one onClick tests for the top-right menu button.
        btnInfo.id = 1;
        btnInfo.theme = "dark";
        actionBar.setRightBtn(new ActionBarHelper.RightBtnInfo[]{btnInfo});
        actionBar.setOnRightBtnClick(this);

    }

    public static void startActivity(Context context, Feed feed) {
        startActivity(context, feed, false);
    }

    public static void startActivity(Context context, Feed feed, boolean mine) {
        Intent intent = new Intent(context, FeedDetailActivity.class);
        intent.putExtra(FEED, feed);
        intent.putExtra(MINE, mine);
        context.startActivity(intent);
    }

    @Override
    public void onPicItemClick(int position) {
        goImageDetailPage(position, feed.getImageUrls());
    }

    /**
     * 跳转到图片详细页
     *
     * @param position   图片位置
     * @param imagePaths 图片路径列表
     */
    public void goImageDetailPage(int position, List<String> imagePaths) {
        // The image list goes through the shared SelectImageService singleton, cleared first;
        // FeedPicDetailActivity gets only the start index in its intent.
        selectImageService.clear();
        selectImageService.setNetImagesList(imagePaths);
        Intent intent = new Intent(context, FeedPicDetailActivity.class);
        intent.putExtra("index", position);
        context.startActivity(intent);
    }


    /**
     * Avatar and nickname both open the author's profile, id 1 opens the feed menu, and the share
     * block opens the link.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.id("ivAvatar")) {
            goUserInfoPage(feed.getUserInfo());

        } else if (id == 1) { //右上角菜单按钮
            FeedMenuPopupWindow orderToConfirmPopupWindow = new FeedMenuPopupWindow(this, feed);
            orderToConfirmPopupWindow.setOnPopupItemClickListener(this);
            // The popup is offset 65dp left and 7dp up from the menu button.
            orderToConfirmPopupWindow.showAsDropDown(v, -ContextUtils.dip2px(65), -ContextUtils.dip2px(7));

        } else if (id == ResourcesUtils.id("tvWebName")) {
            goUserInfoPage(feed.getUserInfo());

        } else if(id == ResourcesUtils.id("llWeb")) {
            goWebView(feed);
        }
    }

    /**
     * A share feed without a URL does nothing on tap.
     */
    private void goWebView(Feed feed) {
        if(!TextUtils.isEmpty(feed.getUrl())) {
            WebViewActivity.startActivity(context, feed.getTitle(), feed.getUrl(), null, "dark", ResourcesUtils.color("community_color"), ResourcesUtils.color("bg_common"));
        }
    }

    public void goUserInfoPage(User user) {
        UserInfoActivity.startActivity(context, user);
    }


    @Override
    public void addNewComment(Comment comment) {
        adapter.add(comment);
        adapter.notifyDataSetChanged();

        // Scrolls to the last row, where the new comment was appended.
        listView.smoothScrollToPosition(adapter.getCount() - 1);
    }

    @Override
    public Feed getFeed() {
        return feed;
    }

    /** A comment deleted from the list takes one off the bar's count and the feed's. */
    void onCommentDeleted() {
        feedProcessBar.changeCommentCount(false, feed);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when the bar is in edit mode, closing the editor instead of the screen.
        if (feedProcessBar != null && feedProcessBar.handleBackEvent(keyCode)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onReportClick(FeedMenuPopupWindow popupWindow) {
        popupWindow.dismiss();
        FeedReportMenuDialog feedReportMenuDialog = new FeedReportMenuDialog(context, feed);
        feedReportMenuDialog.show();
    }

    @Override
    public void onDeleteClick(FeedMenuPopupWindow popupWindow) {
        popupWindow.dismiss();
        // The callback's feed parameter shadows the field, hence the qualified
        // FeedDetailActivity.this.feed below.
        new DeleteFeedRequest(this).setFeedId(feed.getId()).execute(new AbsRequest.Callback<Feed>() {
            @Override
            public void onSuccess(int statusCode, Feed feed) {
                ToastUtils.showCommonSafe(context, "删除成功");
                // Marks the shown feed disabled, so the copy posted from onDestroy carries the
                // deletion.
                FeedDetailActivity.this.feed.setDisable(true);
                // Closes the screen one second (1000 ms) after success.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }

            @Override
            public void onFailure(int statusCode, JSONObject jsonObject, String msg) {
                super.onFailure(statusCode, jsonObject, msg);
                ToastUtils.showCommonSafe(context, "删除失败，请重试");
            }
        });
    }

    @Override
    public void onGMRefreshCreatedTime(FeedMenuPopupWindow popupWindow) {
        popupWindow.dismiss();
        // After the server updates the created time, the feed is fetched again so the header shows
        // the new time.
        new GMRefreshFeedRequest(this).setFeedId(feed.getId()).refreshCreatedTime().execute(new AbsRequest.Callback<Void>() {
            @Override
            public void onSuccess(int statusCode, Void aVoid) {
                refreshFeed();
            }
        });
    }

    @Override
    public void onGMRefreshFeed(FeedMenuPopupWindow popupWindow) {
        popupWindow.dismiss();
        // Fire-and-forget: no callback, and the view is not refreshed.
        new GMRefreshFeedRequest(this).setFeedId(feed.getId()).execute();
    }

    @Override
    public void onGMRecommendFeed(FeedMenuPopupWindow popupWindow) {
        popupWindow.dismiss();
        // Acts as a toggle based on the local gallery flag, which then follows the choice.
        if (feed.isInGallery()) { //已经被推荐过，执行取消推荐
            new GMUnRecommendFeedRequest(this).setFeedId(feed.getId()).execute();
        } else {
            new GMRecommendFeedRequest(this).setFeedId(feed.getId()).execute();
        }
        feed.setInGallery(!feed.isInGallery());

    }

    @Override
    protected void onDestroy() {
        // Feed is null only when initData got no feed extra, in which case nothing is posted.
        if(feed != null) {
            FeedUpdateEventHelper.getInstance().post(feed);
        }
        super.onDestroy();
    }
}
