/*
 * Lists the stored customers and keeps that list current. The adapter shows them at once from the
 * local table, and again whenever the view model's load reports CUSTOMER_LIST. A later edit made
 * elsewhere reaches the list when a child screen returns RESULT_OK, which makes refind() re-read
 * the local table. Both paths go through showCustomers, which toggles the empty view and reapplies
 * the sort the user chose.
 */
package com.dalmelia.md.ui.customr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.LoadingView;
import com.dalmelia.md.ui.customr.model.ListCustomerViewModel;
import com.dalmelia.mzg.core.old.base.model.INotifyModelDelegate;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.utils.ResourcesUtils;

import java.util.List;

/**
 * 顾客管理: the stored customers (shown at once), refreshed by a sync with the server; sorted by
 * name initial or by group; a row opens the customer's details and the add button the editor.
 */
public class ListCustomerActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, INotifyModelDelegate {

    private ListView listView;
    private View svEmpty;
    private LoadingView loadingView;
    private CustomerAdapter adapter;
    private ListCustomerViewModel listCustomerModel;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_list_customer"));
        // initView must run before initData, because initData hands loadingView to the model and
        // refind fills adapter and svEmpty; both would still be null the other way round.
        initView();
        initData();
        // The caller (the mission list, request 7) refreshes its progress on return.
        setResult(RESULT_OK);
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("customer_color"));
        setTitle("顾客");
        ActionBarHelper.RightBtnInfo btnInfo = new ActionBarHelper.RightBtnInfo();
        // The button's id is the drawable's resource id, so onClick matches
        // ResourcesUtils.drawable("nav_add") to send this button to the same editor as avAdd.
        btnInfo.id = ResourcesUtils.drawable("nav_add");
        btnInfo.imageResId = ResourcesUtils.drawable("nav_add");
        actionBar.setRightBtn(new ActionBarHelper.RightBtnInfo[]{btnInfo});
        actionBar.setOnRightBtnClick(this);
    }

    private void initView() {
        svEmpty = findViewById(ResourcesUtils.id("svEmpty"));
        findViewById(ResourcesUtils.id("llNameSort")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("llGroupSort")).setOnClickListener(this);
        findViewById(ResourcesUtils.id("avAdd")).setOnClickListener(this);
        loadingView = (LoadingView) findViewById(ResourcesUtils.id("loading_wrap"));
        loadingView.init();
        listView = (ListView) findViewById(ResourcesUtils.id("listView"));
        listView.setOnItemClickListener(this);
        adapter = new CustomerAdapter(context);
        listView.setAdapter(adapter);
    }

    private void initData() {
        listCustomerModel = new ListCustomerViewModel();
        listCustomerModel.setStatusDelegate(loadingView);
        // Registering this activity is what routes the model's notifications to onModelNotify.
        listCustomerModel.addIntoINotifyModelDelegates(this);
        // The local rows show first; the sync then reports CUSTOMER_LIST with the merged table.
        refind();
        listCustomerModel.load();
    }

    private void refind() {
        // findAll reads the local table into the model without a server call, so getItems right
        // after it holds that result.
        listCustomerModel.findAll();
        showCustomers(listCustomerModel.getItems());
    }

    private void showCustomers(List<Customer> items) {
        // An empty list shows svEmpty in place of rows; items must not be null, or size() throws.
        svEmpty.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.updateData(items);
        // Keeps the order the user last chose.
        adapter.recovery();
    }

    @Override
    public void onModelNotify(String action, Object param) {
        // Every other action from the model is ignored here.
        if (ListCustomerViewModel.CUSTOMER_LIST.equals(action)) {
            showCustomers(listCustomerModel.getItems());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current, possibly re-sorted, order, so the customer
        // opened is the one the row shows.
        Customer customer = adapter.getItem(position);
        Intent i = new Intent(this, CustomerInfoActivity.class);
        i.putExtra("Customer", customer);
        // Request 8 is not checked on return: onActivityResult reloads for any request that ends
        // with RESULT_OK.
        startActivityForResult(i, 8);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourcesUtils.id("llNameSort")) {
            // The sorter reorders the adapter's rows in place; recovery() in showCustomers
            // reapplies that choice after each reload.
            adapter.getSorter().sortByFirstChar();
        } else if (id == ResourcesUtils.id("llGroupSort")) {
            adapter.getSorter().sortByGroup();
        } else if (id == ResourcesUtils.id("avAdd") || id == ResourcesUtils.drawable("nav_add")) {
            Intent i = new Intent(this, EditCustomerActivity.class);
            startActivityForResult(i, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new, edited or deleted customer, or a new record (the amounts), all change the list.
        if (resultCode == RESULT_OK) {
            // A result re-reads only the local table; it does not call load() for a new server
            // sync.
            refind();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
