/*
 * Lists the saved consumption records of one customer for an adapter, newest first. load() looks
 * up the sync time stored for the account list path within the past 15 days and sends a GET
 * request carrying it. When that request succeeds for the loading action, or when it fails,
 * findRecord() rebuilds the list from the local database and the adapter delegate is told to
 * redraw. Positions passed to the item and selection methods index into that rebuilt list. At most
 * one item at a time is marked selected.
 */
package com.dalmelia.md.ui.customr.model;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.dalmelia.md.ui.record.model.RecordViewModel;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.IModelAdapterItemSelected;
import com.dalmelia.mzg.core.old.base.model.ListAdapterViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;
import com.dalmelia.mzg.core.old.model.dao.Record;
import com.dalmelia.mzg.core.old.model.dao.RecordDao;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class CustomerListRecordView extends ListAdapterViewModel implements Serializable {

    /**
     * The only item type, so getItemTypeCount() reports 0 + 1 = 1 type.
     */
    public static final int ITEM_TYPE_DAY_RECORD = 0;

    private List<RecordViewModel> items = new ArrayList<>();
    /**
     * Sorts newest first by swapping the arguments: a record created at 100 compared with one at
     * 200 gives Long.compare(200, 100) = 1, so the one at 200 is placed first.
     */
    private Comparator<RecordViewModel> createTimeDesc = new Comparator<RecordViewModel>() {
        @Override
        public int compare(RecordViewModel lhs, RecordViewModel rhs) {
            return Long.compare(rhs.getRecord().getCreatedTime(), lhs.getRecord().getCreatedTime());
        }
    };
    private final RecordDao recordDao;
    private final Dao<InterFaceInvited, ?> interFaceInvitedDao;
    private Customer customer;
    /**
     * The item currently marked selected, or null. It survives findRecord(), which builds new
     * models, so it may no longer be one of items.
     */
    private IModelAdapterItemSelected selectedItem;

    public CustomerListRecordView(Customer customer) {
        // The cast requires the DAO registered for Record to be a RecordDao; otherwise
        // construction fails with ClassCastException.
        recordDao = (RecordDao) AppRuntime.getDao(Record.class);
        interFaceInvitedDao = AppRuntime.getDao(InterFaceInvited.class);
        this.customer = customer;
    }

    @Override
    public void load() {
        // Stays 0 when no sync row is found or the query fails, so the request then carries
        // updateTime 0.
        long updateTime = 0;
        try {
            // Only rows invited within the last 15 days count. 1000*60*60*24 = 86,400,000 ms fits
            // in an int, and the trailing 15L widens the product to a long of 1,296,000,000 ms.
            // The path key is the method name joined to the endpoint with an underscore.
            List<InterFaceInvited> results = interFaceInvitedDao.queryBuilder().where()
                    .gt("invitedTime", System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 15L).and()
                    .eq("path", HttpHelper.Method.get.name()+"_/Account/list").query();
            if (results != null && results.size() > 0) {
                // When several rows match, the first one returned is used.
                updateTime = results.get(0).getUpdateTime();
                Log.i("invitedTime", results.get(0).getInvitedTime()+" "+System.currentTimeMillis()+" ");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final HashMap<String, Object> params = new HashMap<>();
        params.put("storeId", AppRuntime.getShop().getId());
        params.put("new", true);
        params.put("updateTime", updateTime);
        load(HttpHelper.Method.get, "/Account/list", params);
    }

    @Override
    public void onStart(RequestModel result) {

    }

    @Override
    public void onSuccess(RequestModel result) {
        // Only the response tagged with the loading action refreshes the list. The response body
        // is not read here; the records come from the local database.
        if (result.equalsAction("loading")) {
            findRecord();
            if (getModelAdapterDelegate() != null) {
                getModelAdapterDelegate().notifyDataSetChanged();
            }
        }
    }

    public void reFindRecord() {
        findRecord();
        if (getModelAdapterDelegate() != null) {
            getModelAdapterDelegate().notifyDataSetChanged();
        }
    }

    private void findRecord() {
        items.clear();
        List<Record> records = null;
        try {
            // Only this query can throw SQLException, so on failure the list stays empty and the
            // sort below runs on nothing.
            records = recordDao.queryForEq("customer_id", customer.getId());
            for (int i = 0; i < records.size(); i++) {
                RecordViewModel item = new RecordViewModel(records.get(i));
                item.setItemType(ITEM_TYPE_DAY_RECORD);
                items.add(item);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Collections.sort(items, createTimeDesc);
    }

    @Override
    public void onFailure(RequestModel result) {
        // A failed request still shows whatever records are stored locally.
        findRecord();
        if (getModelAdapterDelegate() != null) {
            getModelAdapterDelegate().notifyDataSetChanged();
        }
    }

    @Override
    public void onFinish(RequestModel result) {

    }

    @Override
    public int getItemTypeCount() {
        return ITEM_TYPE_DAY_RECORD + 1;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Adds the payment of every listed record as a float; an empty list gives 0.
     */
    public float getConsumeCount() {
        float count = 0;
        for (RecordViewModel item : items) {
            count += item.getRecord().getPayment();
        }
        return count;
    }

    @Override
    public RecordViewModel getItemModelWithPosition(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getCount() - 1.
        return items.get(position);
    }

    /**
     * The record is neither stored nor matched against items. A non-null record only triggers a
     * redraw, and null does nothing.
     */
    public void updateItem(Record record) {
        if (record != null) {
            if (getModelAdapterDelegate() != null) {
                getModelAdapterDelegate().notifyDataSetChanged();
            }
        }
    }

    /**
     * Only models implementing IModelAdapterItemSelected can be selected; for others nothing
     * changes. Selecting the item that is already selected unmarks and then remarks it, so it
     * stays selected.
     */
    public void selectItemWithPosition(int position) {
        RecordViewModel model = getItemModelWithPosition(position);
        if (model != null && model instanceof IModelAdapterItemSelected) {
            IModelAdapterItemSelected newSelectItem = (IModelAdapterItemSelected) model;
            if (selectedItem != null) {
                selectedItem.setSelected(false);
            }
            selectedItem = newSelectItem;
            selectedItem.setSelected(true);
            if (getModelAdapterDelegate() != null) {
                getModelAdapterDelegate().notifyDataSetChanged();
            }
        }
    }

    /**
     * The adapter is told to redraw before the field is cleared. With nothing selected the call
     * does nothing.
     */
    public void clearSelectItem() {
        if (selectedItem != null) {
            selectedItem.setSelected(false);
            if (getModelAdapterDelegate() != null) {
                getModelAdapterDelegate().notifyDataSetChanged();
            }
            selectedItem = null;
        }
    }
}
