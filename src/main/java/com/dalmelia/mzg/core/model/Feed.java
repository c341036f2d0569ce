/*
 * Maps a community post from the server's JSON through fastjson, with the id read from "_id" and
 * the images from "image_urls". Tags are held in one string and turned into a list only on
 * request, so the string is the copy that gets serialized. The like state and the like count
 * change together through like and unlike, so a repeated tap cannot count twice. The post also
 * carries a local flag, which is marked once the author object has been replaced.
 */
package com.dalmelia.mzg.core.model;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.dalmelia.http.ILatestId;
import com.dalmelia.http.IUpdated;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A community post: text, images, tags, share link, author, counters, like state, gallery flag and
 * comments. Tags are kept joined with '#' in tag, the form sent to the server.
 */
public class Feed implements Serializable, IUpdated, ILatestId {

    @JSONField(name = "_id")
    private String id;
    private String title;
    private String url;
    private String from;
    private String content;
    @JSONField(name = "image_urls")
    private List<String> imageUrls;
    private String tag;
    private int type;
    private User userInfo;
    private long createdTime;
    private long updated;
    private int likeCount;
    private boolean liked;
    private int commentCount;
    private List<Comment> comments;
    private boolean disable;
    private boolean inGallery;
    /** Local only: the author was already swapped for the live account object. */
    private transient boolean checkedUserInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The post's own id is the value reported as the ILatestId id.
     */
    @Override
    public String getLatestId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }

    public void setImageUrls(List<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * The tags split from tag, or null when there is none.
     */
    @JSONField(serialize = false, deserialize = false)
    public ArrayList<String> getTags() {
        // Both a null tag and an empty tag give null rather than an empty list, so callers must
        // check for null before they loop.
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        ArrayList<String> tags = new ArrayList<String>();
        // For example, "hair#nails" gives ["hair", "nails"]. String.split keeps a leading empty
        // piece, so "#hair" gives ["", "hair"], but it drops trailing empty pieces.
        Collections.addAll(tags, tag.split("#"));
        return tags;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setTags(List<String> tags) {
        // ["hair", "nails"] becomes "hair#nails". An empty list joins to "", which getTags then
        // reports as null.
        this.tag = tags == null ? null : TextUtils.join("#", tags);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    @Override
    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    /** Marks the post liked by this user and counts the like. */
    public void like() {
        // The guard makes the call idempotent: a second like() leaves likeCount unchanged.
        if (!liked) {
            liked = true;
            likeCount++;
        }
    }

    /** Takes this user's like back. */
    public void unlike() {
        // Only a liked post loses a count here, so calling unlike() twice takes off just one like.
        if (liked) {
            liked = false;
            likeCount--;
        }
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

    public boolean isDisable() {
        return disable;
    }

    public void setDisable(boolean disable) {
        this.disable = disable;
    }

    public boolean isInGallery() {
        return inGallery;
    }

    public void setInGallery(boolean inGallery) {
        this.inGallery = inGallery;
    }

    /**
     * serialize=false keeps this local flag out of the JSON that fastjson writes.
     */
    @JSONField(serialize = false)
    public boolean isCheckedUserInfo() {
        return checkedUserInfo;
    }

    /**
     * The flag only goes one way; nothing in this class sets it back to false.
     */
    public void checkedUserInfo() {
        checkedUserInfo = true;
    }
}
