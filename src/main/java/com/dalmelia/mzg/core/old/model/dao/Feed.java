package com.dalmelia.mzg.core.old.model.dao;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The older community post model the recommend list parses: text, images and the update time
 * used as the paging cursor.
 */
public class Feed {
    private String content;
    /**
     * The server's key is image_urls; the field name alone would not match it.
     */
    @JSONField(name = "image_urls")
    private List<String> imageUrls;
    private long updated;

    /**
     * Returns null when the JSON cannot be mapped.
     */
    public static Feed createWithParseJSON(JSONObject result) {
        try {
            // Keys missing from the JSON leave content and imageUrls null and updated 0. A null
            // argument throws inside the try and also ends in null.
            return JSON.parseObject(result.toString(), Feed.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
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

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }
}
