/*
 * Holds one payment record, stored by ORMLite in tb_record through RecordDao and filled from
 * server JSON by initDataWithParseJSON, which createWithParseJSON wraps so that it returns null on
 * failure. Like Order, it links a Customer and a Commodity by foreign key while copying the
 * customer's name and the commodity's title and first image into its own columns. Two display
 * dates are derived lazily from createdTime and cached in fields that are not stored.
 */
package com.dalmelia.mzg.core.old.model.dao;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dalmelia.mzg.core.old.base.model.IObjectModel;
import com.dalmelia.mzg.core.utils.CalenderUtils;

import java.io.Serializable;

@DatabaseTable(daoClass = RecordDao.class, tableName = "tb_record")
public class Record implements Serializable, IObjectModel {
    @DatabaseField(columnName = "_id", id = true)
    private String id;
    @DatabaseField
    private float payment;        //支付总额
    @DatabaseField
    private int payType;     //支付方式
    @DatabaseField
    private String remark;
    @DatabaseField
    private long createdTime;
    @DatabaseField
    private int serviceType;//服务类型

    /**
     * Not stored in the table, so a record loaded from the database reports isDeleted() as false.
     */
    private long deletedTime;//不为0说明此内容已删除，为删除时间的毫秒数
    @DatabaseField
    private long updateTime;
    /**
     * Only the customer's id is stored in customer_id; foreignAutoRefresh loads the whole Customer
     * when the record is read.
     */
    @DatabaseField(columnName = "customer_id", foreign = true, foreignAutoRefresh = true)
    private Customer customerInfo;//the customer which the record belongs to
    @DatabaseField
    private String customerName;//依附customerInfo只是String对应，当数据拉到本地时，这个属性将会保存
    @DatabaseField(columnName = "commodity_id", foreign = true, foreignAutoRefresh = true)
    private Commodity commodityInfo;
    @DatabaseField
    private String recordCommodityName;
    @DatabaseField
    private String recordCommodityImageUrl;
    /**
     * Cached display strings that are not persisted; each getter below fills its own field on
     * first request.
     */
    private String dateStr;
    private String listDateStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getPayment() {
        return payment;
    }

    public void setPayment(float payment) {
        this.payment = payment;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * Computed once from createdTime and then reused, so a later setCreatedTime does not change
     * the cached text; it uses the same format as getDateStr, so both return the same string for a
     * record.
     */
    public String getListDateStr() {
        if (TextUtils.isEmpty(listDateStr)) {
            listDateStr = CalenderUtils.getInstance().getFormat_yyy_MM_dd(createdTime);
        }
        return listDateStr;
    }

    /**
     * Uses the same lazy caching as getListDateStr, in its own field.
     */
    public String getDateStr() {
        if (TextUtils.isEmpty(dateStr)) {
            dateStr = CalenderUtils.getInstance().getFormat_yyy_MM_dd(createdTime);
        }
        return dateStr;
    }

    public String getRecordCommodityName() {
        return recordCommodityName;
    }

    public void setRecordCommodityName(String recordCommodityName) {
        this.recordCommodityName = recordCommodityName;
    }

    public String getRecordCommodityImageUrl() {
        return recordCommodityImageUrl;
    }

    public void setRecordCommodityImageUrl(String recordCommodityImageUrl) {
        this.recordCommodityImageUrl = recordCommodityImageUrl;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public Customer getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(Customer customerInfo) {
        this.customerInfo = customerInfo;
    }

    public int getServiceType() {
        return serviceType;
    }

    public void setServiceType(int serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public boolean initDataWithParseJSON(JSONObject result) {
        try {
            // Any exception in this block is printed and turns into false, including unboxing a
            // missing payment from getFloat or a failure in the nested Customer or Commodity
            // parsing; payType, createdTime, updateTime and deletedTime use the ...Value getters,
            // which give 0 for absent keys.
            setPayment(result.getFloat("payment"));
            setPayType(result.getIntValue("payType"));
            setId(result.getString("_id"));
            setRemark(result.getString("remark"));
            setCreatedTime(result.getLongValue("createdTime"));
            setUpdateTime(result.getLongValue("updateTime"));
            setDeletedTime(result.getLongValue("deletedTime"));
            // The customer name is copied even when the customer has no id, so a record can show a
            // name without a foreign link; customerInfo is set only for a non-empty id.
            JSONObject jsonObject = result.getJSONObject("customerInfo");
            if (jsonObject != null) {
                Customer customer = Customer.createWithParseJSON(jsonObject);
                if (!TextUtils.isEmpty(customer.getId())) {
                    setCustomerInfo(customer);
                    setCustomerName(customer.getName());
                } else {
                    setCustomerName(customer.getName());
                }
            }
            // The commodity follows the same rule: the title and first image are copied in both
            // branches, and the foreign link is set only when there is an id.
            jsonObject = result.getJSONObject("commodityInfo");
            if (jsonObject != null) {
                Commodity commodity = Commodity.createWithParseJSON(jsonObject);
                if (!TextUtils.isEmpty(commodity.getId())) {
                    setCommodityInfo(commodity);
                    setRecordCommodityName(commodity.getTitle());
                    // The image url is left unset when the commodity has no images.
                    if (!commodity.getImages().isEmpty()) {
                        setRecordCommodityImageUrl(commodity.getImages().get(0));
                    }
                } else {
                    setRecordCommodityName(commodity.getTitle());
                    if (!commodity.getImages().isEmpty()) {
                        setRecordCommodityImageUrl(commodity.getImages().get(0));
                    }
                }
            }
            // Reaching here means every field and nested object was parsed without an exception.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Callers get null instead of a partly filled Record when parsing fails, so they must check
     * the result.
     */
    public static Record createWithParseJSON(JSONObject result) {
        Record record = new Record();
        boolean succ = record.initDataWithParseJSON(result);
        if (!succ) {
            record = null;
        }
        return record;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Any positive deletedTime means deleted.
     */
    public boolean isDeleted() {
        return (deletedTime > 0) ? true : false;
    }

    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Commodity getCommodityInfo() {
        return commodityInfo;
    }

    public void setCommodityInfo(Commodity commodityInfo) {
        this.commodityInfo = commodityInfo;
    }
}
