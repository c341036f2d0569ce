/*
 * Stores Record rows through ORMLite and mirrors record operations against the HTTP API. The local
 * methods run on this DAO's own connection: a transactional batch upsert, a newest-first listing,
 * a bulk rewrite of the customer name copied into records, and raw SQL count and sum per customer.
 * The network methods only build a parameter map and hand it, with a verb and a path, to the
 * shared HttpHelper. Replies reach the caller's ProtocolCallBack, and nothing here writes those
 * replies back to the local table.
 */
package com.dalmelia.mzg.core.old.model.dao;

import android.os.Handler;
import android.os.Message;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.http.JSONHandler;
import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.protocol.RecordListProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.RecordProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

public class RecordDao extends BaseDaoImpl<Record, String> {
    private Handler testHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    /**
     * The three constructors pass straight through to BaseDaoImpl and add no setup of their own.
     */
    public RecordDao(ConnectionSource connectionSource,
                     DatabaseTableConfig<Record> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public RecordDao(ConnectionSource connectionSource, Class<Record> dataClass)
            throws SQLException {
        super(connectionSource, dataClass);
    }

    public RecordDao(Class<Record> dataClass) throws SQLException {
        super(dataClass);
    }

    /**
     * Upserts every record in one transaction, so if any createOrUpdate throws, callInTransaction
     * rolls the whole batch back and rethrows. A null list is ignored, and an empty list opens a
     * transaction that does nothing. A record whose id already exists is updated rather than
     * duplicated.
     */
    public void createListLocal(final List<Record> RecordList)
            throws SQLException {
        if (RecordList == null) {
            return;
        }
        TransactionManager.callInTransaction(this.getConnectionSource(),
                new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        for (int i = 0; i < RecordList.size(); i++) {
                            createOrUpdate(RecordList.get(i));
                        }
                        return null;
                    }
                });
    }

    public List<Record> queryAllRecordLocal() throws SQLException {
        QueryBuilder<Record, String> RecordStringQueryBuilder = queryBuilder();
        // false means descending, so the newest createTime comes first.
        RecordStringQueryBuilder.orderBy("createTime", false);
        return RecordStringQueryBuilder.query();
    }

    /**
     * Records keep their own copy of the customer's name. This rewrites that copy in every record
     * whose customerId matches and returns how many rows changed, which is 0 if the customer has
     * no records.
     */
    public int updateCustomerInfo(final Customer customer) throws SQLException {
        UpdateBuilder<Record, String> recordStringUpdateBuilder = updateBuilder();
        recordStringUpdateBuilder.updateColumnValue("customerName", customer.getName()).
                where().eq("customerId", customer.getId());
        return recordStringUpdateBuilder.update();
    }

    public long queryRecordsCountWithCustomerId(final String id) throws SQLException {
        GenericRawResults<String[]> results = null;
        // Raw SQL names the physical table and column directly rather than entity fields, and each
        // cell comes back as a String.
        results = queryRaw("select count(*) from tb_record where customer_id = ?", id);
        List<String[]> resultsResults = results.getResults();
        // Guards against an empty result or a null cell before parsing; otherwise the count is
        // read from the first column of the first row.
        if (resultsResults.size() != 0 && resultsResults.get(0).length != 0 && resultsResults.get(0)[0] != null) {
            return Long.parseLong(resultsResults.get(0)[0]);
        }
        return 0l;
    }

    public float queryAmountWithCustomerId(final String id) throws SQLException {
        GenericRawResults<String[]> results = null;
        // SUM over zero matching rows yields NULL, which the check below turns into 0.0f. For
        // example, payments of 10.5 and 4.5 come back as the string "15.0", which parses to 15.0f.
        results = queryRaw("select sum(payment) from tb_record where customer_id = ?", id);
        List<String[]> resultsResults = results.getResults();
        if (resultsResults.size() != 0 && resultsResults.get(0).length != 0 && resultsResults.get(0)[0] != null) {
            return Float.parseFloat(resultsResults.get(0)[0]);
        }
        return 0.0f;
    }



    /**
     * Creates the record on the server with a PUT of its fields; the reply goes to cb.
     */
    public void createRecordNet(final Record newRecord, ProtocolCallBack<RecordProtocol> cb) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("_id", newRecord.getId());
        params.put("remark", newRecord.getRemark());
        params.put("payment", newRecord.getPayment());
        params.put("payType", newRecord.getPayType());
        // The empty braces create an anonymous subclass, so the RecordProtocol type argument stays
        // recorded on its superclass instead of being erased.
        HttpHelper.getInstance().execute(HttpHelper.Method.put,
                "/Account/info", params, new JSONHandler<RecordProtocol>(cb) {
                });
    }

    /**
     * Asks the server for the shop's records; the reply goes to cb.
     */
    public void queryAllRecordNet(ProtocolCallBack<RecordListProtocol> cb) {
        HashMap<String, Object> params = new HashMap<>();
        // Requires AppRuntime.getShop() to return a shop, because its id selects which store's
        // records are listed.
        params.put("storeId", AppRuntime.getShop().getId());
        HttpHelper.getInstance().execute(HttpHelper.Method.get,
                "/Account/list", params, new JSONHandler<RecordListProtocol>(cb) {
                });
    }

    /**
     * Only the id is sent, and the local row is left untouched.
     */
    public void deleteRecordNet(final Record newRecord, ProtocolCallBack<ResponseProtocol> cb) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("_id", newRecord.getId());
        HttpHelper.getInstance().execute(HttpHelper.Method.delete,
                "/account/info", params, new JSONHandler<ResponseProtocol>(cb) {
                });
    }

}
