/*
 * Holds one row of tb_coupon_collection, which points at its template through the couponTemplateId
 * foreign column. A row is either built locally from a template, with payment and value copied and
 * the counts at zero, or parsed from the server's JSON, with every count read and the template
 * known only by id. Only totalNum and remainNum can change after creation.
 */
package com.dalmelia.mzg.core.old.model.dao;

import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A batch of coupons sent from one template: totalNum sent, tookNum taken by customers, remainNum
 * left, useNum used.
 */
@DatabaseTable(daoClass = CouponCollectionDao.class, tableName = "tb_coupon_collection")
public class CouponCollection {
    /**
     * Primary key; createCollectionWithCouponTemplate leaves it null, so setId has to supply it
     * before the row is stored.
     */
    @DatabaseField(columnName = "_id", id = true)
    private String id;
    /**
     * Stored as the template's id; foreignAutoRefresh makes ORMLite load the full template
     * whenever a collection is read from the table.
     */
    @DatabaseField(columnName = "couponTemplateId", foreign = true, foreignAutoRefresh = true)
    private CouponTemplate couponTemplate;
    /**
     * Copied from the template when built, so a later change to the template leaves this batch's
     * payment and value as they were.
     */
    @DatabaseField
    private int payment;
    @DatabaseField
    private int value;
    @DatabaseField
    private int totalNum;
    @DatabaseField
    private int tookNum;
    @DatabaseField
    private int remainNum;
    @DatabaseField
    private int useNum;
    @DatabaseField
    private long createdTime;
    @DatabaseField
    private long updateTime;
    /** Not a column: only a collection parsed from the server can be marked deleted. */
    private long deletedTime;

    /**
     * A new collection of the template, with its payment and value.
     */
    public static CouponCollection createCollectionWithCouponTemplate(CouponTemplate couponTemplate) {
        CouponCollection couponCollection = new CouponCollection();
        couponCollection.couponTemplate = couponTemplate;
        couponCollection.payment = couponTemplate.getPayment();
        couponCollection.value = couponTemplate.getValue();
        // Epoch milliseconds, which the DAO queries sort on, newest first; the id stays null and
        // the counts and updateTime stay 0.
        couponCollection.createdTime = System.currentTimeMillis();
        return couponCollection;
    }

    /**
     * Reads _id, couponTemplateId, the counts, payment, value and the times; returns null when the
     * parse fails.
     */
    public static CouponCollection createWithParseJSON(JSONObject result) {
        try {
            CouponCollection couponCollection = new CouponCollection();
            couponCollection.id = result.getString("_id");
            // Only the id is known here, enough for the foreign column; the template's other
            // fields stay unset until a DAO read refreshes it.
            CouponTemplate couponTemplate = new CouponTemplate();
            couponTemplate.setId(result.getString("couponTemplateId"));
            couponCollection.couponTemplate = couponTemplate;
            // getIntValue and getLongValue give 0 for a missing key, so a JSON without deletedTime
            // yields a collection that is not deleted.
            couponCollection.payment = result.getIntValue("payment");
            couponCollection.value = result.getIntValue("value");
            couponCollection.totalNum = result.getIntValue("totalNum");
            couponCollection.tookNum = result.getIntValue("tookNum");
            couponCollection.remainNum = result.getIntValue("remainNum");
            couponCollection.useNum = result.getIntValue("useNum");
            couponCollection.createdTime = result.getLongValue("createdTime");
            couponCollection.updateTime = result.getLongValue("updateTime");
            couponCollection.deletedTime = result.getLongValue("deletedTime");
            return couponCollection;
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

    public CouponTemplate getCouponTemplate() {
        return couponTemplate;
    }

    public int getPayment() {
        return payment;
    }

    public int getValue() {
        return value;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getTookNum() {
        return tookNum;
    }

    public int getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(int remainNum) {
        this.remainNum = remainNum;
    }

    public int getUseNum() {
        return useNum;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    /**
     * deletedTime is no column, so a collection read from the table reports false here.
     */
    public boolean isDeleted() {
        return deletedTime > 0;
    }
}
