/*
 * Serializable comment record bound by fastjson: the "_id" key maps to id and "time" to
 * createdTime, other keys bind by property name, and replyUserInfo tells a reply apart from a
 * top-level comment.
 */
package com.dalmelia.mzg.core.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 评论
 */
public class Comment implements Serializable {

    @JSONField(name = "_id")
    private String id;

    private String feedId;

    private String content;
    /**
     * Author of the comment, as a nested User object.
     */
    private User userInfo;

    /**
     * Kept as the raw long delivered under "time"; no unit conversion happens here.
     */
    @JSONField(name = "time")
    private long createdTime;

    //如果不为null，说明是回复别人的
    private User replyUserInfo;

    public String getId() {
        return id;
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

    public User getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(User userInfo) {
        this.userInfo = userInfo;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public User getReplyUserInfo() {
        return replyUserInfo;
    }

    public void setReplyUserInfo(User replyUserInfo) {
        this.replyUserInfo = replyUserInfo;
    }

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

}
