/*
 * Keeps a locally stored list of account records in step with the server and lays it out for an
 * adapter as date groups, each followed by a summary item holding that group's payment total.
 * load() asks /Account/list only for changes after the last stored sync marker, and onSuccess
 * writes them to the database on a background thread. After those writes, findRecord rebuilds
 * items and sections from the database on the UI thread. updateItem later patches both structures
 * in place for a single saved record, and shiftSections keeps the section indices valid after each
 * insert.
 */
package com.dalmelia.md.ui.record.model;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.j256.ormlite.dao.Dao;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.IModelAdapterItemSelected;
import com.dalmelia.mzg.core.old.base.model.IModelItemType;
import com.dalmelia.mzg.core.old.base.model.ListAdapterViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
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
import java.util.Map;

public class ListRecordViewModel extends ListAdapterViewModel implements Serializable {

    public static final int ITEM_TYPE_DAY_RECORD = 0;
    public static final int ITEM_TYPE_MONTH_RECORD_AMOUNT = ITEM_TYPE_DAY_RECORD + 1;

    /**
     * The item last marked selected by selectItemWithPosition; it is unselected again when another
     * item is picked or clearSelectItem runs.
     */
    private IModelAdapterItemSelected selectedItem;

    public static final String RECORD_LIST = "RECORD_LIST";
    /**
     * Flat display list in adapter order: RecordViewModel rows of type ITEM_TYPE_DAY_RECORD, with
     * each date group closed by a MonthRecordAmount of type ITEM_TYPE_MONTH_RECORD_AMOUNT.
     */
    private List<IModelItemType> items = new ArrayList<IModelItemType>();
    /**
     * Maps a list date string to the index in items of that date's summary item; any insert into
     * items must shift these indices, or updateItem will cast the wrong element.
     */
    private HashMap<String, Integer> sections = new HashMap<String, Integer>();

    // Newest records first
    private Comparator<RecordViewModel> createTimeDesc = new Comparator<RecordViewModel>() {
        @Override
        public int compare(RecordViewModel lhs, RecordViewModel rhs) {
            // Arguments are swapped so a larger createdTime sorts earlier; a negative result means
            // lhs is newer than rhs, and zero means equal created times, which updateItem treats
            // as the same record.
            return Long.compare(rhs.getRecord().getCreatedTime(),
                    lhs.getRecord().getCreatedTime());
        }
    };

    private RecordDao recordDao = (RecordDao) AppRuntime.getDao(Record.class);
    private Dao<InterFaceInvited, ?> interFaceInvitedDao = AppRuntime.getDao(InterFaceInvited.class);

    @Override
    public void load() {
        // Stays zero when no marker row is found or the query fails.
        long updateTime = 0;
        try {
            // Only a marker written within the last 15 days counts; the window is 1,296,000,000
            // ms, which still fits in int arithmetic.
            List<InterFaceInvited> list = interFaceInvitedDao.queryBuilder()
                    .where().gt("invitedTime", System.currentTimeMillis() - (15 * 24 * 60 * 60 * 1000))
                    .and().eq("path", "Account").query();
            if (list != null && list.size() > 0) {
                // If several rows match, the first one returned is used.
                updateTime = list.get(0).getUpdateTime();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("new", true);
        params.put("updateTime", updateTime);
        // The marker travels in the request params, where parseResult reads it back as its
        // starting maximum.
        load(HttpHelper.Method.get, "/Account/list", params);
    }

    @Override
    public void onStart(final RequestModel result) {
    }

    @Override
    public void onSuccess(final RequestModel result) {
        // Other actions are ignored, so only the load request changes the list here.
        if (result.equalsAction("loading")) {
            // Database writes run off the UI thread; the rebuild and adapter notifications run in
            // onPostExecute on the UI thread, after every write has finished.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    parseResult(result);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    findRecord();
                    notifyModelDelegate(RECORD_LIST);
                    if (getModelAdapterDelegate() != null) {
                        getModelAdapterDelegate().notifyDataSetChanged();
                    }
                }

            }.execute();
        }
    }

    @Override
    public void onFailure(final RequestModel result) {
        // Falls back to what is already stored locally, so a failed request still shows the cached
        // records.
        findRecord();
        if (getModelAdapterDelegate() != null) {
            getModelAdapterDelegate().notifyDataSetChanged();
        }
    }

    @Override
    public void onFinish(final RequestModel result) {
    }

    private void parseResult(RequestModel result) {
        JSONArray list = result.getResponseModel().getResult()
                .getJSONObject("data").getJSONArray("list");
        // Starts from the marker sent with the request and rises to the largest updateTime seen,
        // so an empty list stores the old marker again.
        long updateTime = (long) result.getParams().get("updateTime");
        for (int i = 0; i < list.size(); i++) {
            Record record = Record.createWithParseJSON(list.getJSONObject(i));
            // Entries for which the parser returns null are skipped and do not affect the marker.
            if (record != null) {
                if (record.getUpdateTime() > updateTime) {
                    updateTime = record.getUpdateTime();
                }
                try {
                    // Records flagged as deleted remove the local row; all others are inserted or
                    // overwritten.
                    if (record.isDeleted()) {
                        recordDao.delete(record);
                    } else {
                        recordDao.createOrUpdate(record);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // Written after the loop, so the next load asks only for changes newer than the largest
        // updateTime in this response.
        InterFaceInvited invited = InterFaceInvited.createWithAll("Account", updateTime, System.currentTimeMillis());
        try {
            interFaceInvitedDao.createOrUpdate(invited);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the list from the database without a network request.
     */
    public void refindRecord() {
        findRecord();
        if (getModelAdapterDelegate() != null) {
            getModelAdapterDelegate().notifyDataSetChanged();
        }
    }

    private void findRecord() {
        // Both structures are rebuilt from scratch, so no earlier positions survive.
        items.clear();
        sections.clear();
        List<RecordViewModel> recordList = new ArrayList<>();
        try {
            List<Record> list = recordDao.queryForAll();
            for (int i = 0; i < list.size(); i++) {
                RecordViewModel viewModel = new RecordViewModel(list.get(i));
                viewModel.setItemType(ITEM_TYPE_DAY_RECORD);
                recordList.add(viewModel);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The grouping below only compares each record with the group in progress, so it depends
        // on this sorted order.
        Collections.sort(recordList, createTimeDesc);

        // Each date group is followed by a summary item holding its total payment
        String date = "";
        float total = 0;
        // Example: list dates A, A, B give items [A1, A2, sum A, B1, sum B] and sections {A=2,
        // B=4}.
        for (int i = 0; i < recordList.size(); i++) {
            RecordViewModel record = recordList.get(i);
            if (date.equals(record.getRecord().getListDateStr())) {
                total += record.getRecord().getPayment();
                items.add(record);
            } else {
                // Skipped for the first record, when no group is open yet.
                if (!TextUtils.isEmpty(date)) {
                    MonthRecordAmount amount = new MonthRecordAmount();
                    amount.setItemType(ITEM_TYPE_MONTH_RECORD_AMOUNT);
                    amount.setAmount(total);
                    amount.setDateStr(date);
                    items.add(amount);
                    sections.put(date, items.size() - 1);
                }
                date = record.getRecord().getListDateStr();
                total = 0;
                items.add(record);
                total += record.getRecord().getPayment();
            }
        }
        // Closes the last open group; with no records nothing is added, so an empty database gives
        // an empty list.
        if (items.size() > 0) {
            MonthRecordAmount amount = new MonthRecordAmount();
            amount.setItemType(ITEM_TYPE_MONTH_RECORD_AMOUNT);
            amount.setAmount(total);
            amount.setDateStr(date);
            items.add(amount);
            sections.put(date, items.size() - 1);
        }
    }

    @Override
    public int getItemType(int position) {
        return ((IModelItemType) getItemModelWithPosition(position)).getItemType();
    }

    @Override
    public int getItemTypeCount() {
        // Matches the two item type constants.
        return 2;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItemModelWithPosition(int position) {
        return items.get(position);
    }

    /**
     * Applies one saved record to the displayed list in place, without reloading from the
     * database.
     */
    public void updateItem(Record record) {
        if (record != null) {
            RecordViewModel model = new RecordViewModel();
            // Zero is ITEM_TYPE_DAY_RECORD.
            model.setItemType(0);
            model.setRecord(record);
            Integer sec = sections.get(record.getListDateStr());
            if (sec != null) {
                MonthRecordAmount amount = (MonthRecordAmount) items.get(sec);
                // The new payment is added first; in the replace case the old payment is
                // subtracted below, leaving a net change of new minus old, so 30 replaced by 50
                // adds 20.
                amount.setAmount(amount.getAmount() + record.getPayment());

                boolean isFind = false;
                boolean isUpdate = false;
                // Walks upward from just above the summary through this date's rows, which are
                // newest first, stopping at the previous group's summary, at a row with the same
                // created time, or at the first row newer than the new one.
                int i = sec - 1;
                for (; i >= 0; i--) {
                    if (items.get(i) instanceof MonthRecordAmount) {
                        isFind = true;
                        break;
                    } else {
                        int r = createTimeDesc.compare((RecordViewModel) items.get(i), model);
                        if (r == 0) {
                            isUpdate = true;
                            break;
                        } else if (r < 0) {
                            break;
                        }
                    }
                }
                // Example: rows A1 (time 5) and A2 (time 3) with the summary at 2; a new record
                // with time 4 passes A2, stops at A1 with a negative result, is inserted at 1, and
                // the summary index moves to 3.
                if (isFind) {
                    items.add(i + 1, model);
                    shiftSections(i + 1, 1);
                } else if (isUpdate) {
                    amount.setAmount(amount.getAmount()
                            - ((RecordViewModel) items.get(i)).getRecord().getPayment());
                    items.remove(i);
                    items.add(i, model);
                } else {
                    items.add(i + 1, model);
                    shiftSections(i + 1, 1);
                }
            } else {
                // A date with no summary yet opens a new group at the very top: the row goes to 0,
                // its summary to 1, and every existing section moves down by 2.
                items.add(0, model);
                MonthRecordAmount amount = new MonthRecordAmount();
                // One is ITEM_TYPE_MONTH_RECORD_AMOUNT.
                amount.setItemType(1);
                amount.setAmount(record.getPayment());
                amount.setDateStr(record.getListDateStr());
                items.add(1, amount);
                // The shift runs before the new entry is added, otherwise the new entry would be
                // shifted too.
                shiftSections(0, 2);
                sections.put(record.getListDateStr(), 1);
            }
            if (getModelAdapterDelegate() != null) {
                getModelAdapterDelegate().notifyDataSetChanged();
            }
            notifyModelDelegate(RECORD_LIST);
        }
    }

    /**
     * Adds by to every stored summary index at or after from, keeping sections aligned with items
     * after by elements are inserted at from.
     */
    private void shiftSections(int from, int by) {
        for (Map.Entry<String, Integer> entry : sections.entrySet()) {
            if (entry.getValue() >= from) {
                entry.setValue(entry.getValue() + by);
            }
        }
    }

    public void selectItemWithPosition(int position) {
        Object dataSource = getItemModelWithPosition(position);
        // Summary items that do not implement the selection interface are ignored and leave the
        // current selection as it is.
        if (dataSource != null && dataSource instanceof IModelAdapterItemSelected) {
            IModelAdapterItemSelected item = (IModelAdapterItemSelected) dataSource;
            if (selectedItem != null) {
                selectedItem.setSelected(false);
            }
            selectedItem = item;
            selectedItem.setSelected(true);
            if (getModelAdapterDelegate() != null) {
                getModelAdapterDelegate().notifyDataSetChanged();
            }
        }
    }

    public void clearSelectItem() {
        if (selectedItem != null) {
            // Flips the flag rather than setting it false; for an item selected through
            // selectItemWithPosition this clears it.
            selectedItem.setSelected(!selectedItem.isSelected());
            selectedItem = null;
            if (getModelAdapterDelegate() != null) {
                getModelAdapterDelegate().notifyDataSetChanged();
            }
        }
    }
}
