/*
 * Hosts the add-or-edit customer screen as a pager of fragments: a single-customer form on page 0
 * and, only when no customer was passed in, a bulk-import page on page 1. onWmCreate must run
 * initData before initView, because initView reads isEdit to hide the tab buttons. initView must
 * also run before the tab controller is built, because the controller needs the ViewPager. Tab
 * taps and the optional "bulk" extra go through the controller. Page changes come back through
 * onTabPageChange to relabel the action bar button, and that button asks whichever fragment is
 * showing to submit.
 */
package com.dalmelia.md.ui.customr;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.ProgressFragment;
import com.dalmelia.md.base.controller.AbsTabHostController;
import com.dalmelia.md.base.controller.ViewPageTabHostController;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.utils.ResourcesUtils;

import java.util.HashMap;
import java.util.Map;

//新增顾客
public class EditCustomerActivity extends BaseActivity implements View.OnClickListener, AbsTabHostController.OnTabPageChangeListener {
    private View tvBulkImportCustomer;//批量导入
    private ViewPageTabHostController viewPageTabHostController;
    private ViewPager viewPager;
    private Customer customer;//其值不为空说明为编辑模式，否则为添加模式
    private boolean isEdit;//是否为编辑模式
    private boolean isBulkImportBtnNeedPress;//批量导入按钮是否需要按下
    private MyFragmentAdapter fragmentAdapter;
    private TextView tvAddCustomer;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_edit_customer"));
        initData();
        initView();
        // The override makes edit mode, which has only one page, ignore every tab switch.
        // Otherwise index 0 pairs with the add tab and index 1 with the bulk tab, and delay
        // chooses tabChange over pagerChange. Any other index does nothing.
        viewPageTabHostController = new ViewPageTabHostController(this, viewPager) {

            @Override
            public void setCurrentTab(int index, boolean delay) {
                //编辑模式下，不需要处理多联系人导入
                if (!isEdit) {
                    if (delay) {
                        if (1 == index) {
                            tabChange(index, tvBulkImportCustomer);
                        } else if (index == 0) {
                            tabChange(index, tvAddCustomer);
                        }
                    } else {
                        if (1 == index) {
                            pagerChange(index, tvBulkImportCustomer);
                        } else if (index == 0) {
                            pagerChange(index, tvAddCustomer);
                        }
                    }
                }
            }
        };
        viewPageTabHostController.setOnTabPageChangeListener(this);
        // The "bulk" extra opens the screen straight on the import page; in edit mode the override
        // above drops this request.
        if (isBulkImportBtnNeedPress) {
            viewPageTabHostController.setCurrentTab(1, true);
        }
    }


    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("customer_color"));
        actionBar.setActionBarLayout(this, ResourcesUtils.layout("actionbar_customview_editcustomer_tabhost"));
        // The first label matches page 0; onTabPageChange swaps it to "导入" on the import page and
        // back again.
        actionBar.needCompleteButton("保存", this);
    }

    private void initData() {
        customer = (Customer) getIntent().getSerializableExtra("Customer");
        isBulkImportBtnNeedPress = getIntent().getBooleanExtra("bulk", false);
        if (customer == null) {
            isEdit = false;
        } else {
            isEdit = true;
        }
    }

    private void initView() {
        tvBulkImportCustomer = findViewById(ResourcesUtils.id("tv_bulk_import_customer"));
        tvBulkImportCustomer.setOnClickListener(this);
        tvAddCustomer = ((TextView) findViewById(ResourcesUtils.id("tv_add_customer")));
        tvAddCustomer.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(ResourcesUtils.id("viewpager"));
        fragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentAdapter);
        //编辑模式，隐藏切换按钮，因为只需要显示单联系人编辑界面即可
        if (isEdit) {
            tvBulkImportCustomer.setVisibility(View.GONE);
            tvAddCustomer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == ResourcesUtils.id("tv_bulk_import_customer")) {
            viewPageTabHostController.setCurrentTab(1, true);
        } else if (i == ResourcesUtils.id("actionBarTvFinish")) {
            // instantiateItem returns the fragment the FragmentManager already holds for this page
            // and only calls getItem when there is none, so submit reaches the live fragment that
            // holds the typed input. The fragment on the current page must implement
            // ICustomerSubmit or this cast throws.
            ICustomerSubmit fragmentFromCache = (ICustomerSubmit) fragmentAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            fragmentFromCache.submit();
        } else if (i == ResourcesUtils.id("tv_add_customer")) {
            viewPageTabHostController.setCurrentTab(0, true);
        }
    }

    /**
     * Each page fragment is built at most once per adapter and kept in fragmentCache under its
     * class. Page 0 receives the customer, which is null when adding, and every other position
     * gets the bulk-import fragment.
     */
    class MyFragmentAdapter extends FragmentPagerAdapter {
        private Map<Class, Fragment> fragmentCache = new HashMap<>();

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ProgressFragment progressFragment = null;
            if (position == 0) {
                progressFragment = (EditCustomerFragment) fragmentCache.get(EditCustomerFragment.class);
                if (progressFragment == null) {
                    progressFragment = EditCustomerFragment.newInstance(customer);
                    fragmentCache.put(EditCustomerFragment.class, progressFragment);
                }

            } else {
                progressFragment = (BulkImportCustomerFragment) fragmentCache.get(BulkImportCustomerFragment.class);
                if (progressFragment == null) {
                    progressFragment = BulkImportCustomerFragment.newInstance(null);
                    fragmentCache.put(BulkImportCustomerFragment.class, progressFragment);
                }

            }
            return progressFragment;
        }

        @Override
        public int getCount() {
            // Edit mode reports one page, so the bulk-import page can't be reached by swiping
            // either.
            return isEdit ? 1 : 2;
        }

        /**
         * Unchecked cast to whatever type the caller assigns the result to, so a mismatch throws
         * ClassCastException at the caller. It goes through getItem, so it returns the cached
         * instance rather than asking the FragmentManager.
         */
        public <T> T getFragmentFromCache(int position) {
            return (T) getItem(position);
        }
    }

    @Override
    public void onTabPageChange(int index) {
        if (index == 0) {
            getActionBarHelper().getActionBar().needCompleteButton("保存", this);
        } else if (index == 1) {
            getActionBarHelper().getActionBar().needCompleteButton("导入", this);
        }

    }

    /**
     * Reports success to the starting screen with RESULT_OK and no data, then closes.
     */
    public void onUploadContactsSuccess() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call lets the support FragmentActivity route results to the fragment that
        // started the request, such as the contact and group pickers in EditCustomerFragment.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
