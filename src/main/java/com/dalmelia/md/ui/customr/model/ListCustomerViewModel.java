/*
 * Keeps the local customer table in step with the server and exposes the stored customers, each
 * with its summed payments, as one list. load() reads the last sync time saved under the Customer
 * path within the past 15 days and requests only changes since then. A successful loading response
 * is parsed and written to the database on a background thread, which also saves the newest update
 * time seen. Back on the main thread, findAll() refills the list and the delegate is notified with
 * CUSTOMER_LIST. Failed requests leave the list as it was.
 */
package com.dalmelia.md.ui.customr.model;

import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.base.model.StatusViewModel;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.CustomerDao;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListCustomerViewModel extends StatusViewModel {

    /**
     * Key passed to notifyModelDelegate once the list has been refilled.
     */
    public static final String CUSTOMER_LIST = "CUSTOMER_LIST";

    /**
     * getItems() returns this list as is and findAll() refills it in place, so callers holding it
     * see the new contents.
     */
    private List<Customer> items = new ArrayList<>();
    private CustomerDao customerDao;
    private Dao<InterFaceInvited, ?> interFaceInvitedDao;

    public ListCustomerViewModel() {
        customerDao = (CustomerDao) AppRuntime.getDao(Customer.class);
        interFaceInvitedDao = AppRuntime.getDao(InterFaceInvited.class);
    }

    @Override
    public void load() {
        // Stays 0 when no row from the last 15 days exists or the query fails. parseResult() reads
        // the same value back as its starting maximum.
        long updateTime = 0;
        try {
            // 1000*60*60*24 is 86,400,000 ms and fits in an int; the trailing 15L makes the 15-day
            // product a long. The path key must match the one parseResult() writes.
            List<InterFaceInvited> results = interFaceInvitedDao.queryBuilder().where()
                    .gt("invitedTime", System.currentTimeMillis() - 1000 * 60 * 60 * 24 * 15L).and()
                    .eq("path", "Customer").query();
            if (results != null && results.size() > 0) {
                updateTime = results.get(0).getUpdateTime();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        final HashMap<String, Object> params = new HashMap<>();
        params.put("storeId", AppRuntime.getShop().getId());
        params.put("new", true);
        params.put("updateTime", updateTime);
        load(HttpHelper.Method.get, "/Customer/list", params);
    }

    @Override
    public void onStart(RequestModel result) {

    }

    @Override
    public void onSuccess(final RequestModel result) {
        if (result.equalsAction("loading")) {
            // The parse and database writes run off the main thread; the list the screens read is
            // refilled on the main thread afterwards, and listeners are notified then.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    parseResult(result);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    findAll();
                    notifyModelDelegate(CUSTOMER_LIST);
                }
            }.execute();
        }
    }

    private void parseResult(RequestModel request) {
        JSONArray result = request.getResponseModel().getResult().getJSONObject("data").getJSONArray("list");
        // Unboxes the updateTime that load() put in the params; a request without it throws
        // NullPointerException here.
        long greatestUpdateTime = (long) request.getParams().get("updateTime");
        for (int i = 0; i < result.size(); i++) {
            Customer customer = Customer.createWithParseJSON(result.getJSONObject(i));
            // Keeps the largest update time. Starting from 1000 with customers at 900, 1500 and
            // 1200, it ends at 1500. An empty list keeps the value that was sent.
            if (customer.getUpdateTime() > greatestUpdateTime) {
                greatestUpdateTime = customer.getUpdateTime();
            }
            try {
                // Deleted customers are removed and the others are inserted or replaced. A failing
                // row is logged and the loop goes on with the next one.
                if (customer.isDeleted()) {
                    customerDao.delete(customer);
                } else {
                    customerDao.createOrUpdate(customer);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Saved under the same path that load() queries, with the greatest update time and the
        // current time, even when the list was empty.
        InterFaceInvited interFaceInvited = InterFaceInvited.createWithAll("Customer", greatestUpdateTime, System.currentTimeMillis());
        try {
            interFaceInvitedDao.createOrUpdate(interFaceInvited);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(RequestModel result) {

    }

    @Override
    public void onFinish(RequestModel result) {

    }

    public List<Customer> getItems() {
        return items;
    }

    public void findAll() {
        try {
            // The left join keeps customers with no records, and ifnull turns their missing sum
            // into 0. Grouping by _id gives one row per customer, with that customer's payments
            // added up.
            GenericRawResults<Customer> rawResults = customerDao.queryRaw("select a._id, a.name, a.phonenum, a._group," +
                    "a.gender, ifnull(sum(b.payment),0), a.wxNum from tb_customer as a left join tb_record as b on a._id = b.customer_id  GROUP BY a._id ", new RawRowMapper<Customer>() {
                @Override
                public Customer mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    // Columns are read by position, so the indexes must follow the select order.
                    // Gender must be an integer string; otherwise Integer.parseInt throws
                    // NumberFormatException, which the catch below does not handle.
                    Customer customer = new Customer();
                    customer.setId(resultColumns[0]);
                    customer.setName(resultColumns[1]);
                    customer.setPhonenum(resultColumns[2]);
                    customer.setGroup(resultColumns[3]);
                    customer.setGender(Integer.parseInt(resultColumns[4]));
                    customer.setAmount(resultColumns[5]);
                    customer.setWxNum(resultColumns[6]);
                    return customer;
                }
            });
            // Clearing only after queryRaw returns leaves the old list in place if the query
            // itself throws.
            items.clear();
            for (Customer customer : rawResults) {
                items.add(customer);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
