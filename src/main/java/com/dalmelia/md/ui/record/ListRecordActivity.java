/*
 * Shows the account records as a list built by ListRecordViewModel, whose rows are records and
 * per-date totals. A tapped record opens EditRecordActivity for editing, and the add button opens
 * it for a new record. The model drives the screen: it feeds rows to RecordAdapter as its adapter
 * delegate, sends loading state to the LoadingView, and sends RECORD_LIST notices back to
 * onModelNotify, which shows the empty view when there are no rows. initView must run before
 * initData, because the model is handed views that initView finds. After an editor returns
 * RESULT_OK, the model reloads the list and the empty view is updated again.
 */
package com.dalmelia.md.ui.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dalmelia.md.base.BaseActivity;
import com.dalmelia.md.base.widget.ActionBarHelper;
import com.dalmelia.md.base.widget.LoadingView;
import com.dalmelia.md.base.widget.ViewHolderHelper;
import com.dalmelia.md.ui.record.model.ListRecordViewModel;
import com.dalmelia.md.ui.record.model.MonthRecordAmount;
import com.dalmelia.md.ui.record.model.RecordViewModel;
import com.dalmelia.mzg.core.old.base.model.INotifyModelDelegate;
import com.dalmelia.mzg.core.old.base.model.ModelAdapterDelegate;
import com.dalmelia.mzg.core.old.model.dao.Record;
import com.dalmelia.utils.ResourcesUtils;

/**
 * 记账: every account record, newest first, each date closed by its total; a record opens the
 * record editor, and the add button a new record.
 */
public class ListRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, INotifyModelDelegate {

    /**
     * Shown when the model has zero rows; it is toggled after each list notice and after each
     * successful edit.
     */
    private ListView listView;
    private View svEmpty;
    private LoadingView loadingView;
    private RecordAdapter adapter;
    private ListRecordViewModel listRecordModel;

    @Override
    protected void onWmCreate(Bundle savedInstanceState) {
        useCustomActionBar(ResourcesUtils.layout("activity_list_record"));
        // Must come before initData, which hands loadingView to the model and sets the adapter on
        // listView.
        initView();
        initData();
    }

    @Override
    public void handleActionBar(ActionBarHelper.ActionBar actionBar) {
        actionBar.needBack();
        actionBar.setBackgroundResid(ResourcesUtils.color("customer_color"));
        setTitle("记账");
        ActionBarHelper.RightBtnInfo btnInfo = new ActionBarHelper.RightBtnInfo();
        // The button's id is the drawable's resource id, which is why onClick compares clicks
        // against ResourcesUtils.drawable("nav_add") as well as avAdd.
        btnInfo.id = ResourcesUtils.drawable("nav_add");
        btnInfo.imageResId = ResourcesUtils.drawable("nav_add");
        actionBar.setRightBtn(new ActionBarHelper.RightBtnInfo[]{btnInfo});
        actionBar.setOnRightBtnClick(this);
    }

    private void initView() {
        svEmpty = findViewById(ResourcesUtils.id("svEmpty"));
        findViewById(ResourcesUtils.id("avAdd")).setOnClickListener(this);
        loadingView = (LoadingView) findViewById(ResourcesUtils.id("loading_wrap"));
        loadingView.init();
        listView = (ListView) findViewById(ResourcesUtils.id("listView"));
        listView.setOnItemClickListener(this);
    }

    private void initData() {
        listRecordModel = new ListRecordViewModel();
        adapter = new RecordAdapter();
        // All delegates and the notify listener are set before load, so the first rows and the
        // loading state already reach the adapter, the loading view and onModelNotify.
        listRecordModel.setModelAdapterDelegate(adapter);
        listRecordModel.setStatusDelegate(loadingView);
        listRecordModel.addIntoINotifyModelDelegates(this);
        listView.setAdapter(adapter);
        listRecordModel.load();
    }

    @Override
    public void onModelNotify(String action, Object param) {
        if (ListRecordViewModel.RECORD_LIST.equals(action)) {
            svEmpty.setVisibility(listRecordModel.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = listRecordModel.getItemModelWithPosition(position);
        // Total rows open nothing.
        if (item instanceof RecordViewModel) {
            // Marks the row so the adapter draws it selected while the editor is open; request
            // code 22 lets onActivityResult clear that mark.
            listRecordModel.selectItemWithPosition(position);
            Intent i = new Intent(this, EditRecordActivity.class);
            i.putExtra("Record", ((RecordViewModel) item).getRecord());
            startActivityForResult(i, 22);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both the in-page add view and the action bar's right button open an empty editor under
        // request code 9, which needs no selection cleanup.
        if (id == ResourcesUtils.id("avAdd") || id == ResourcesUtils.drawable("nav_add")) {
            Intent i = new Intent(this, EditRecordActivity.class);
            startActivityForResult(i, 9);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared whatever the result, so a cancelled edit also drops the highlight.
        if (requestCode == 22) {
            listRecordModel.clearSelectItem();
        }
        // Added, edited and deleted records are already in the table; the list is rebuilt from it.
        if (resultCode == RESULT_OK) {
            listRecordModel.refindRecord();
            svEmpty.setVisibility(listRecordModel.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Rows of the model: type 0 a record (time, remark or customer, payment), type 1 the total of
     * one date.
     */
    class RecordAdapter extends BaseAdapter implements ModelAdapterDelegate {

        @Override
        public int getCount() {
            return listRecordModel.getCount();
        }

        @Override
        public Object getItem(int position) {
            return listRecordModel.getItemModelWithPosition(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // The type count and types come from the model, so ListView only recycles a row into a
            // view of the same layout; getView relies on that when it reuses convertView.
            return listRecordModel.getItemTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return listRecordModel.getItemType(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled convertView already carries the holder made at inflate time, so only the
            // texts are rebound; the getTextView indices follow the order of the names given to
            // create.
            if (getItemViewType(position) == ListRecordViewModel.ITEM_TYPE_MONTH_RECORD_AMOUNT) {
                if (convertView == null) {
                    convertView = View.inflate(context, ResourcesUtils.layout("item_list_record_amount"), null);
                    ViewHolderHelper.create(convertView, new String[]{"tv_date", "tv_amount"});
                }
                ViewHolderHelper holder = ViewHolderHelper.findViewHolder(convertView);
                MonthRecordAmount amount = (MonthRecordAmount) getItem(position);
                holder.getTextView(0).setText(amount.getDateStr());
                // Rounds to two decimals and prints a float: 12.3456 gives round(1234.56) = 1235,
                // shown as 12.35, while 10 is shown as 10.0.
                holder.getTextView(1).setText("合计 ￥" + Math.round(amount.getAmount() * 100) / 100f);
            } else {
                if (convertView == null) {
                    convertView = View.inflate(context, ResourcesUtils.layout("item_list_record"), null);
                    ViewHolderHelper.create(convertView, new String[]{"time_label", "tv_goods", "tv_number"});
                }
                ViewHolderHelper holder = ViewHolderHelper.findViewHolder(convertView);
                RecordViewModel model = (RecordViewModel) getItem(position);
                Record record = model.getRecord();
                holder.getTextView(0).setText(record.getDateStr());
                // The linked customer's name wins over the stored customer name.
                String name = record.getCustomerInfo() != null ? record.getCustomerInfo().getName()
                        : record.getCustomerName();
                String remark = record.getRemark();
                StringBuilder text = new StringBuilder();
                if (name != null && name.length() > 0) {
                    text.append(name);
                }
                if (remark != null && remark.length() > 0) {
                    // Joins name and remark with one space: name "Li" and remark "tea" give "Li
                    // tea"; with both empty the row says 无备注.
                    text.append(text.length() > 0 ? " " : "").append(remark);
                }
                holder.getTextView(1).setText(text.length() > 0 ? text.toString() : "无备注");
                holder.getTextView(2).setText("￥" + record.getPayment());
                // Set on every bind because a recycled view may still carry another row's selected
                // state.
                convertView.setSelected(model.isSelected());
            }
            return convertView;
        }
    }
}
