/*
 * Shows the current user's micro site: a header with avatar, nickname, WX number, visit count and
 * top banner, above three tabs whose fragments swap into one container. onWmCreate wires the
 * action bar, finds the views, fills the header and opens tab 0. Tab clicks go through changeTab,
 * which resets the highlights and then calls changeFragment, and changeFragment creates each
 * fragment once and keeps it in fragmentsCache. Tapping the banner starts image selection; the
 * picked path is uploaded through the shared Store model, and the refreshed banner comes back in
 * onModelNotify. A StickyLayout header moves the settings row as it collapses and asks the current
 * fragment whether it may take touches.
 */
package com.dalmelia.md.ui.micro_site;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.ui.ShareActivity;
import com.dalmelia.md.ui.WebViewActivity;
import com.dalmelia.md.ui.commodity.ListCommodityActivity;
import com.dalmelia.md.ui.commodity.ListCommodityFragment;
import com.dalmelia.md.ui.community.user.ICanMove;
import com.dalmelia.md.ui.images.SelectImageActivity;
import com.dalmelia.md.ui.product.ListProductActivity;
import com.dalmelia.md.ui.product.ListProductFragment;
import com.dalmelia.md.ui.setting.UserSettingFragment;
import com.dalmelia.md.utils.CircleTranslation;
import com.dalmelia.md.utils.OnLineParams;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.mzg.core.model.UserViewModel;
import com.dalmelia.mzg.core.old.base.model.INotifyModelDelegate;
import com.dalmelia.mzg.core.service.SelectImageService;
import com.dalmelia.mzg.core.ui.StickyLayout;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

public class MicroSiteActivity extends BaseActivity implements View.OnClickListener, INotifyModelDelegate, StickyLayout.OnGiveUpTouchEventListener {

    private TextView tvCommodity;
    private TextView tvProduct;
    private TextView tvTitle;
    private TextView tvIntro;
    private TextView tvWX;
    private TextView tvVisitCount;
    private View dotLeft;
    private View dotMiddle;
    private View dotRight;
    private ActionBarHelper.ActionBar actionBar;
    private RelativeLayout rlMicroSiteSetting;
    private ImageView ivAvatar;
    private ImageView ivMicroSiteBg;
    private Picasso picasso;
    private Store shop;
    private UserViewModel userViewModel;
    /**
     * Tab positions 0, 1 and 2 index this array, matching the product, commodity and intro tabs in
     * changeTab. Each class needs a public no-argument constructor, because changeFragment
     * instantiates it by reflection.
     */
    private Class<Fragment>[]  fragmentClazz = new Class[]{ListProductFragment.class, ListCommodityFragment.class, UserSettingFragment.class };
    /**
     * Keyed by tab position, so switching back to a tab reuses the same fragment object instead of
     * creating a new one.
     */
    private SparseArray<Fragment> fragmentsCache = new SparseArray<>();
    /**
     * Position last asked for in changeFragment; giveUpTouchEvent uses it to find the fragment
     * under the sticky header.
     */
    private int index;
    private StickyLayout sticker;
    /**
     * Set once the banner tip animation has started in this activity instance, so a later resume
     * hides the tip instead of replaying it.
     */
    private boolean isTipsAnimStarted;
    private View bgTips;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(View.inflate(this, ResourcesUtils.layout("activity_micro_site"), null));
        picasso = Picasso.with(this);
        userViewModel = AppRuntime.getUser();
        shop = AppRuntime.getShop();
        // Registers for model notifications, so the "topBanner" action raised by an upload reaches
        // onModelNotify.
        shop.addIntoINotifyModelDelegates(this);
        // drawActionBar dereferences the actionBar field, and only handleActionBar assigns it, so
        // that assignment must already have happened.
        drawActionBar();
        initView();
        // Must follow initView, because it writes into the views that initView looks up.
        setupDataToView();
        // The caller gets RESULT_OK however this screen is left, unless a later setResult replaces
        // it.
        setResult(Activity.RESULT_OK);
        // Opens the product tab first; this needs the tab views and dots from initView.
        changeTab(0);
    }

    private void drawActionBar() {

        actionBar.setBackgroundResid(ResourcesUtils.color("micro_color"));
        actionBar.needBack();
        drawActionBarRightBtn();
    }

    private void drawActionBarRightBtn() {

        ActionBarHelper.RightBtnInfo btnInfo = new ActionBarHelper.RightBtnInfo();
        // The button id is set to the same drawable id as its image, which is why onClick
        // recognises a tap on it by comparing the view id with that drawable id.
        btnInfo.id = ResourcesUtils.drawable("icon_gray_share1");
        btnInfo.imageResId = ResourcesUtils.drawable("icon_gray_share1");
        actionBar.setRightBtn(new ActionBarHelper.RightBtnInfo[]{btnInfo});
        actionBar.setOnRightBtnClick(this);
    }

    private void changeFragment(int position) {
        try {
            // Recorded before the lookup, so index moves to the new position even if instantiation
            // below fails.
            index = position;
            Class<Fragment> fragmentClass = fragmentClazz[position];
            Fragment fragment = fragmentsCache.get(position);
            if(fragment == null) {
                // If reflection throws, the exception is only printed and the container keeps its
                // previous fragment.
                fragment = fragmentClass.newInstance();
                fragmentsCache.put(position, fragment);
            }
            // replace removes whatever fragment is in the container and adds this one, so one
            // tab's fragment is shown at a time.
            getSupportFragmentManager().beginTransaction().replace(ResourcesUtils.id("fragmentContainer"), fragment).commit();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        }
    }

    private void changeTab(int position){
        // Clearing all three tabs first leaves only the chosen one highlighted. The position must
        // lie in 0 to 2, the bounds of fragmentClazz.
        initTab();
        switch (position) {
            case 0:
                tvProduct.setSelected(true);
                dotLeft.setVisibility(View.VISIBLE);
                break;
            case 1:
                tvCommodity.setSelected(true);
                dotMiddle.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvIntro.setSelected(true);
                dotRight.setVisibility(View.VISIBLE);
                break;
        }
        changeFragment(position);
    }

    private void initTab(){
        tvProduct.setSelected(false);
        tvCommodity.setSelected(false);
        tvIntro.setSelected(false);

        dotLeft.setVisibility(View.INVISIBLE);
        dotMiddle.setVisibility(View.INVISIBLE);
        dotRight.setVisibility(View.INVISIBLE);
    }

    private void setupDataToView() {

        // The avatar is loaded only when the account has one; otherwise the view keeps the
        // layout's own image.
        if (!TextUtils.isEmpty(userViewModel.getAccount().getAvatar())) {
            picasso.load(userViewModel.getAccount().getAvatar())
                    .transform(new CircleTranslation(59))
                    .placeholder(ResourcesUtils.drawable("ic_micro_site_avatar_default"))
                    .into(ivAvatar);
        }

        tvTitle.setText(userViewModel.getAccount().getNickname());
        // Fallback when no WX number is set; for example, an empty number shows "微信号：未设置".
        String WX = "未设置";

        if (!TextUtils.isEmpty(userViewModel.getAccount().getWxNum())) {
            WX = userViewModel.getAccount().getWxNum();
        }
        tvWX.setText("微信号：" + WX);
        tvVisitCount.setText("访问量：" + shop.getVisitCount());

        // Same rule for the banner: an empty top banner leaves the layout's image in place.
        if (!TextUtils.isEmpty(shop.getTopBanner())) {
            picasso.load(shop.getTopBanner())
                    .placeholder(ResourcesUtils.drawable("bg_micro_site_default"))
                    .into(ivMicroSiteBg);
        }
    }

    private void initView() {
        rlMicroSiteSetting = (RelativeLayout) findViewById(ResourcesUtils.id("rlMicroSiteSetting"));
        bgTips = findViewById(ResourcesUtils.id("bgTips"));
        ivAvatar = (ImageView) findViewById(ResourcesUtils.id("ivAvatar"));
        ivMicroSiteBg = (ImageView) findViewById(ResourcesUtils.id("ivMicroSiteBg"));
        tvTitle = (TextView) findViewById(ResourcesUtils.id("tvTitle"));
        tvWX = (TextView) findViewById(ResourcesUtils.id("tvWX"));
        tvVisitCount = (TextView) findViewById(ResourcesUtils.id("tvVisitCount"));

        tvProduct = (TextView) findViewById(ResourcesUtils.id("tvProduct"));
        tvProduct.setOnClickListener(this);

        tvCommodity = (TextView) findViewById(ResourcesUtils.id("tvCommodity"));
        tvCommodity.setOnClickListener(this);

        tvIntro = (TextView) findViewById(ResourcesUtils.id("tvIntro"));
        tvIntro.setOnClickListener(this);

        dotLeft = findViewById(ResourcesUtils.id("dotLeft"));
        dotMiddle = findViewById(ResourcesUtils.id("dotMiddle"));
        dotRight = findViewById(ResourcesUtils.id("dotRight"));

        sticker = (StickyLayout)findViewById(ResourcesUtils.id("sticker"));
        sticker.setOnHeaderChangeListener(new StickyLayout.OnHeaderChangeListener() {
            @Override
            public void onHeaderChange(int rowHeight, int currentHeight) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rlMicroSiteSetting.getLayoutParams();
                // The margin follows the header's current height minus its row height. For
                // example, rowHeight 300 and currentHeight 200 give -100, moving the settings row
                // up by 100.
                params.topMargin = ((currentHeight - rowHeight));
                rlMicroSiteSetting.setLayoutParams(params);
            }
        });
        // The sticky layout consults giveUpTouchEvent, which defers to the fragment of the current
        // tab.
        sticker.setOnGiveUpTouchEventListener(this);

        // Makes the banner clickable; onClick starts image selection from it.
        findViewById(ResourcesUtils.id("ivMicroSiteBg")).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the return from image selection.
        checkTopBannerTipsAnim();
        super.onResume();
    }

    void checkTopBannerTipsAnim(){
            // The flag is written when the banner is tapped in onClick; once set, the tip stays
            // hidden on every later visit.
            boolean initTopBanner = getSharedPreferences("guide_micro_site", MODE_PRIVATE).getBoolean("initTopBanner", false);
            // Either the banner was already tapped or the tip has already played in this instance.
            // In both cases a running animation is cancelled and cleared before the tip is hidden.
            if(initTopBanner || isTipsAnimStarted){
                if(bgTips.getAnimation() != null){
                    bgTips.getAnimation().cancel();
                    bgTips.setAnimation(null);
                }
                bgTips.setVisibility(View.GONE);
            }else{
                // First resume with the flag unset: play the tip animation and note it, so the
                // next resume hides the tip.
                bgTips.startAnimation(AnimationUtils.loadAnimation(this, ResourcesUtils.anim("anim_micro_site_bg_tips")));
                isTipsAnimStarted = true;
            }
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        // The only assignment of actionBar, which drawActionBar and drawActionBarRightBtn rely on.
        this.actionBar = actionBar;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.id("rlProductTab")) {
            Intent i = new Intent(this, ListProductActivity.class);
            startActivity(i);
        } else if (id == ResourcesUtils.id("rlCommodityTab")) {
            Intent i = new Intent(this, ListCommodityActivity.class);
            startActivity(i);
        } else if (id == ResourcesUtils.id("rlPreview")) {
            goToViewShop();
        } else if (id == ResourcesUtils.id("rlCopyLinks")) {
            copyShopUrlToClipboard();
        } else if (id == ResourcesUtils.id("ivMicroSiteBg")) {
            SharedPreferences sp = getSharedPreferences("guide_micro_site", MODE_PRIVATE);
            // commit() writes synchronously, so the flag is stored before image selection opens,
            // and checkTopBannerTipsAnim sees it on the resume that follows.
            sp.edit().putBoolean("initTopBanner", true).commit();
            // Resets the shared selection service and limits it to one image before the selector
            // opens. Request code 2 brings the result back to onActivityResult.
            SelectImageService.getInstance().clear();
            SelectImageService.getInstance().setMaxSelectNumber(1);
            Intent ii = new Intent(this, SelectImageActivity.class);
            ii.putExtra("cutType", 3);
            startActivityForResult(ii, 2);

        } else if (id == ResourcesUtils.id("rlShare")) {
            shareShop();
        } else if (id == ResourcesUtils.id("tvProduct")) {
            changeTab(0);
        } else if (id == ResourcesUtils.id("tvCommodity")) {
            changeTab(1);
        } else if (id == ResourcesUtils.id("tvIntro")) {
            changeTab(2);
        } else if(id == ResourcesUtils.drawable("icon_gray_share1")){
            shareShop();
        }
    }


    public void enterMicroSiteSetting(View v) {

        Intent i = new Intent(this, MicroSiteSettingActivity.class);
        // Request code 52 makes onActivityResult redraw the header with whatever the settings
        // screen changed.
        startActivityForResult(i, 52);
    }

    private void goToViewShop() {

        Intent i = new Intent(this, WebViewActivity.class);
        i.putExtra("title", shop.getName());
        // The preview URL template is filled with the shop id, and the same share parameters that
        // shareShop uses are passed along.
        i.putExtra("url", String.format(UrlConfig.H5_Url.StorePreview, shop.getId()));
        i.putExtra("color", ResourcesUtils.color("micro_color"));
        ShareActivity.ShareParams shareParams = getShareParams();
        i.putExtra("share_params", shareParams);
        startActivity(i);
    }

    private void copyShopUrlToClipboard() {

        ContextUtils.copyTheStringToClipboard(AppRuntime.getShop().getUrl());
        ToastUtils.showCommonSafe(this, ResourcesUtils.string("copy_text_toast"));
    }

    public void shareShop() {

        ShareActivity.ShareParams shareParams = getShareParams();
        Intent i = new Intent(this, ShareActivity.class);
        i.putExtra("share_params", shareParams);
        startActivity(i);
    }

    private ShareActivity.ShareParams getShareParams() {

        String url = shop.getUrl();
        OnLineParams params = OnLineParams.getInstance();
        ShareActivity.ShareParams shareParams = new ShareActivity.ShareParams();
        shareParams.setTargetUrl(url);
        // Both templates come from OnLineParams and are filled with the shop name through
        // String.format.
        shareParams.setContent(String.format(params.getShareShopContent(), shop.getName()));
        shareParams.setTitle(String.format(params.getShareShopTitle(), shop.getName()));
        shareParams.setImageUrl(shop.getLogo());
        shareParams.setImageDefault(ResourcesUtils.drawable("ic_share_default_avatar"));

        return shareParams;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK from either request is ignored.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 2) {

                String headUrl = data.getStringExtra("path");
                headUrl = headUrl.replace("file://", "");
                SelectImageService.getInstance().clear();
                // The upload reports progress to this activity, and its outcome arrives through
                // onModelNotify with action "topBanner", as registered in onWmCreate.
                shop.setProgressDelegate(this);
                shop.updateStoreTopBanner(headUrl, this);
            } else if(requestCode == 52){
                // Request 52 from enterMicroSiteSetting: redraw the header from the current user
                // and shop.
                setupDataToView();
            }
        }
    }

    @Override
    public void onModelNotify(String action, Object param) {

        // Other actions from the shop model are ignored.
        if (action.equals("topBanner")) {
            picasso.load(shop.getTopBanner()).into(ivMicroSiteBg);
        }
    }

    @Override
    public boolean giveUpTouchEvent(MotionEvent event) {
        // The fragment at the current index must implement ICanMove; its canMove answer decides
        // whether the sticky header gives up the touch.
        return ((ICanMove) fragmentsCache.get(index)).canMove();
    }
}
