/*
 * Stores a coupon template in tb_coupon_template and maps it from the server's JSON.
 * createWithParseJSON turns the JSONObject back into text and lets fastjson fill the fields
 * through the setters, with _id going to id; deletedTime arrives only this way, through
 * setDeletedTime. The same type also serves as the foreign reference inside a CouponCollection.
 */
package com.dalmelia.mzg.core.old.model.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A coupon template: spend payment, save value. It is valid either for duration days from sending
 * (duration > 0) or from startTime to endTime, both yyyyMMdd numbers such as 20150307.
 */
@DatabaseTable(daoClass = CouponTemplateDao.class, tableName = "tb_coupon_template")
public class CouponTemplate implements Serializable {
    @DatabaseField(columnName = "_id", id = true)
    @JSONField(name = "_id")
    private String id;
    @DatabaseField
    private String title;
    @DatabaseField
    private int payment;
    @DatabaseField
    private int value;
    /**
     * Boxed, so setDuration(null) or a NULL column gives null, and unboxing it in a comparison
     * would throw; a new template starts at 0 rather than null.
     */
    @DatabaseField
    private Long duration = 0L;
    /**
     * Boxed; a new template has both dates null until they are set.
     */
    @DatabaseField
    private Long startTime;
    @DatabaseField
    private Long endTime;
    /**
     * SERIALIZABLE keeps the whole array as one Java-serialized blob, so no query can match a
     * single term.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private String[] terms;
    @DatabaseField
    private long createdTime;
    @DatabaseField
    private long updateTime;
    /** Not a column: only a template parsed from the server can be marked deleted. */
    private long deletedTime;

    /**
     * Returns null when the JSON cannot be mapped.
     */
    public static CouponTemplate createWithParseJSON(JSONObject result) {
        try {
            // A key absent from the JSON leaves the field's initial value, e.g. duration 0L and
            // both dates null.
            return JSON.parseObject(result.toString(), CouponTemplate.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public String[] getTerms() {
        return terms;
    }

    public void setTerms(String[] terms) {
        this.terms = terms;
    }

    public long getCreatedTime() {
        return createdTime;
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

    /**
     * Only a value above 0 counts; a template read from the table has 0, since deletedTime is no
     * column.
     */
    public boolean isDeleted() {
        return deletedTime > 0;
    }
}
