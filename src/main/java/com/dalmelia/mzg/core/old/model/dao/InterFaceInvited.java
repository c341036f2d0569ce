package com.dalmelia.mzg.core.old.model.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Sync marker, one row per sync path (path is the key): the newest server updateTime stored for
 * that path, and invitedTime, when it was written. Callers reuse a marker only while its
 * invitedTime is within the last 15 days; an older one counts as absent and the path is fetched
 * whole again.
 */
@DatabaseTable(tableName = "tb_interface_invited")
public class InterFaceInvited {
    /**
     * There is no columnName, so the key column is named path, not _id as in the other tables.
     */
    @DatabaseField(id = true)
    private String path;
    @DatabaseField
    private long updateTime;
    @DatabaseField
    private long invitedTime;

    /**
     * There are no setters, so a marker changes only by building a new one here and saving it
     * under the same path.
     */
    public static InterFaceInvited createWithAll(String path, long updateTime, long invitedTime) {
        InterFaceInvited interFaceInvited = new InterFaceInvited();
        interFaceInvited.path = path;
        interFaceInvited.updateTime = updateTime;
        interFaceInvited.invitedTime = invitedTime;
        return interFaceInvited;
    }

    public String getPath() {
        return path;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getInvitedTime() {
        return invitedTime;
    }
}
