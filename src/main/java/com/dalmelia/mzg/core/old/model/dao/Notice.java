package com.dalmelia.mzg.core.old.model.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A system notice with a page url. Whether the user opened it is kept locally in the open column.
 */
@DatabaseTable(tableName = "tb_notice")
public class Notice {
    /**
     * The server's _id is both the primary key column and the JSON key.
     */
    @DatabaseField(columnName = "_id", id = true)
    @JSONField(name = "_id")
    private String id;
    @DatabaseField
    private String content;
    @DatabaseField
    private String url;
    /**
     * There is no setter, so parsing from JSON leaves this false; saving a freshly parsed notice
     * over a stored one writes false back.
     */
    @DatabaseField
    private boolean open;
    @DatabaseField
    private long createdTime;
    @DatabaseField
    private long updateTime;
    /** Not a column: only a notice parsed from the server can be marked deleted. */
    private long deletedTime;

    /**
     * Returns null when the JSON cannot be mapped.
     */
    public static Notice createWithParseJSON(JSONObject result) {
        try {
            // A null argument throws inside the try and also ends in null.
            return JSON.parseObject(result.toString(), Notice.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isOpen() {
        return open;
    }

    /** Marks the notice as opened; save it to keep that. */
    public void open() {
        this.open = true;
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

    public boolean isDeleted() {
        // Zero, which is the default, and negative times count as not deleted.
        return deletedTime > 0;
    }
}
