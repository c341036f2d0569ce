/*
 * Shows the order list as two pager pages, one for orders awaiting confirmation and one for all
 * orders. It starts a ListOrderViewModel load and attaches the pager adapter only when that load
 * succeeds. A ViewPageTabHostController subclass keeps the two tab header views and the pager in
 * step in both directions. The OrderButtons row either opens EditOrderActivity for result 24 or
 * shares an invitation, optionally after a tips dialog whose "ignore" choice is stored in shared
 * preferences. When result 24 returns, the pager moves to the full list and the result is
 * forwarded to each page fragment.
 */
package com.dalmelia.md.ui.order;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.md.base.controller.AbsTabHostController;
import com.dalmelia.md.base.controller.ViewPageTabHostController;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.OrderButtons;
import com.dalmelia.md.base.widget.ToastUtils;
import com.dalmelia.md.base.widget.date.WxInviteTipsDialog;
import com.dalmelia.md.ui.ShareActivity;
import com.dalmelia.md.ui.order.fragment.OrderAllFragment;
import com.dalmelia.md.ui.order.fragment.OrderToBeConfirmedFragment;
import com.dalmelia.md.ui.order.model.ListOrderViewModel;
import com.dalmelia.md.utils.OnLineParams;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.utils.ResourcesUtils;

import java.util.ArrayList;
import java.util.List;

public class ListOrderActivity extends BaseActivity implements ListOrderViewModel.ListOrderListener,
        View.OnClickListener, OrderButtons.OnItemClickListener {
    private ViewPager viewPager;
    private View rbHistory;
    private ViewPageTabHostController viewPageTabHostController;
    private View rbWaitForConfirm;
    private LinearLayout btnWxInvite;
    private Button btnAddInvite;
    private ListOrderViewModel listOrderModel;
    private OrderFragmentAdapter adapter;
    private WxInviteTipsDialog dialogOrderInvite;
    private OrderButtons orderButtons;
    private CheckBox cbIgnore;
    /**
     * Set to true when the list load succeeds; other code reads it through isSyncSucc().
     */
    private boolean isSyncSucc;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_list_order"));
        initView();

        listOrderModel = new ListOrderViewModel();
        listOrderModel.setListener(this);
        listOrderModel.load();

        // RESULT_OK is set at creation, so the caller receives it however this screen is left.
        setResult(RESULT_OK);
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("order_color"));
        setTitle("预约管理");
    }


    private void initView() {
        viewPager = (ViewPager)findViewById(ResourcesUtils.id("viewpager"));
        btnAddInvite = (Button)findViewById(ResourcesUtils.id("btn_add_invite"));
        orderButtons = (OrderButtons)findViewById(ResourcesUtils.id("orderButtons"));
        btnWxInvite = (LinearLayout)findViewById(ResourcesUtils.id("btn_weixin_enter_tv"));

        rbHistory = findViewById(ResourcesUtils.id("rbHistory"));
        rbHistory.setOnClickListener(this);
        rbWaitForConfirm = findViewById(ResourcesUtils.id("rbWaitForConfirm"));
        rbWaitForConfirm.setOnClickListener(this);

        orderButtons.setOnItemClickListener(this);
        // Maps pager positions 0 and 1 to the two header views; other positions are ignored.
        // isTabChanged is true for a header click and uses tabChange, and false for a swipe and
        // uses pagerChange.
        viewPageTabHostController = new ViewPageTabHostController(this, viewPager) {
            @Override
            public void setCurrentTab(int position, boolean isTabChanged) {
                if (isTabChanged) {
                    if (position == 0) {
                        tabChange(position, rbWaitForConfirm);
                    } else if (position == 1){
                        tabChange(position, rbHistory);
                    }
                } else {
                    if (position == 0) {
                        pagerChange(position, rbWaitForConfirm);
                    } else if (position == 1){
                        pagerChange(position, rbHistory);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Casts by position and reloads the page being shown, then updates the header with
                // isTabChanged false so the pager is not moved again.
                if(position == 0) {
                    ((OrderToBeConfirmedFragment) adapter.getItem(0)).refindData();
                } else {
                    ((OrderAllFragment) adapter.getItem(1)).refindData();
                }
                viewPageTabHostController.setCurrentTab(position, false);
            }
        };

    }


    @Override
    public void onQueryOrderListSuccess() {
        setSyncSucc(true);
        // The adapter is created only after a successful load; on failure the pager stays empty
        // and only a toast is shown.
        adapter = new OrderFragmentAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(adapter);
        viewPageTabHostController.setOnTabPageChangeListener(new AbsTabHostController.OnTabPageChangeListener() {
            @Override
            public void onTabPageChange(int tabId) {

            }
        });
    }

    @Override
    public void onQueryOrderListFailure(String msg) {
        ToastUtils.showCommonSafe(this, msg);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (ResourcesUtils.id("rbHistory") == id) {
            viewPageTabHostController.setCurrentTab(1, true);
        } else if(ResourcesUtils.id("btn_invite") == id) {
            // Closes the tips dialog if it is open, saving "ignore" when its checkbox is ticked,
            // and then shares in both cases.
            if(dialogOrderInvite.isShowing()) {
                if (cbIgnore.isChecked()) {
                    ignoreTips();
                }
                dialogOrderInvite.dismiss();
            }
            inviteOrder();
        } else if (ResourcesUtils.id("rbWaitForConfirm") == id) {
            viewPageTabHostController.setCurrentTab(0, true);
        }
    }

    private boolean showTips() {
        // The default of false means the tips are shown until the user chooses to ignore them.
        boolean ignoreTips = getSharedPreferences("invite_tips",
                MODE_PRIVATE).getBoolean("ignore", false);
        return !ignoreTips;
    }

    private void ignoreTips() {
        SharedPreferences inviteTips = getSharedPreferences("invite_tips",
                MODE_PRIVATE);
        // commit() writes synchronously, so showTips sees the new value at once.
        inviteTips.edit().putBoolean("ignore", true).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 33 && resultCode == RESULT_OK) {
            Commodity commodity = (Commodity) data.getSerializableExtra("commodity");
        } else if(requestCode == 24 && resultCode == RESULT_OK) {
            // a new order was created: show the full list and let the pages refresh
            viewPager.setCurrentItem(1);
            // The adapter null check skips forwarding when the list never loaded. Each page
            // fragment receives the same request, result and data.
            for(int i = 0; adapter != null && i < adapter.getCount(); i++) {
                adapter.getItem(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void showInviteTipsDialog() {
        // The dialog is built once. Its invite callback stores the ignore choice when ticked and
        // then shares.
        if(dialogOrderInvite == null) {
            dialogOrderInvite = new WxInviteTipsDialog(this);
            dialogOrderInvite.setOnInviteClickListener(new WxInviteTipsDialog.OnInviteClickListener() {
                @Override
                public void onInviteClick(boolean isCheckIgnore) {
                    if (isCheckIgnore) {
                        ignoreTips();
                    }
                    inviteOrder();
                }
            });
        }
        dialogOrderInvite.show();
    }

    private void inviteOrder() {
        // Fills the share from online parameters and app runtime data. The target URL template
        // gets the shop id, the title template gets the user's nickname, and the avatar URL comes
        // with a default drawable for the image.
        ShareActivity.ShareParams shareParams = new ShareActivity.ShareParams();
        OnLineParams params = OnLineParams.getInstance();
        shareParams.setContent(params.getInvite_order_content());
        shareParams.setTargetUrl(String.format(UrlConfig.H5_Url.Order, AppRuntime.getShop().getId()));
        shareParams.setTitle(String.format(params.getInvite_order_title(),AppRuntime.getUser().getAccount().getNickname()));
        shareParams.setImageDefault(ResourcesUtils.drawable("ic_share_default_avatar"));
        shareParams.setImageUrl(AppRuntime.getUser().getAccount().getAvatar());

        Intent i = new Intent(this, ShareActivity.class);
        i.putExtra("share_params", shareParams);
        startActivity(i);
    }

    public boolean isSyncSucc() {
        return isSyncSucc;
    }

    public void setSyncSucc(boolean isSyncSucc) {
        this.isSyncSucc = isSyncSucc;
    }

    @Override
    public void onItemClick(int position) {
        // Position 0 creates a new order for result 24; position 1 invites, showing the tips first
        // unless they were ignored; other positions do nothing.
        if(position == 0) {
            Intent i = new Intent(this, EditOrderActivity.class);
            startActivityForResult(i, 24);
        } else if (position == 1) {
            if(showTips()) {
                showInviteTipsDialog();
            } else {
                inviteOrder();
            }
        }
    }

    /**
     * Fragments are created once in the constructor, so getItem always returns the same two
     * instances; after the screen is recreated the pager's restored ones take their places. Index
     * 0 must stay OrderToBeConfirmedFragment and index 1 OrderAllFragment, because onPageSelected
     * casts them by position.
     */
    class OrderFragmentAdapter extends FragmentPagerAdapter {
        List<ProgressFragment> fragments = new ArrayList<>();
        public OrderFragmentAdapter(FragmentManager fm) {
            super(fm);
            fragments.add(OrderToBeConfirmedFragment.newInstance());
            fragments.add(OrderAllFragment.newInstance());
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The fragment that super returns may be one restored by the FragmentManager, so it
            // replaces the stored entry and later getItem casts reach the live page.
            ProgressFragment fragment = (ProgressFragment) super.instantiateItem(container, position);
            fragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
