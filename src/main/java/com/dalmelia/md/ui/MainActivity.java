/*
 * Builds the main screen around a two-tab controller: clicks on the dashboard and home tab views
 * go through onClick to setCurrentTab, which maps the clicked view to an index and a fragment
 * class. The dashboard fragment is created once and seeded into the controller's fragment cache,
 * so the same object also receives setting-button clicks and the order count after a sync.
 * onWmCreate needs the action bar stored by handleActionBar before it wires the setting button.
 * The view model reports its progress back to this activity, and its dismissProgressBar passes
 * that on to the dashboard.
 */
package com.dalmelia.md.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dalmelia.md.base.BaseMainActivity;
import com.dalmelia.md.base.controller.AbsTabHostController;
import com.dalmelia.md.base.controller.BaseTabHostController;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.ui.login.SplashActivity;
import com.dalmelia.md.utils.OnLineParams;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Store;
import com.dalmelia.utils.ResourcesUtils;

/**
 * Main screen: the dashboard and home tabs in fragment_container, the data sync on start, and the
 * action bar whose actionbar_setting button the dashboard handles.
 */
public class MainActivity extends BaseMainActivity implements View.OnClickListener {

    private MainViewModel mainViewModel;
    private BaseTabHostController tabHostController;
    private ActionBarHelper.ActionBar actionBar;
    private DashBoardFragment dashBoardFragment;
    private View tabDashBoard;
    private View tabHome;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        // ProtectApp has already sent a restarted process on to the launch screen.
        if (isFinishing()) {
            return;
        }
        useCustomActionBar(ResourcesUtils.layout("activity_main"));
        mainViewModel = new MainViewModel();
        mainViewModel.setProgressDelegate(this);

        tabDashBoard = findViewById(ResourcesUtils.id("tab_dashboard"));
        tabHome = findViewById(ResourcesUtils.id("tab_home"));
        tabDashBoard.setOnClickListener(this);
        tabHome.setOnClickListener(this);

        dashBoardFragment = new DashBoardFragment();
        tabHostController = new BaseTabHostController(this) {
            {
                // Seeds the cache with the instance created above, so a lookup for
                // DashBoardFragment finds the same object that the setting button and
                // dismissProgressBar use.
                getFragmentCache().put(DashBoardFragment.class, dashBoardFragment);
            }

            @Override
            public void setCurrentTab(View curTab) {
                // Any view other than tabHome, including an unknown one, selects the dashboard at
                // index 0.
                if (curTab == tabHome) {
                    tabChange(1, tabHome, HomeFragment.class);
                } else {
                    tabChange(0, tabDashBoard, DashBoardFragment.class);
                }
            }
        };
        // The home tab has an action bar of its own.
        tabHostController.setOnTabPageChangeListener(new AbsTabHostController.OnTabPageChangeListener() {
            @Override
            public void onTabPageChange(int index) {
                // Only index 0, the dashboard, shows the shared action bar; every other index
                // hides it at once.
                if (index == 0) {
                    actionBar.showNow();
                } else {
                    actionBar.hideNow();
                }
            }
        });
        // Relies on handleActionBar having already stored actionBar, or this line throws; the
        // dashboard fragment is the click listener here, so it must implement
        // View.OnClickListener.
        actionBar.findViewById(ResourcesUtils.id("actionbar_setting")).setOnClickListener(dashBoardFragment);
        // The screen opens on the dashboard tab.
        tabHostController.setCurrentTab(tabDashBoard);

        // Starts the full data sync, with its progress reported through this activity as set by
        // setProgressDelegate above.
        mainViewModel.requestUpdateAll();
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        this.actionBar = actionBar;
        actionBar.setActionBarLayout(this, ResourcesUtils.layout("actionbar_main"));
    }

    @Override
    public void onClick(View v) {
        tabHostController.setCurrentTab(v);
    }

    /** Back in front: the kept login takes what the user has saved meanwhile (shop name, nickname). */
    @Override
    protected void onResume() {
        super.onResume();
        AppRuntime.keep();
    }

    /**
     * Delegates to the view model, which exists only after onWmCreate has run past its early
     * return.
     */
    public long getOrderNotViewNotifyCount() {
        return mainViewModel.getOrderNotViewNotifyCount();
    }

    /** Also raised when the sync has ended: the dashboard counts the orders it wrote. */
    @Override
    public void dismissProgressBar() {
        super.dismissProgressBar();
        // Skipped while the dashboard fragment is not added to this activity, so countOrders never
        // runs on a detached fragment.
        if (dashBoardFragment.isAdded()) {
            dashBoardFragment.countOrders();
        }
    }

    public void shareShop() {
        Store shop = AppRuntime.getShop();
        OnLineParams params = OnLineParams.getInstance();
        ShareActivity.ShareParams shareParams = new ShareActivity.ShareParams();
        shareParams.setTargetUrl(shop.getUrl());
        // String.format fills the online-configured templates with the shop name; extra arguments
        // that a template has no placeholder for are ignored.
        shareParams.setContent(String.format(params.getShareShopContent(), shop.getName()));
        shareParams.setTitle(String.format(params.getShareShopTitle(), shop.getName()));
        shareParams.setImageUrl(shop.getLogo());
        shareParams.setImageDefault(ResourcesUtils.drawable("ic_share_default_avatar"));

        Intent i = new Intent(this, ShareActivity.class);
        // ShareActivity reads its params under "share_params", the same key that WebViewActivity
        // uses.
        i.putExtra("share_params", shareParams);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 38: logged out in SystemSettingActivity; start again from the launch screen.
        if (resultCode == RESULT_OK && requestCode == 38) {
            // Finishing before starting the launch screen removes this screen from the back stack.
            finish();
            startActivity(new Intent(this, SplashActivity.class));
        }
    }
}
