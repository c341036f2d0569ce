/*
 * Data access for Customer rows keyed by a String id, in two separate halves. The local half
 * queries the ORMLite table by name. The network half sends customer fields to the server through
 * HttpHelper, where the HTTP method picks the operation: put on /customer/info creates, post
 * updates, delete removes, and get on /customer/list fetches the store's list. Results reach the
 * caller's ProtocolCallBack through an empty JSONHandler subclass. The network methods never touch
 * the local table, and the overridden update() writes nothing locally.
 */
package com.dalmelia.mzg.core.old.model.dao_old;

import android.text.TextUtils;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.http.JSONHandler;
import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.CustomerListProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.CustomerProtocol;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerDao extends BaseDaoImpl<Customer, String> {
    public CustomerDao(Class<Customer> dataClass) throws SQLException {
        super(dataClass);
    }

    public CustomerDao(ConnectionSource connectionSource, Class<Customer> dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    public CustomerDao(ConnectionSource connectionSource, DatabaseTableConfig<Customer> tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public List<Customer> queryCustomers(String text) throws SQLException {
        // SelectArg binds the pattern as a query parameter instead of placing it in the SQL text.
        // The % on each side matches the text anywhere in the name, so "li" matches "Olivia"; a %
        // or _ inside text also acts as a wildcard.
        List<Customer> result = queryBuilder().where().like("name", new SelectArg("%" + text + "%")).query();
        return result;
    }

    public List<Customer> queryAll() throws SQLException {
        // false means descending order on the name column.
        QueryBuilder<Customer, String> customerStringQueryBuilder = queryBuilder().orderBy("name", false);
        // Every row is read into memory before returning, so the list holds the whole table.
        CloseableIterator<Customer> iterator = iterator(customerStringQueryBuilder.prepare());
        List<Customer> result = new ArrayList<Customer>();
        while (iterator.hasNext()) {
            Customer next = iterator.next();
            result.add(next);
        }
        return result;
    }

    public void deleteCustomerNet(Customer delCustomer, ProtocolCallBack<CustomerProtocol> cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The delete request carries only the _id.
        params.put("_id", delCustomer.getId());

        // cb is reached only through this JSONHandler, created as an empty anonymous subclass
        // typed to CustomerProtocol.
        HttpHelper.getInstance().execute(HttpHelper.Method.delete, "/customer/info", params, new JSONHandler<CustomerProtocol>(cb) {

        });
    }

    public void updateCustomerNet(Customer newCustomer, ProtocolCallBack<CustomerProtocol> cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("_id", newCustomer.getId());
        params.put("phonenum", newCustomer.getPhone());
        params.put("name", newCustomer.getName());

        // The birth date is split on '-' as year-month-day: "1990-05-12" gives birthYear "1990",
        // birthMonth "05" and birthDay "12". A non-empty value with fewer than three parts throws
        // ArrayIndexOutOfBoundsException. An empty or null value leaves all three keys out.
        String birth=newCustomer.getBirthDay();
        if(!TextUtils.isEmpty(birth)){
            String birthYear=birth.split("-")[0];
            String birthMonth=birth.split("-")[1];
            String birthDay=birth.split("-")[2];
            params.put("birthYear", birthYear);
            params.put("birthMonth", birthMonth);
            params.put("birthDay", birthDay);
        }
        // These keys are put even when the getter returns null, since HashMap accepts null values.
        params.put("gender", newCustomer.getGender());
        params.put("wxNum", newCustomer.getWeixin());
        params.put("remark", newCustomer.getDescription());

        // post on /customer/info is the update call; createNet uses put on the same path.
        HttpHelper.getInstance().execute(HttpHelper.Method.post, "/customer/info", params, new JSONHandler<CustomerProtocol>(cb) {
        });

    }

    @Override
    public int update(Customer data) throws SQLException {
        // Returns 0 rows and writes nothing, so calling update on this DAO leaves the local
        // Customer row as it was.
        return 0;
    }

    public void createNet(Customer newCustomer, ProtocolCallBack<CustomerProtocol> cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Sends the same fields as updateCustomerNet, including the client-side _id; only the HTTP
        // method differs.
        params.put("_id", newCustomer.getId());
        params.put("phonenum", newCustomer.getPhone());
        params.put("name", newCustomer.getName());
        params.put("gender", newCustomer.getGender());
        params.put("remark", newCustomer.getDescription());
        params.put("wxNum", newCustomer.getWeixin());
        String birthDay = newCustomer.getBirthDay();
        // Uses the same year-month-day split as updateCustomerNet, with the same three-part
        // requirement.
        if (!TextUtils.isEmpty(birthDay)) {
            params.put("birthYear", birthDay.split("-")[0]);
            params.put("birthMonth", birthDay.split("-")[1]);
            params.put("birthDay", birthDay.split("-")[2]);
        }

        HttpHelper.getInstance().execute(HttpHelper.Method.put, "/customer/info", params, new JSONHandler<CustomerProtocol>(cb) {

        });
    }

    public void queryListNet(ProtocolCallBack<CustomerListProtocol> cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The store id comes from the shop held by AppRuntime, which must be set before this runs;
        // new=true is sent on both list requests here.
        params.put("storeId", AppRuntime.getShop().getId());
        params.put("new", true);

        HttpHelper.getInstance().execute(HttpHelper.Method.get, "/customer/list", params, new JSONHandler<CustomerListProtocol>(cb) {

        });
    }

    public long getMostRecentUpdateTime() {
        // Returns the current clock rather than a time read from stored rows, so queryIncrement
        // asks for changes after the moment of the call.
        return System.currentTimeMillis();
    }

    /**
     * 获取增量列表
     *
     * @param cb
     */
    public void queryIncrement(ProtocolCallBack<CustomerListProtocol> cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("storeId", AppRuntime.getShop().getId());
        params.put("new", true);
        // updateTime is in milliseconds since the epoch. Apart from this key, the request is the
        // same as queryListNet.
        long updateTime = getMostRecentUpdateTime();
        params.put("updateTime", updateTime);

        HttpHelper.getInstance().execute(HttpHelper.Method.get, "/customer/list", params, new JSONHandler<CustomerListProtocol>(cb) {
        });
    }


}
