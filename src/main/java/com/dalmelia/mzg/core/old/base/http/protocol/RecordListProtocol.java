package com.dalmelia.mzg.core.old.base.http.protocol;

import com.dalmelia.mzg.core.old.model.dao.Record;

import java.util.List;

/**
 * Response wrapper whose payload is a record list.
 */
public class RecordListProtocol extends ResponseProtocol<List<Record>> {

}
