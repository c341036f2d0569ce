/*
 * Once a sync response is parsed, records an InterFaceInvited row holding the subclass's
 * updateTag, its greatestUpdateTime and the current clock time. Whatever values subclasses leave
 * in those two protected fields are what get stored.
 */
package com.dalmelia.mzg.core.response.syncData;

import com.j256.ormlite.dao.Dao;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;
import com.dalmelia.mzg.core.response.MzgHttpResponseMessage;

import java.sql.SQLException;

public abstract class SyncBaseResponse<DATA_TYPE> extends MzgHttpResponseMessage<DATA_TYPE> {

    protected long greatestUpdateTime;
    protected String updateTag;

    private Dao<InterFaceInvited, ?> interFaceInvitedDao
            = AppRuntime.getDao(InterFaceInvited.class);

    @Override
    protected void onPostParsed(DATA_TYPE dataType) {
        InterFaceInvited interFaceInvited
                = InterFaceInvited.createWithAll(updateTag,
                greatestUpdateTime, System.currentTimeMillis());
        // A database failure is only printed and does not change the parse result.
        try {
            interFaceInvitedDao.createOrUpdate(interFaceInvited);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
