/*
 * Maps a coupon a customer took, from the server's JSON through fastjson (with the id read from
 * "_id") onto an ORMLite row in tb_coupon. It links to its template by couponTemplateId and
 * records the customer's name and phone number along with whether it was used. Deletion is known
 * only from deletedTime, which is parsed from the server but never stored as a column. A coupon
 * read back from the table therefore always reports isDeleted as false.
 */
package com.dalmelia.mzg.core.old.model.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A coupon a customer took from a template, mapped from the server's JSON by fastjson.
 */
@DatabaseTable(daoClass = CouponDao.class, tableName = "tb_coupon")
public class Coupon {
    @DatabaseField(columnName = "_id", id = true)
    @JSONField(name = "_id")
    private String id;
    /**
     * This links the coupon to the template it was taken from.
     */
    @DatabaseField
    private String couponTemplateId;
    @DatabaseField
    private String title;
    @DatabaseField
    private int payment;
    @DatabaseField
    private int value;
    /** The customer who took it. */
    @DatabaseField
    private String name;
    @DatabaseField
    private String phonenum;
    /**
     * This tracks the coupon's used state in the stored row.
     */
    @DatabaseField
    private boolean used;
    @DatabaseField
    private long createdTime;
    @DatabaseField
    private long updateTime;
    /** Not a column: only a coupon parsed from the server can be marked deleted. */
    private long deletedTime;

    /**
     * Returns null when the JSON cannot be mapped.
     */
    public static Coupon createWithParseJSON(JSONObject result) {
        // The JSONObject goes round through its text form to reach the typed class. Any failure,
        // including a null argument, is printed and then yields null, so callers must check for
        // null.
        try {
            return JSON.parseObject(result.toString(), Coupon.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCouponTemplateId(String couponTemplateId) {
        this.couponTemplateId = couponTemplateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPayment() {
        return payment;
    }

    public void setPayment(int payment) {
        this.payment = payment;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhonenum() {
        return phonenum;
    }

    public void setPhonenum(String phonenum) {
        this.phonenum = phonenum;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public boolean isDeleted() {
        // Any positive time marks the coupon deleted, so both 0 (the default) and a negative value
        // read as not deleted.
        return deletedTime > 0;
    }
}
