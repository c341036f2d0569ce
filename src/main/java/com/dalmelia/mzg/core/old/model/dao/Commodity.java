/*
 * Describes a sellable service item that is stored in both ways at once: as an ORMLite row in
 * tb_commodity and as fastjson JSON. The lists for images and category ids are kept as JSON text
 * columns and are converted on every get and set. The JSON form comes from the getters, so the
 * keys are "images" and "category", not the column names, and "deleted" is left out. Deletion is
 * known only from deletedTime, a server field that is never written to the table.
 */
package com.dalmelia.mzg.core.old.model.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * A service item the shop sells. Mapped from the server's JSON by fastjson; toString gives that
 * JSON, which is how it travels as a request parameter. Image urls and category ids are stored as
 * JSON text columns.
 */
@DatabaseTable(daoClass = CommodityDao.class, tableName = "tb_commodity")
public class Commodity implements Serializable {
    @DatabaseField(columnName = "_id", id = true)
    @JSONField(name = "_id")
    private String id;
    @DatabaseField
    private String title;
    @DatabaseField
    private String description;
    /**
     * Holds the image urls as JSON array text, for example ["a.jpg","b.jpg"], because a single
     * column cannot store a list.
     */
    @DatabaseField
    private String imagesJson;
    @DatabaseField
    private double price;
    @DatabaseField
    private String priceList;
    @DatabaseField
    private String categoryIdsJson;
    @DatabaseField
    private String quantifier;
    @DatabaseField
    private String tag;
    @DatabaseField
    private boolean serviceToHome;
    @DatabaseField
    private boolean serviceInStore;
    /** 1: shown on the micro site, 0: hidden. */
    @DatabaseField
    private int show;
    @DatabaseField
    private int saleCount;
    @DatabaseField
    private long createdTime;
    @DatabaseField
    private long updateTime;
    /** Not a column: only a commodity parsed from the server can be marked deleted. */
    private long deletedTime;

    /**
     * Returns null when the JSON cannot be mapped.
     */
    public static Commodity createWithParseJSON(JSONObject result) {
        // The JSONObject goes round through its text form to reach the typed class. Any failure,
        // including a null argument, is printed and then yields null.
        try {
            return JSON.parseObject(result.toString(), Commodity.class);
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The list is parsed again from the text on every call, so changes to the returned list do not
     * reach this object; call setImages to store them.
     */
    public List<String> getImages() {
        return JSON.parseArray(imagesJson, String.class);
    }

    /**
     * The whole list is stored again as JSON text, for example ["a.jpg"] becomes "[\"a.jpg\"]".
     */
    public void setImages(List<String> images) {
        this.imagesJson = JSON.toJSONString(images);
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getPriceList() {
        return priceList;
    }

    public void setPriceList(String priceList) {
        this.priceList = priceList;
    }

    /**
     * Both the getter and the setter bind the JSON key "category" to the categoryIdsJson column,
     * in the same way images are stored.
     */
    @JSONField(name = "category")
    public List<String> getCategoryIds() {
        return JSON.parseArray(categoryIdsJson, String.class);
    }

    @JSONField(name = "category")
    public void setCategoryIds(List<String> categoryIds) {
        this.categoryIdsJson = JSON.toJSONString(categoryIds);
    }

    public String getQuantifier() {
        return quantifier;
    }

    public void setQuantifier(String quantifier) {
        this.quantifier = quantifier;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isServiceToHome() {
        return serviceToHome;
    }

    public void setServiceToHome(boolean serviceToHome) {
        this.serviceToHome = serviceToHome;
    }

    public boolean isServiceInStore() {
        return serviceInStore;
    }

    public void setServiceInStore(boolean serviceInStore) {
        this.serviceInStore = serviceInStore;
    }

    /**
     * For example, show = 1 returns true, while 0 or 2 returns false.
     */
    public boolean isShow() {
        return show == 1;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getSaleCount() {
        return saleCount;
    }

    public void setSaleCount(int saleCount) {
        this.saleCount = saleCount;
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
     * This stays out of the JSON so that toString does not send a derived "deleted" key.
     */
    @JSONField(serialize = false)
    public boolean isDeleted() {
        return deletedTime > 0;
    }

    @Override
    public String toString() {
        // The result is the request parameter form; it is built from the getters, so the private
        // text columns appear only as their parsed lists.
        return JSON.toJSONString(this);
    }
}
