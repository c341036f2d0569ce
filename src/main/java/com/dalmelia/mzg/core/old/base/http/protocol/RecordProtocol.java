package com.dalmelia.mzg.core.old.base.http.protocol;

import com.dalmelia.mzg.core.old.model.dao.Record;

/**
 * ResponseProtocol typed to the dao Record, adding no members.
 */
public class RecordProtocol extends ResponseProtocol<Record> {

}
