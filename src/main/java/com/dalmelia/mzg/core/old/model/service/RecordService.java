/*
 * Contract for record storage, with each operation in a local form and a Net form; results are
 * delivered through a ProtocolCallBack rather than returned.
 */
package com.dalmelia.mzg.core.old.model.service;

import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.RecordListProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.RecordProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;
import com.dalmelia.mzg.core.old.model.dao.Record;

public interface RecordService {
    void createRecord(final Record newRecord, ProtocolCallBack<RecordProtocol> cb);

    void createRecordNet(final Record newRecord, ProtocolCallBack<RecordProtocol> cb);

    void updateRecord(Record newRecord, ProtocolCallBack<RecordProtocol> cb);

    void updateRecordNet(Record newRecord, ProtocolCallBack<RecordProtocol> cb);

    void queryAllList(ProtocolCallBack<RecordListProtocol> cb);

    void queryAllNetList(ProtocolCallBack<RecordListProtocol> cb);

    /**
     * deleteRecord takes a raw ProtocolCallBack, while deleteRecordNet expects one typed to
     * ResponseProtocol.
     */
    void deleteRecord(Record newRecord, ProtocolCallBack cb);

    void deleteRecordNet(Record newRecord, ProtocolCallBack<ResponseProtocol> cb);
}
