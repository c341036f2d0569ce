package com.dalmelia.mzg.core.old.model.dao;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A commodity category, mapped from the server's JSON by fastjson.
 */
@DatabaseTable(daoClass = CategoryDao.class, tableName = "tb_category")
public class Category {
    /**
     * The server "_id" doubles as the primary key column.
     */
    @DatabaseField(columnName = "_id", id = true)
    @JSONField(name = "_id")
    private String id;
    @DatabaseField
    private String title;
    @DatabaseField
    private long updateTime;
    /** Not a column: only a category parsed from the server can be marked deleted. */
    private long deletedTime;

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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
     * A positive deletedTime means deleted. 0, the default and the value after loading from the
     * table, means present.
     */
    public boolean isDeleted() {
        return deletedTime > 0;
    }
}
