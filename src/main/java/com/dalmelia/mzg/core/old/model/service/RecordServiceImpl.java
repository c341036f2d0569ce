/*
 * Implements RecordService over RecordDao and reports outcomes to the caller's ProtocolCallBack.
 * Local create, update and delete call the DAO directly and answer synchronously, either with a
 * response wrapping the record or with an error response on SQLException. The Net variants give
 * the DAO an anonymous callback that relays the result to the caller. After a successful network
 * create, that callback also writes the record locally before reporting.
 */
package com.dalmelia.mzg.core.old.model.service;

import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.RecordListProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.RecordProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;
import com.dalmelia.mzg.core.old.model.dao.Record;
import com.dalmelia.mzg.core.old.model.dao.RecordDao;

import java.sql.SQLException;

public class RecordServiceImpl implements RecordService {

    /**
     * Each instance gets its own DAO reference from AppRuntime at construction; unlike
     * ProductServiceImpl, there is no shared instance.
     */
    private RecordDao recordDao = AppRuntime.getDao(Record.class);

    @Override
    public void createRecord(Record newRecord, ProtocolCallBack<RecordProtocol> cb) {
        try {
            recordDao.create(newRecord);
            cb.onSuccess(ResponseProtocol.createSuccResponse(RecordProtocol.class, newRecord));
        } catch (SQLException e) {
            e.printStackTrace();
            cb.onFailture(ResponseProtocol.createErrorResponse());
        }
    }

    @Override
    public void createRecordNet(final Record newRecord, final ProtocolCallBack<RecordProtocol> cb) {
        // The wrapping callback lets the local update run between the network success and the
        // caller's notification.
        recordDao.createRecordNet(newRecord, new ProtocolCallBack<RecordProtocol>() {
            @Override
            public void onSuccess(RecordProtocol response) {
                try {
                    // Saves the record locally once the server call succeeds. The caller receives
                    // a response built from newRecord, not the server's response. An SQLException
                    // here turns the network success into a failure for the caller.
                    recordDao.update(newRecord);
                    cb.onSuccess(ResponseProtocol.createSuccResponse(RecordProtocol.class, newRecord));
                } catch (SQLException e) {
                    e.printStackTrace();
                    cb.onFailture(ResponseProtocol.createErrorResponse());
                }
                // The base onSuccess runs after the caller has been notified, whichever way the
                // local update went.
                super.onSuccess(response);
            }

            @Override
            public void onFailture(ResponseProtocol response) {
                cb.onFailture(response);
                super.onFailture(response);
            }
        });
    }

    @Override
    public void updateRecord(Record newRecord, ProtocolCallBack<RecordProtocol> cb) {
        try {
            recordDao.update(newRecord);
            cb.onSuccess(ResponseProtocol.createSuccResponse(RecordProtocol.class, newRecord));
        } catch (SQLException e) {
            e.printStackTrace();
            cb.onFailture(ResponseProtocol.createErrorResponse());
        }
    }

    @Override
    public void updateRecordNet(Record newRecord, ProtocolCallBack<RecordProtocol> cb) {

    }

    @Override
    public void queryAllList(ProtocolCallBack<RecordListProtocol> cb) {

    }

    @Override
    public void queryAllNetList(final ProtocolCallBack<RecordListProtocol> cb) {
        // Passes the server's list or error through unchanged, then calls the base handler.
        recordDao.queryAllRecordNet(new ProtocolCallBack<RecordListProtocol>() {
            @Override
            public void onSuccess(RecordListProtocol response) {
                cb.onSuccess(response);
                super.onSuccess(response);
            }

            @Override
            public void onFailture(ResponseProtocol response) {
                cb.onFailture(response);
                super.onFailture(response);
            }
        });
    }

    @Override
    public void deleteRecord(Record newRecord, ProtocolCallBack cb) {
        try {
            // Removes the row outright, whereas ProductServiceImpl only marks products as deleted.
            recordDao.delete(newRecord);
            cb.onSuccess(ResponseProtocol.createSuccResponse(RecordProtocol.class, newRecord));
        } catch (SQLException e) {
            e.printStackTrace();
            cb.onFailture(ResponseProtocol.createErrorResponse());
        }
    }

    @Override
    public void deleteRecordNet(Record newRecord, ProtocolCallBack<ResponseProtocol> cb) {
        // The caller's callback goes straight to the DAO, with no local step.
        recordDao.deleteRecordNet(newRecord, cb);
    }
}
