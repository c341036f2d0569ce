package com.dalmelia.mzg.core.old.model.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.dalmelia.http.ILatestCreateTime;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.model.User;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A community notice to the user about a feed: type 1 like, 2 comment, 4 reply, 5 favourite, by
 * userInfo. Mapped from the server's JSON by fastjson; the user and the feed are stored
 * serialized.
 */
@DatabaseTable(tableName = "tb_message")
public class Message implements ILatestCreateTime {
    @DatabaseField(columnName = "_id", id = true)
    @JSONField(name = "_id")
    private String id;
    @DatabaseField
    private int type;
    @DatabaseField
    private String content;
    /**
     * These are stored as Java-serialized blobs, so User and this Feed must be Serializable; a
     * change to either class's serial form can leave older rows unreadable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private User userInfo;
    /**
     * This Feed is com.dalmelia.mzg.core.model.Feed, not the Feed in this package.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private Feed feed;
    /**
     * This is named createTime, unlike createdTime in the other tables; its getter implements
     * ILatestCreateTime.
     */
    @DatabaseField
    private long createTime;
    @DatabaseField
    private long updateTime;
    /** Not a column: only a message parsed from the server can be marked deleted. */
    private long deletedTime;

    /**
     * Returns null when the JSON cannot be mapped.
     */
    public static Message createWithParseJSON(JSONObject result) {
        try {
            // A null argument throws inside the try and also ends in null.
            return JSON.parseObject(result.toString(), Message.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public Feed getFeed() {
        return feed;
    }

    public void setFeed(Feed feed) {
        this.feed = feed;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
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
        return deletedTime > 0;
    }
}
