/*
 * Hosts two switchable feed tabs, an all-feeds list and a recommended waterfall list, each a
 * fragment kept in a per-class cache and swapped by detach and attach in changeFragment. Tab
 * clicks, the add-feed result and restoration after recreation all go through that cache, so one
 * instance per class stays registered with the fragment manager under its class-name tag. For fan
 * accounts the action bar back button opens a left menu. The sector chosen there is saved to
 * shared preferences and pushed into the request of every cached fragment before its first page is
 * reloaded. Other accounts get a plain back button that finishes the activity.
 */
package com.dalmelia.md.ui.community.feed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dalmelia.md.alarm.CommunityNoticeExecutor;
import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.ui.community.AddFeedActivity;
import com.dalmelia.md.ui.community.base.ListFeedFragment;
import com.dalmelia.md.ui.login.SplashActivity;
import com.dalmelia.md.ui.manager.SharePrefrenceManager;
import com.dalmelia.md.ui.setting.SystemSettingActivity;
import com.dalmelia.md.utils.DialogUtil;
import com.dalmelia.md.utils.WebUtil;
import com.dalmelia.mvp.PageMvpPresenter;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.http.ListAllFeedRequest;
import com.dalmelia.mzg.core.http.ListRecommendFeedRequest;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.ui.activity.PLA_SimplePagerFragment;
import com.dalmelia.mzg.core.ui.activity.SimplePagerFragment;
import com.dalmelia.utils.ContextUtils;
import com.dalmelia.utils.ResourcesUtils;

import java.util.HashMap;

public class ListFeedActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Index 0 belongs to the first tab and index 1 to the second, and both changeFragment and
     * onActivityResult rely on this order.
     */
    private Class<? extends Fragment>[] fragmentClazz = new Class[]{ListFeedFragment.class, ListRecommendFeedFragment.class};
    private Fragment current;
    /**
     * Holds at most one fragment per class, and entries are never removed, so a detached fragment
     * keeps its state and is reattached on the next visit.
     */
    private HashMap<Class<? extends Fragment>, Fragment> fragmentsCache = new HashMap<Class<? extends Fragment>, Fragment>();
    private View tvTab1;
    private View tvTab2;
    /**
     * Set only for fan accounts in handleActionBar; it anchors the left menu that rollPoll opens
     * on its own.
     */
    private View backView;

    public static void startActivity(Context ctx) {
        Intent intent = new Intent(ctx, ListFeedActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        // The view lookups in initView need this layout to be inflated first.
        useCustomActionBar(ResourcesUtils.layout("activity_list_feed"));
        initView();
        if (savedInstanceState != null) {
            // After recreation the fragment manager already holds the fragments, so they must be
            // cached before the first tab click, or a second copy would be added.
            restoreFragments();
        }
        // Selecting the first tab here creates or reattaches the initial fragment, so current is
        // non-null after create.
        onClick(tvTab1);
        // The preference flag is written before the dialog is shown, so fan accounts see it at
        // most once, even if they dismiss it without choosing.
        if(AppRuntime.getUser().getAccount().isFan()&&!SharePrefrenceManager.getInstance().getSharedPreference().getBoolean("isShowUpdate",false)){
            SharePrefrenceManager.getInstance().getSharedPreference().edit().putBoolean("isShowUpdate",true).commit();
            showUpdateDialog();
        }
    }


    /**
     * Runs 300 ms after each resume. It triggers the community notice check and, for a fan
     * account, opens the left menu only the first time, because isShow is never reset within this
     * instance.
     */
    private void rollPoll() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommunityNoticeExecutor.getInstance().execute();
                if(AppRuntime.getUser().getAccount().isFan()&&isShow==false) {
                    showLeftMenu(backView);
                    isShow=true;
                }
            }
        },300);
    }

    private Handler handler = new Handler();

    private void restoreFragments() {
        for (Class<? extends Fragment> clazz : fragmentClazz) {
            // These tags match the ones changeFragment uses when adding, which is how each
            // restored fragment is found.
            Fragment restored = getSupportFragmentManager().findFragmentByTag(clazz.getName());
            if (restored != null) {
                fragmentsCache.put(clazz, restored);
                // The fragment that is not detached is the one that was visible; making it current
                // lets the following tab click detach it.
                if (!restored.isDetached()) {
                    current = restored;
                }
            }
        }
    }

    private void initView() {
        findViewById(ResourcesUtils.id("ivCamera")).setOnClickListener(this);
        tvTab1 =  findViewById(ResourcesUtils.id("tvTab1"));
        tvTab1.setOnClickListener(this);
        tvTab2 = findViewById(ResourcesUtils.id("tvTab2"));
        tvTab2.setOnClickListener(this);
    }

    /**
     * Detaching instead of removing the old fragment keeps it for reuse. For example, the first
     * tap on tab 2 creates ListRecommendFeedFragment through its no-arg constructor and adds it
     * under its class-name tag, while a later tap finds it in the cache and only attaches it.
     * Reselecting the shown tab detaches and reattaches the same fragment in one transaction.
     */
    void changeFragment(int i) {
        try {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            if (current != null) {
                fragmentTransaction.detach(current);
            }
            Class<? extends Fragment> clazz  = fragmentClazz[i];
            Fragment cachedFragment = fragmentsCache.get(clazz);
            if (cachedFragment == null) {
                cachedFragment = clazz.newInstance();
                fragmentsCache.put(clazz, cachedFragment);
                this.current = cachedFragment;
                fragmentTransaction.add(ResourcesUtils.id("fragmentContainer"), current, clazz.getName()).commit();
            } else {
                current = cachedFragment;
                fragmentTransaction.attach(current).commit();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        // Fan accounts get a menu icon in place of the back arrow, plus a settings button, and the
        // icon view is kept for rollPoll.
        if(AppRuntime.getUser().getAccount().isFan()){
            actionBar.needBack(ResourcesUtils.drawable("ic_left_menu"));
            drawActionBarRightBtn(actionBar);
            backView=actionBar.getActionBarBackBtnIcon();
        }else{
            actionBar.needBack(ResourcesUtils.drawable("nav_back_dark"));
        }
        actionBar.setBackgroundResid(ResourcesUtils.color("community_color"));
        actionBar.setActionBarLayout(this, ResourcesUtils.layout("actionbar_list_feed"));

    }


    protected void drawActionBarRightBtn(ActionBarHelper.ActionBar actionBar) {
        ActionBarHelper.RightBtnInfo info = new ActionBarHelper.RightBtnInfo();
        // The button id is the drawable id itself, which is why onClick matches the settings tap
        // against that drawable id.
        info.id = ResourcesUtils.drawable("icon_sys_setting_gray");
        info.imageResId = ResourcesUtils.drawable("icon_sys_setting_gray");
        actionBar.setRightBtn(new ActionBarHelper.RightBtnInfo[]{info});
        actionBar.setOnRightBtnClick(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.id("ivCamera")) {
            startAddFeedActivity();
        } else if (id == ResourcesUtils.id("tvTab1")) {
            tvTab1.setSelected(true);
            tvTab2.setSelected(false);
            changeFragment(0);
        } else if (id == ResourcesUtils.id("tvTab2")) {
            tvTab1.setSelected(false);
            tvTab2.setSelected(true);
            changeFragment(1);
        }
        else if (id== ResourcesUtils.drawable("icon_sys_setting_gray")) {
            // With request code 38, onActivityResult restarts from the splash screen when settings
            // return RESULT_OK.
            SystemSettingActivity.startActivityForResult(this,38);
        }
    }

    private void startAddFeedActivity() {
        Intent i = new Intent(this, AddFeedActivity.class);
        // Request code 53 is matched in onActivityResult to insert the new feed.
        startActivityForResult(i, 53);
        overridePendingTransition(ResourcesUtils.anim("anim_add_feed_in"), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 53) {
                // Switches to the first tab before the returned feed is inserted at the top of the
                // all-feeds list.
                onClick(tvTab1);
                ListFeedFragment fragment = (ListFeedFragment) fragmentsCache.get(fragmentClazz[0]);
                Feed feed = (Feed) data.getSerializableExtra("feed");
                if (fragment != null && feed != null) {
                    fragment.addFeedAtFirst(feed);
                }
            }else if(requestCode==38){
                // Finishes this activity and opens the splash screen, so the app starts over after
                // settings report a change.
                finish();
                startActivity(new Intent(this,SplashActivity.class));
            }
        }
    }


    @Override
    protected void onResume() {
        // Scheduled on every resume, so the notice check repeats each time the activity returns to
        // the foreground.
        rollPoll();
        super.onResume();
    }

    @Override
    public void backClick(View v) {
        if(AppRuntime.getUser().getAccount().isFan()) {
            showLeftMenu(v);
        }else{
            finish();
        }

    }


    private void showLeftMenu(View v) {
        // The popup is built once and reused; each showing re-highlights the saved sector, which
        // defaults to 30 when none is saved.
        if(leftMenuPopupWindow==null) {
            leftMenuPopupWindow = new LeftMenuPopupWindow(this,getListener());
        }
        leftMenuPopupWindow.showAsDropDown(v, ContextUtils.dip2px(0), ContextUtils.dip2px(0));
        leftMenuPopupWindow.setCurrent(SharePrefrenceManager.getInstance().getSharedPreference().getInt("sector",30));
    }

    private void saveSector(int sector){
        SharePrefrenceManager.getInstance().getSharedPreference().edit().putInt("sector",sector).commit();
    }
    private boolean isShow=false;
    private LeftMenuPopupWindow leftMenuPopupWindow;

    private LeftMenuPopupWindow.OnPopupItemClickListener getListener(){
        return  new LeftMenuPopupWindow.OnPopupItemClickListener() {
            @Override
            public void onTattooClick() {//纹身
                // Each item saves its sector code first, so recommended requests built later read
                // the same value from preferences.
                saveSector(30);
                common(30);
            }
            @Override
            public void onHairClick() {//美发
                saveSector(20);
                common(20);
            }
            @Override
            public void onFingernailClick() {//美甲
                saveSector(10);
                common(10);
            }

            @Override
            public void onShootClick() {
                saveSector(40);
                common(40);
            }

            // Applies the sector to the pager request of each cached fragment and reloads it from
            // the first page. A tab not yet opened has no cache entry and is skipped; it picks up
            // the sector once its own request is built.
            private void common(int selctor){
                if(fragmentsCache!=null){
                    Fragment targetFragment=fragmentsCache.get(ListFeedFragment.class);
                    if(targetFragment!=null){
                        PageMvpPresenter feedMvpPresenter= (PageMvpPresenter) ((SimplePagerFragment) targetFragment).getPresenter();
                        if(feedMvpPresenter!=null){
                            ListAllFeedRequest listAllFeedRequest= (ListAllFeedRequest) feedMvpPresenter.getPagerModel().getRequest();
                            listAllFeedRequest.setSector(selctor);
                            feedMvpPresenter.getFirstPage();
                        }
                    }
                }

                if(fragmentsCache!=null){
                    Fragment targetFragment=fragmentsCache.get(ListRecommendFeedFragment.class);
                    if(targetFragment!=null){
                        PageMvpPresenter feedMvpPresenter= (PageMvpPresenter) ((PLA_SimplePagerFragment) targetFragment).getPresenter();
                        if(feedMvpPresenter!=null){
                            ListRecommendFeedRequest listRecommendFeedRequest= (ListRecommendFeedRequest) feedMvpPresenter.getPagerModel().getRequest();
                            listRecommendFeedRequest.setSector(selctor);
                            feedMvpPresenter.getFirstPage();
                        }
                    }

                }
            }
        };
    }



    private void showUpdateDialog() {
        // The only listener passes the download link to WebUtil.
        AlertDialog updateDialog =DialogUtil.getAlertDialog(this,
                "美掌柜“纹身”订制版—“纹身大咖”正式上线！老用户可直接登录，数据会免费迁移至“纹身大咖”",
                "再等等", "去下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WebUtil.skipToWeb(ListFeedActivity.this, "http://a.app.qq.com/o/simple.jsp?pkgname=com.dalmelia.mzg.ws");
                    }
                });
        updateDialog.show();
    }
}
