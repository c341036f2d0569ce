/*
 * Stores, per path, the latest time up to which notifications have been viewed, as an ORMLite row
 * in tb_notify_viewed_records. The path is the primary key, so the table holds at most one row per
 * path, and createWithAll builds a filled instance in one call.
 */
package com.dalmelia.mzg.core.old.model.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 消息已读记录,对应server模型（NotifyViewedRecode）
 */
@DatabaseTable(tableName = "tb_notify_viewed_records")
public class NotifyViewedRecord {
    @DatabaseField(id = true)
    private String path;        //路径

    @DatabaseField
    private long latestTime;    //最后消息刷选时候

    public static NotifyViewedRecord createWithAll(String path, long latestTime){
        NotifyViewedRecord notifyViewedRecode = new NotifyViewedRecord();
        notifyViewedRecode.setPath(path);
        notifyViewedRecode.setLatestTime(latestTime);
        return notifyViewedRecode;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getLatestTime() {
        return latestTime;
    }

    public void setLatestTime(long latestTime) {
        this.latestTime = latestTime;
    }
}
