/*
 * Shows the customer list and returns the tapped customer to the caller. The chosen customer goes
 * back under the "Customer" extra with RESULT_OK, and then the activity closes. On create, the
 * layout is set, the list is found and wired, and then ListCustomerViewModel loads all customers
 * in one pass. Those items go into a BaseSimpleAdapter, which builds and binds each row through
 * MyBaseHolder. SelectCustomerAdapter holds a second copy of the same row-binding rules for a
 * BaseAdapter. In both copies the phone and WeChat fields are shown only when non-empty, and the
 * separator only when both are.
 */
package com.dalmelia.md.ui.customr;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.md.ui.customr.model.CustomerViewModel;
import com.dalmelia.md.ui.customr.model.ListCustomerViewModel;
import com.dalmelia.mzg.core.old.base.model.INotifyModelDelegate;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.ui.activity.BaseSimpleAdapter;
import com.dalmelia.mzg.core.ui.activity.BaseViewHolder;
import com.dalmelia.utils.ResourcesUtils;

public class SelectCustomerActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        INotifyModelDelegate {


    private ListView listView;
    private BaseSimpleAdapter<Customer> adapter;
    private ListCustomerViewModel listCustomerModel = new ListCustomerViewModel();

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        // The layout must be in place before initView, because initView calls findViewById.
        // initView must run before initData, which sets the adapter on listView.
        useCustomActionBar(ResourcesUtils.layout("activity_select_customer"));

        initView();

        initData();
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("customer_color"));
    }

    public void initView() {

        listView = (ListView) findViewById(ResourcesUtils.id("listView"));

        listView.setOnItemClickListener(this);
    }

    public void initData() {
        adapter = new BaseSimpleAdapter<>(context, MyBaseHolder.class);
        listView.setAdapter(adapter);
        // findAll runs before getItems, and the items are read only this once. onModelNotify does
        // nothing, so the list shown is this snapshot.
        listCustomerModel.findAll();
        adapter.updateData(listCustomerModel.getItems());
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        // The caller reads the chosen customer under the key "Customer". position indexes the same
        // list that was given to the adapter.
        intent.putExtra("Customer", adapter.getItem(position));
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void onModelNotify(String action, Object param) {
        // The CUSTOMER_LIST action is matched but runs no code, so model notifications never
        // refresh the list.
        if ("CUSTOMER_LIST".equals(action)) {
        }
    }


    class SelectCustomerAdapter extends BaseAdapter {
        @Override
        public CustomerViewModel getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return 0;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated and given a ViewHolderHelper only when there is no recycled
            // view. A reused convertView already carries its helper, which fillValues looks up.
            if (convertView == null) {
                convertView = View.inflate(SelectCustomerActivity.this,
                        ResourcesUtils.layout("item_list_select_customer"), null);
                // The order of these ids sets the indexes used in fillValues: 0 name, 1 phone, 2
                // WeChat, 3 the "blank" separator.
                ViewHolderHelper.create(convertView,
                        new String[]{"customer_name_tv", "customer_phone_tv", "customer_weixin_tv", "blank"});
            }
            fillValues(position, convertView);
            return convertView;
        }

        public void fillValues(int position, final View convertView) {
            ViewHolderHelper viewHolderHelper = ViewHolderHelper.findViewHolder(convertView);
            Customer customer = getItem(position).getCustomer();
            String name = customer.getName();
            customer.getRemark();
            String phone = customer.getPhonenum();
            String weixin = customer.getWxNum();
            customer.getGender();
            viewHolderHelper.getView(0, TextView.class).setText(name);

            // Each field gets its visibility set in both branches, so a reused row never keeps the
            // state left by the customer it showed before.
            if (TextUtils.isEmpty(phone)) {
                viewHolderHelper.getView(1, View.class).setVisibility(View.GONE);
            } else {
                viewHolderHelper.getView(1, View.class).setVisibility(View.VISIBLE);
                viewHolderHelper.getView(1, TextView.class).setText(phone);
            }
            if (TextUtils.isEmpty(weixin)) {
                viewHolderHelper.getView(2, View.class).setVisibility(View.GONE);
            } else {
                viewHolderHelper.getView(2, View.class).setVisibility(View.VISIBLE);
                viewHolderHelper.getView(2, TextView.class).setText(weixin);
            }
            // The separator appears only when both contact fields show. For example, phone "123"
            // with empty WeChat hides both the WeChat field and the separator.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(weixin)) {
                viewHolderHelper.getView(3, View.class).setVisibility(View.VISIBLE);
            } else {
                viewHolderHelper.getView(3, View.class).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row holder used by BaseSimpleAdapter. onCreateView builds a row view and stores its
     * ViewHolderHelper in the field, and onSetupData then fills that view. onCreateView must
     * therefore run before onSetupData on the same instance.
     */
    public static class MyBaseHolder extends BaseViewHolder<Customer> {
        private ViewHolderHelper viewHolderHelper;

        /**
         * The array order fixes the helper indexes: 0 name, 1 phone, 2 WeChat, 3 separator.
         */
        String[] ids = {"customer_name_tv", "customer_phone_tv", "customer_weixin_tv",
                "blank"};

        @Override
        public View onCreateView(Context context) {
            View view = View.inflate(context, ResourcesUtils.layout("item_list_select_customer"),
                    null);
            viewHolderHelper = ViewHolderHelper.create(view, ids);
            return view;
        }

        @Override
        public void onSetupData(int position, Customer customer) {
            String name = customer.getName();
            customer.getRemark();
            String phone = customer.getPhonenum();
            String weixin = customer.getWxNum();
            customer.getGender();
            viewHolderHelper.getView(0, TextView.class).setText(name);

            // Visibility is written on every bind, so each bind replaces whatever earlier data
            // left on the row. An empty or null phone hides its field.
            if (TextUtils.isEmpty(phone)) {
                viewHolderHelper.getView(1, View.class).setVisibility(View.GONE);
            } else {
                viewHolderHelper.getView(1, View.class).setVisibility(View.VISIBLE);
                viewHolderHelper.getView(1, TextView.class).setText(phone);
            }
            if (TextUtils.isEmpty(weixin)) {
                viewHolderHelper.getView(2, View.class).setVisibility(View.GONE);
            } else {
                viewHolderHelper.getView(2, View.class).setVisibility(View.VISIBLE);
                viewHolderHelper.getView(2, TextView.class).setText(weixin);
            }
            // The separator between phone and WeChat is shown only when both values are non-empty.
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(weixin)) {
                viewHolderHelper.getView(3, View.class).setVisibility(View.VISIBLE);
            } else {
                viewHolderHelper.getView(3, View.class).setVisibility(View.GONE);
            }

        }
    }

}
