/*
 * Describes a published work, stored by ORMLite in tb_Product through ProductDao and built from
 * server JSON by fastjson bean mapping in createWithParseJSON. List-valued data is kept in string
 * columns: image URLs and category ids as JSON array text, and tags as one string joined with "#",
 * with getters that rebuild the lists from those strings on each call. The publish time lives in
 * the "createdTime" column, which is the column ProductDao sorts by.
 */
package com.dalmelia.mzg.core.old.model.dao;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dalmelia.mzg.core.old.base.model.IObjectModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 作品Model
 */

@DatabaseTable(daoClass = ProductDao.class,tableName = "tb_Product")
public class Product implements Serializable,IObjectModel {
    @JSONField(name = "_id")
    @DatabaseField(columnName = "_id",id = true)
    private String id;
    private String url;
    @DatabaseField
    private String title;           //标题
    @DatabaseField
    private String description;     //正文
    @DatabaseField
    private String tag;             //标签
    /**
     * Holds JSON array text, not a list; setImageUrlList serializes into it and getImageUrlList
     * parses it, so each get returns a new list.
     */
    @JSONField(name = "images")
    @DatabaseField
    private String imageUrlList;    //数组
    /**
     * Bound to the JSON key and the database column createdTime, which ProductDao orders by.
     */
    @JSONField(name = "createdTime")
    @DatabaseField(columnName = "createdTime")
    private long publishTime;                //作品创建/发布时间
    /**
     * Not a database field, so products loaded from the table report isDeleted() as false.
     */
    private long deletedTime;                // 作废时间
    @DatabaseField
    private long updateTime;
    /**
     * Not stored itself; categoryIdsJson carries the ids through the database.
     */
    @JSONField(name = "category")
    private List<String> categoryIds;
    @DatabaseField
    private String categoryIdsJson;
    /**
     * isTop treats only the value 1 as pinned.
     */
    @DatabaseField
    private int top; //作品是否置顶
    @DatabaseField
    private int share; // 点赞

    @Override
    public boolean initDataWithParseJSON(JSONObject result) {
        return false;
    }

    public static Product createWithParseJSON(JSONObject jsonObject){
        return JSON.parseObject(jsonObject.toString(),Product.class);
    }

    public boolean isTop() {
        return (top == 1);
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getShare() {
        return share;
    }

    public void setShare(int share) {
        this.share = share;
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

    public List<String> getImageUrlList() {
        return JSONObject.parseArray(imageUrlList,String.class);
    }

    public String getImageUrlListStr() {
        return imageUrlList;
    }

    public void setImageUrlList(List<String> imageUrlList) {
        this.imageUrlList = JSONObject.toJSONString(imageUrlList);
    }

    public long getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(long publishTime) {
        this.publishTime = publishTime;
    }

    public boolean isDeleted() {
        return (deletedTime > 0) ? true : false;
    }

    public void setDeletedTime(long deletedTime) {
        this.deletedTime = deletedTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTag() {
        return tag;
    }

    /**
     * Splits on "#", so "a#b" gives [a, b], and because String.split drops trailing empty parts,
     * "a#" gives [a]; a null or empty tag gives null rather than an empty list.
     */
    public ArrayList<String> getTags() {
        ArrayList<String> tmpList = null;
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        String[] tmpArray = tag.split("#");
        tmpList = new ArrayList<String>();
        Collections.addAll(tmpList, tmpArray);
        return tmpList;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Puts "#" only between items, so [a, b] becomes "a#b"; a null list stores the empty string,
     * which getTags then reads back as null, and an item that itself contains "#" comes back as
     * several tags.
     */
    public void setTags(List<String> tags) {
        StringBuilder tag = new StringBuilder();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                tag.append(tags.get(i));
                if (i != tags.size() - 1) {
                    tag.append("#");
                }
            }
        }
        this.tag = tag.toString();
    }

    /**
     * Rebuilds the list from categoryIdsJson on every call and overwrites the categoryIds field
     * with it, so a list placed directly in the field is replaced by what the JSON column holds.
     */
    public List<String> getCategoryIds() {
        categoryIds = JSONObject.parseArray(categoryIdsJson,String.class);
        return categoryIds;
    }

    public void setCategoryIds(List<String> categorys) {
        this.categoryIds = categorys;
        this.categoryIdsJson = JSONObject.toJSONString(categoryIds);
    }

    enum ProductAction{
        CREATE("Create"),       //新增记录
        DELETE("Delete"),       //删除
        UPDATE("Update");       //更新

        private String action;

        private ProductAction(String action){
            this.action = action;
        }
    }
}
