/*
 * Network operations for Order records, sent through HttpHelper on the /account paths: put on
 * /account/info creates, post updates, delete removes by _id, and get on /account/list fetches the
 * store's list. Replies reach the caller's ProtocolCallBack through an empty JSONHandler subclass
 * typed to the protocol class. None of these methods read or write the local table.
 */
package com.dalmelia.mzg.core.old.model.dao_old;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.http.JSONHandler;
import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.OrderListProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.OrderProtocol;

import java.sql.SQLException;
import java.util.HashMap;

public class OrderDao extends BaseDaoImpl<Order, String> {

    /**
     * The constructors are protected, so code outside this package and its subclasses cannot call
     * new OrderDao(...) directly.
     */
    protected OrderDao(Class dataClass) throws SQLException {
        super(dataClass);
    }

    protected OrderDao(ConnectionSource connectionSource, Class dataClass) throws SQLException {
        super(connectionSource, dataClass);
    }

    protected OrderDao(ConnectionSource connectionSource, DatabaseTableConfig tableConfig) throws SQLException {
        super(connectionSource, tableConfig);
    }

    public void createOrderNet(Order newOrder, ProtocolCallBack<OrderProtocol> cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Creation sends the client-side _id along with the order fields; servicePlace is sent
        // only by updateOrderNet.
        params.put("_id", newOrder.getId());
        params.put("remark", newOrder.getRemark());
        params.put("orderTime", newOrder.getOrderTime());
        params.put("serviceType", newOrder.getServiceType());
        params.put("orderAddress", newOrder.getOrderAddress());
        params.put("confirmed", newOrder.getConfirmed());
        params.put("customerInfo", newOrder.getCustomerInfo());
        params.put("productInfo", newOrder.getProductInfo());

        // put on /account/info means create; updateOrderNet uses post and deleteOrderNet uses
        // delete on the same path.
        HttpHelper.getInstance().execute(HttpHelper.Method.put, "/account/info", params, new JSONHandler<OrderProtocol>(cb) {

        });
    }

    public void deleteOrderNet(Order delOrder, ProtocolCallBack<OrderProtocol> cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The delete request carries only the id.
        params.put("_id", delOrder.getId());

        HttpHelper.getInstance().execute(HttpHelper.Method.delete, "/account/info", params, new JSONHandler<OrderProtocol>(cb) {

        });
    }

    public void queryListNet(ProtocolCallBack<OrderListProtocol> cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // storeId comes from AppRuntime's current shop, which must be set before calling; new=true
        // is sent here as in the customer list request.
        params.put("storeId", AppRuntime.getShop().getId());
        params.put("new", true);

        HttpHelper.getInstance().execute(HttpHelper.Method.get, "/account/list", params, new JSONHandler<OrderListProtocol>(cb) {

        });
    }

    public void updateOrderNet(Order newOrder, ProtocolCallBack<OrderProtocol> cb) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("_id", newOrder.getId());
        params.put("remark", newOrder.getRemark());
        params.put("orderTime", newOrder.getOrderTime());
        params.put("serviceType", newOrder.getServiceType());
        // servicePlace is the one field sent here but not by createOrderNet.
        params.put("servicePlace", newOrder.getServicePlace());
        params.put("orderAddress", newOrder.getOrderAddress());
        params.put("confirmed", newOrder.getConfirmed());
        params.put("customerInfo", newOrder.getCustomerInfo());
        params.put("productInfo", newOrder.getProductInfo());

        HttpHelper.getInstance().execute(HttpHelper.Method.post, "/account/info", params, new JSONHandler<OrderProtocol>(cb) {

        });
    }

}
