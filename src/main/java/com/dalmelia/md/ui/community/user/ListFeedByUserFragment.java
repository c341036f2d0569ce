/*
 * Feed list of one user's posts under a header showing the user's name, avatar and site entry,
 * plus ban controls for GM accounts. init reads the user from the fragment arguments, wires the
 * header views and sends a user info request. Only when that request succeeds does it fill the
 * header and ask the presenter for the first page, which is why firstRequest is empty. Pages come
 * from a UserFeedPagerModel keyed by the host's IUserProvider user. Each feed in a page is tagged
 * with the fragment's current user before the base list gets it. The ban buttons change the user's
 * banned code locally, send a request and redraw the buttons on success.
 */
package com.dalmelia.md.ui.community.user;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_ListView;
import com.squareup.picasso.Picasso;
import com.dalmelia.http.AbsRequest;
import com.dalmelia.http.PagerModel;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.WebViewActivity;
import com.dalmelia.md.ui.community.base.ListFeedFragment;
import com.dalmelia.md.ui.community.base.ListFeedPresenter;
import com.dalmelia.md.utils.CircleTranslation;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.http.UserFeedPagerModel;
import com.dalmelia.mzg.core.http.UserInfoRequest;
import com.dalmelia.mzg.core.http.user.BandUserRequest;
import com.dalmelia.mzg.core.http.user.UnBandUserRequest;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.model.User;
import com.dalmelia.mzg.core.policy.ImageUrlUtils;
import com.dalmelia.mzg.core.ui.widget.LCERequestHelper;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

public class ListFeedByUserFragment extends ListFeedFragment implements ICanMove, View.OnClickListener {

    private TextView tvName;
    private ImageView ivAvatar;
    private ImageView ivWebIcon;
    private RelativeLayout rlGoSite;
    private Button btnOpen;
    private Button btnBanned7;
    private Button btnBanned;

    private View vHead;
    private Picasso picasso;
    private User user;

    @Override
    protected boolean canPullToRefresh() {
        // Pull-to-refresh is off; loading starts from the user info request instead.
        return false;
    }

    @Override
    protected void init(View rootView) {
        //初始化图片加载对象
        picasso = Picasso.with(context);
        // The host activity stores the user under the key user. setupData later replaces it with
        // the copy returned by the server.
        user = (User) this.getArguments().getSerializable("user");
        /**
         *获取用户信息
         */
        UserInfoRequest userInfoRequest = new UserInfoRequest(context).setUserId(user.getId());
        userInfoRequest.setCallback(new AbsRequest.Callback<User>() {
            @Override
            public void onSuccess(int statusCode, User returnData) {

                // The header is filled before the first page is requested, so updateData tags
                // those feeds with the refreshed user.
                setupData(returnData);
                //触发获取第一页数据
                ((ListFeedPresenter) presenter).getFirstPage();
            }
        });
        LCERequestHelper.wrap(userInfoRequest).execute();
        // Every header view comes from vHead, which getViewHead inflates once and then reuses.
        tvName = (TextView) getViewHead().findViewById(ResourcesUtils.id("tvName"));
        ivAvatar = (ImageView) getViewHead().findViewById(ResourcesUtils.id("ivAvatar"));
        rlGoSite = (RelativeLayout) getViewHead().findViewById(ResourcesUtils.id("rlGoSite"));
        ivWebIcon = (ImageView) getViewHead().findViewById(ResourcesUtils.id("ivWebIcon"));
        rlGoSite.setOnClickListener(this);

        btnOpen = (Button) getViewHead().findViewById(ResourcesUtils.id("tvOpen"));
        btnBanned7 = (Button) getViewHead().findViewById(ResourcesUtils.id("tvBanned7"));
        btnBanned = (Button) getViewHead().findViewById(ResourcesUtils.id("tvBanned"));
        btnOpen.setOnClickListener(this);
        btnBanned7.setOnClickListener(this);
        btnBanned.setOnClickListener(this);



    }

    /**
     * Left empty on purpose: the first page is requested from the user info callback, not at
     * start-up.
     */
    @Override
    protected void firstRequest() {

    }

    void setupData(User user) {
        this.user = user;
        tvName.setText(user.getNickname());
        // The avatar is requested at size 65, drawn round, and falls back to the default drawable
        // on error.
        picasso.load(ImageUrlUtils.avatar(user.getAvatar(), 65)).transform(new CircleTranslation(65))
                .error(ResourcesUtils.drawable("ic_micro_site_avatar_default")).into(ivAvatar);
        // showDetailsInSocial equal to 1 picks the open web icon; any other value picks the
        // unopened one.
        if (1 == user.getShowDetailsInSocial()){
            ivWebIcon.setImageResource( ResourcesUtils.drawable("feed_web_open"));
        }else{
            ivWebIcon.setImageResource( ResourcesUtils.drawable("feed_web_unopen"));
        }
        // For a fan the site entry becomes INVISIBLE rather than GONE, so it still takes up its
        // space in the header.
        rlGoSite.setVisibility(user.isFan() ? View.INVISIBLE : View.VISIBLE);
        // 处理管理员显示

        if(AppRuntime.getUser().getAccount().isGM()){
            // Ban buttons are set only for GM accounts; for everyone else they keep the visibility
            // given by the layout.
            showCloseButton(user);
        }
    }

    @Override
    public boolean canMove() {
        // Returns true only while the first adapter position is visible and the first child's top
        // is at or below the list's top edge. For example, a child top of -12 means the first row
        // is partly scrolled off, so it returns false. An empty list, with no child, counts as at
        // the top, and a null listView returns false.
        if (listView != null
                && listView.getFirstVisiblePosition() == 0) {
            View firstVisibleView = listView.getChildAt(0);
            if (firstVisibleView == null
                    || firstVisibleView.getTop() >= 0) {
                return true;
            }
        }
        return false;
    }

    public PLA_ListView getListView() {
        // Looks the list up in the root view on every call rather than using the listView field.
        return (PLA_ListView) getRootView().findViewById(ResourcesUtils.id("listView"));
    }

    @Override
    public View getViewHead() {
        // Inflated lazily on first use and cached in vHead, so every caller gets the same header
        // view.
        if (vHead == null) {
            vHead = View.inflate(context, ResourcesUtils.layout("activity_user_head"), null);
        }
        return vHead;
    }

    private IUserProvider userProvider;

    @Override
    protected PagerModel getPagerModel(PagerModel.Callback callback) {
        // The id comes from the host's user, not the field. This needs onAttach to have set
        // userProvider and must not run after onDetach.
        return new UserFeedPagerModel(callback, userProvider.getUser_2().getId());
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host activity does not implement
        // IUserProvider. The field is set before super.onAttach runs.
        userProvider = (IUserProvider) activity;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        userProvider = null;
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == ResourcesUtils.id("rlGoSite")){
            goSite();
        }else if(id == ResourcesUtils.id("tvOpen")){
            openUser();
        }else if(id == ResourcesUtils.id("tvBanned7")){
            bandUser7();
        }else if(id == ResourcesUtils.id("tvBanned")) {
            bandUser();
        }
    }

    private void goSite(){
        // If showDetailsInSocial is 0, GM accounts still open the page and everyone else gets a
        // toast. Any other value opens the page for all. The url is the Store template formatted
        // with the user id.
        if(user.getShowDetailsInSocial() == 0  ){
            if(AppRuntime.getUser().getAccount().isGM()){
                WebViewActivity.startActivity(context, "",
                        String.format(UrlConfig.H5_Url.Store, user.getId()), null, "dark",
                        ResourcesUtils.color("white"));
            }else{
                ToastUtils.showCommonSafe(context,"对方没有公开TA的微名片");
            }

        }else{
            WebViewActivity.startActivity(context, "",
                    String.format(UrlConfig.H5_Url.Store, user.getId()), null, "dark",
                    ResourcesUtils.color("white"));
        }
    }

    @Override
    public void updateData(boolean clear, List<Feed> moreData) {
        // Every feed is given this fragment's user, so moreData must not be null.
        for(Feed item:moreData){
            item.setUserInfo(user);
        }
        super.updateData(clear, moreData);

    }

    private void showCloseButton(User user) {
        // With banned code "0", only the two ban buttons show. Any other code, such as "7" after
        // bandUser7, shows only the open button.
        btnOpen.setVisibility(user.getBanned().equals("0") ? View.GONE : View.VISIBLE);
        btnBanned7.setVisibility(user.getBanned().equals("0") ? View.VISIBLE : View.GONE);
        btnBanned.setVisibility(user.getBanned().equals("0") ? View.VISIBLE : View.GONE);
    }
    private void openUser() {

        // The local code changes before the request is sent, while the buttons are redrawn only in
        // onSuccess.
        user.setBanned("0");
        UnBandUserRequest request = new UnBandUserRequest(context);
        request.setUserId(user.getId());
        request.execute(new AbsRequest.Callback<Void>() {
            @Override
            public void onSuccess(int statusCode, Void returnData) {
                showCloseButton(user);
            }
        });

    }

    private void bandUser7() {

        // Sets code "7" on the user object itself, then sends that whole object with the request.
        user.setBanned("7");
        BandUserRequest request = new BandUserRequest(context);
        request.setUser(user);
        request.execute(new AbsRequest.Callback<Void>() {
            @Override
            public void onSuccess(int statusCode, Void returnData) {
                showCloseButton(user);
            }
        });
    }
    private void bandUser() {

        // Sets code "2" the same way; the request carries the full user object.
        user.setBanned("2");
        BandUserRequest request = new BandUserRequest(context);
        request.setUser(user);
        request.execute(new AbsRequest.Callback<Void>() {
            @Override
            public void onSuccess(int statusCode, Void returnData) {
                showCloseButton(user);
            }
        });
    }
}
