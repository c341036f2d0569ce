/*
 * Wraps one Record for the record list and submits it to /Account/info, using PUT to create, POST
 * to update and DELETE by id to remove. Each request shows a progress bar in onStart and hides it
 * in onFinish. On success the local database is brought in line and a weakly held listener gets a
 * message for that action, while PUT and POST failures pass the server's error text to the same
 * listener. The item type and selection flags let ListRecordViewModel show and select the wrapper
 * as an adapter row.
 */
package com.dalmelia.md.ui.record.model;

import com.alibaba.fastjson.JSONObject;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpErrorCode;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.IModelAdapterItemSelected;
import com.dalmelia.mzg.core.old.base.model.IModelItemType;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.Record;
import com.dalmelia.mzg.core.old.model.dao.RecordDao;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;

public class RecordViewModel extends ProgressViewModel implements IModelItemType, Serializable, IModelAdapterItemSelected {

    public enum Status {
        unUpload, uploadSucc, modify, delete
    }

    public interface OnRecordSubmitResponseListener {
        public void onRecordSubmitResponseSucc(String msg);

        public void onRecordSubmitResponseFailure(String info);
    }

    public enum PayType {
        CASH, CARD
    }

    private Record record;
    private final RecordDao recordDao = (RecordDao) AppRuntime.getDao(Record.class);
    private int itemType;
    /**
     * Held weakly so this model does not keep the listener alive, which means the caller must hold
     * its own reference; being transient, it is null after deserialization, and callbacks are then
     * skipped.
     */
    private transient WeakReference<OnRecordSubmitResponseListener> mOnRecordSubmitResponseListener;
    /**
     * Set by change() and cleared only by reset(); setSelected raises it whenever the selection
     * actually flips.
     */
    private boolean itemChange;
    private boolean isSelectd;

    public RecordViewModel() {
        super();
    }

    public RecordViewModel(Record record) {
        this();
        setRecord(record);
    }

    public static RecordViewModel createWithParseJSON(JSONObject json) {
        // The parser's result is wrapped as is, so a null Record gives a wrapper with no record.
        RecordViewModel record = new RecordViewModel(Record.createWithParseJSON(json));
        return record;
    }

    public void createNewRecord() {
        request(HttpHelper.Method.put, "/Account/info", getSubmitRecordParams());
    }

    public void updateRecord() {
        request(HttpHelper.Method.post, "/Account/info", getSubmitRecordParams());
    }

    public void deleteRecord() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Only the id is sent, and getRecord() must not be null here.
        params.put("_id", getRecord().getId());
        request(HttpHelper.Method.delete, "/Account/info", params);
    }

    public HashMap<String, Object> getSubmitRecordParams() {
        // Callers get null instead of a map when no record is set.
        if (getRecord() == null)
            return null;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("_id", getRecord().getId());
        params.put("remark", getRecord().getRemark());
        params.put("payment", getRecord().getPayment());
        params.put("payType", getRecord().getPayType());
        // Sent as a fixed value with every create and update.
        params.put("serviceType", 20000);
        // Optional details are added only when present, so absent ones are left out of the map
        // rather than stored as null.
        if (getRecord().getCommodityInfo() != null) {
            params.put("commodityInfo", getRecord().getCommodityInfo());
        }
        if (getRecord().getCustomerInfo() != null) {
            params.put("customerInfo", getRecord().getCustomerInfo());
        }
        return params;
    }

    @Override
    public void onStart(final RequestModel result) {
        showProgressBar("正在提交");
    }

    @Override
    public void onSuccess(final RequestModel result) {
        // The three checks are independent; the action of the finished request decides which local
        // change and message apply.
        if (result.equalsAction(HttpHelper.Method.put, "/Account/info")) {
            try {
                // The local copy is written only after the server accepted the change, and the
                // listener is told of success even if this write fails.
                recordDao.createOrUpdate(getRecord());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (getOnRecordSubmitResponseListener() != null) {
                getOnRecordSubmitResponseListener().onRecordSubmitResponseSucc("添加成功");
            }
        }
        if (result.equalsAction(HttpHelper.Method.post, "/Account/info")) {
            try {
                recordDao.createOrUpdate(getRecord());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (getOnRecordSubmitResponseListener() != null) {
                getOnRecordSubmitResponseListener().onRecordSubmitResponseSucc("修改成功");
            }
        }
        if (result.equalsAction(HttpHelper.Method.delete, "/Account/info")) {
            try {
                // The listener is called inside the try here, so a failed local delete produces no
                // callback.
                recordDao.deleteById(getRecord().getId());
                if (getOnRecordSubmitResponseListener() != null) {
                    getOnRecordSubmitResponseListener().onRecordSubmitResponseSucc("删除成功");
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(final RequestModel result) {
        // Only create and update failures are reported to the listener; a failed delete gets no
        // callback from this method.
        if (result.equalsAction(HttpHelper.Method.put, "/Account/info")) {
            if (getOnRecordSubmitResponseListener() != null) {
                getOnRecordSubmitResponseListener().onRecordSubmitResponseFailure(
                        HttpErrorCode.errorMsg(result.getResponseModel()));
            }

        } else if (result.equalsAction(HttpHelper.Method.post, "/Account/info")) {
            if (getOnRecordSubmitResponseListener() != null) {
                getOnRecordSubmitResponseListener().onRecordSubmitResponseFailure(
                        HttpErrorCode.errorMsg(result.getResponseModel()));
            }
        }
    }

    @Override
    public void onFinish(final RequestModel result) {
        dismissProgressBar();
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public OnRecordSubmitResponseListener getOnRecordSubmitResponseListener() {
        // Null when no listener was set, after deserialization, or once the listener has been
        // garbage-collected.
        return mOnRecordSubmitResponseListener == null ? null : mOnRecordSubmitResponseListener.get();
    }

    public void setOnRecordSubmitResponseListener(
            final OnRecordSubmitResponseListener listener) {
        this.mOnRecordSubmitResponseListener = new WeakReference<OnRecordSubmitResponseListener>(listener);
    }

    @Override
    public boolean isChanged() {
        return itemChange;
    }

    @Override
    public boolean isSelected() {
        return isSelectd;
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Only a real change of state marks the item changed, so setting the same value twice
        // leaves itemChange untouched.
        if (isSelectd != isSelected) {
            change();
        }
        isSelectd = isSelected;
    }

    @Override
    public void change() {
        itemChange = true;
    }

    @Override
    public void reset() {
        itemChange = false;
    }

    public Record getRecord() {
        return record;
    }

    public void setRecord(Record record) {
        this.record = record;
    }
}
