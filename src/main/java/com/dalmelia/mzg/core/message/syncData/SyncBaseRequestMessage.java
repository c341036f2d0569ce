/*
 * Builds a GET sync request with no verifiers, tagged with a path name. It sends storeId, new=true
 * and an updateTime read from stored InterFaceInvited records for that path. updateTime is 0 when
 * no matching record exists or the query throws. The caller's key is set on the message last.
 */
package com.dalmelia.mzg.core.message.syncData;

import com.j256.ormlite.dao.Dao;
import com.dalmelia.core.message.HttpMessage;
import com.dalmelia.core.message.ResponseMessage;
import com.dalmelia.core.setting.HttpMethod;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;

import java.sql.SQLException;
import java.util.List;

public class SyncBaseRequestMessage extends HttpMessage {

    /**
     * Path name matched against the "path" column of InterFaceInvited records.
     */
    protected String updateTag;

    public SyncBaseRequestMessage(int key, String updateTag, Class<? extends ResponseMessage> responseMessageClass){
        super(null, null, responseMessageClass);
        this.updateTag = updateTag;
        setMethod(HttpMethod.GET);
        Dao<InterFaceInvited, ?> interFaceInvitedDao = AppRuntime.getDao(InterFaceInvited.class);
        // 0 is sent when no recent record for the path exists.
        long updateTime = 0;
        // 15 * 24 * 3600 * 1000 is 1,296,000,000 ms, which is under the int maximum, so the int
        // product does not overflow before it is subtracted.
        try {
            // last update time of this path within the past 15 days
            List<InterFaceInvited> invitedTime = interFaceInvitedDao.queryBuilder()
                    .where().gt("invitedTime", System.currentTimeMillis() - 15 * 24 * 3600 * 1000)
                    .and().eq("path", updateTag).query();
            // Takes the first returned row; the query sets no ordering.
            if(null != invitedTime && invitedTime.size() > 0){
                updateTime = invitedTime.get(0).getUpdateTime();
            }
        } catch (SQLException e) {
            // On a SQL error the trace is printed and updateTime stays 0.
            e.printStackTrace();
        }
        appendParam("storeId", AppRuntime.getShop().getId());
        appendParam("new", true);
        appendParam("updateTime", updateTime);
        setKey(key);
    }
}
