/*
 * Wraps one Order and sends its create, update and delete requests to /Order/info, with PUT for
 * create, POST for update and DELETE for delete. Each request reports back through the
 * RequestModel callbacks. onStart shows a progress bar, and onSuccess mirrors the change into the
 * local Order table, then calls the matching success method of the weakly held
 * OrderCURDResponseListener. onFailure passes a message to the matching failure method, and
 * onFinish hides the progress bar. reload refreshes the wrapped order from the table.
 */
package com.dalmelia.md.ui.order.model;

import android.text.TextUtils;

import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpErrorCode;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.mzg.core.old.model.dao.OrderDao;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.HashMap;

public class OrderViewModel extends ProgressViewModel implements Serializable{
    /**
     * Weak, so the view model does not keep the listener alive; callbacks are skipped once it is
     * gone or unset.
     */
    private WeakReference<OrderCURDResponseListener> mOrderCURDResponseListener;
    private Order order;
    /**
     * Looked up in each constructor; the cast needs the DAO registered for Order to be an
     * OrderDao.
     */
    private OrderDao orderDao;

    public OrderViewModel() {
        this.orderDao = (OrderDao) AppRuntime.getDao(Order.class);
    }

    public OrderViewModel(Order order) {
        setOrder(order);
        this.orderDao = (OrderDao) AppRuntime.getDao(Order.class);
    }

    public void createOrder() {
        request(HttpHelper.Method.put, "/Order/info", getSubmitRecordParams(), this);
    }

    public void deleteOrder() {
        // With no order there is no request, so no progress bar and no callbacks either.
        if(getOrder() == null) return;

        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("_id", getOrder().getId());

        request(HttpHelper.Method.delete, "/Order/info", params, this);
    }

    public void updateOrder() {
        request(HttpHelper.Method.post, "/Order/info", getSubmitRecordParams(), this);
    }

    /**
     * Built from the wrapped order at call time, so the changes made to it before createOrder or
     * updateOrder are what get sent; returns null when there is no order.
     */
    public HashMap<String,Object> getSubmitRecordParams() {
        if(getOrder() == null) return null;

        HashMap<String,Object> params = new HashMap<String, Object>();
        params.put("_id", order.getId());
        params.put("remark", order.getRemark());
        params.put("orderTime", order.getOrderTime());
        params.put("serviceType", order.getServiceType());
        params.put("servicePlace", order.getServicePlace());
        // orderAddress is sent only when non-empty and commodityInfo only when non-null; every
        // other field is sent even if null.
        if(!TextUtils.isEmpty(order.getOrderAddress())){
            params.put("orderAddress", order.getOrderAddress());
        }
        params.put("customerInfo", order.getCustomerInfo());
        if(order.getCommodityInfo() != null){
            params.put("commodityInfo", order.getCommodityInfo());
        }
        params.put("orderStatus", order.getOrderStatus());
        params.put("orderFrom", order.getOrderFrom());

        return params;
    }

    @Override
    public void onStart(RequestModel result) {
        showProgressBar("正在提交");
    }

    @Override
    public void onSuccess(RequestModel result) {
        if (result.equalsAction(HttpHelper.Method.put, "/Order/info")) {
            // For a create, the stored row is parsed from the server's data.orderInfo object, not
            // taken from the local order, so the table holds whatever the server returned while
            // the wrapped order stays as it was.
            Order order = Order.createWithParseJSON(result.getResponseModel().getResult().getJSONObject("data").getJSONObject("orderInfo"));
            try {
                orderDao.createOrUpdate(order);
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (getOrderCURDResponseListener() != null) getOrderCURDResponseListener().onCreateOrderSuccess("添加成功");
        } else if(result.equalsAction(HttpHelper.Method.delete, "/Order/info")){
            try {
                // Deletes by the wrapped order's id once the server confirms; a database error is
                // only logged, and the success callback still fires.
                this.orderDao.deleteById(getOrder().getId());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if(getOrderCURDResponseListener() != null) getOrderCURDResponseListener().onDeleteOrderSuccess("删除成功");
        } else if(result.equalsAction(HttpHelper.Method.post, "/Order/info")) {
            try {
                // An update stores the local order as sent, since nothing is read from the
                // response.
                this.orderDao.createOrUpdate(getOrder());
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if(getOrderCURDResponseListener() != null) getOrderCURDResponseListener().onUpdateOrderSuccess("修改成功");
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        if (result.equalsAction(HttpHelper.Method.put, "/Order/info")) {
            if (getOrderCURDResponseListener() != null) {
                // The server's message is preferred; when it is empty, HttpErrorCode.errorMsg
                // builds one from the response. The delete and update branches follow the same
                // rule.
                if (!TextUtils.isEmpty(result.getResponseModel().getMsg())) {
                    getOrderCURDResponseListener().onCreateOrderFailure(result.getResponseModel().getMsg());
                } else {
                    getOrderCURDResponseListener().onCreateOrderFailure(HttpErrorCode.errorMsg(result.getResponseModel()));
                }
            }
        }else if (result.equalsAction(HttpHelper.Method.delete, "/Order/info")) {
            if (getOrderCURDResponseListener() != null) {
                if (!TextUtils.isEmpty(result.getResponseModel().getMsg())) {
                    getOrderCURDResponseListener().onDeleteOrderFailure(result.getResponseModel().getMsg());
                } else {
                    getOrderCURDResponseListener().onDeleteOrderFailure(HttpErrorCode.errorMsg(result.getResponseModel()));
                }
            }
        }else if (result.equalsAction(HttpHelper.Method.post, "/Order/info")) {
            if (getOrderCURDResponseListener() != null) {
                if (!TextUtils.isEmpty(result.getResponseModel().getMsg())) {
                    getOrderCURDResponseListener().onUpdateOrderFailure(result.getResponseModel().getMsg());
                } else {
                    getOrderCURDResponseListener().onUpdateOrderFailure(HttpErrorCode.errorMsg(result.getResponseModel()));
                }
            }
        }
    }

    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
    @Override
    public void onFinish(RequestModel result) {
        // Closes the progress bar that onStart opened.
        dismissProgressBar();
    }

    public OrderCURDResponseListener getOrderCURDResponseListener() {
        return mOrderCURDResponseListener == null ? null : mOrderCURDResponseListener.get();
    }

    public void setOrderCURDResponseListener(OrderCURDResponseListener mOrderCURDResponseListener) {
        this.mOrderCURDResponseListener = new WeakReference<OrderCURDResponseListener>(mOrderCURDResponseListener);
    }

    public void reload() {
        try {
            // queryForId returns null when the row is gone, for example after a delete, which
            // leaves this view model without an order.
            setOrder(orderDao.queryForId(getOrder().getId()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public interface OrderCURDResponseListener {

        public void onCreateOrderSuccess(String msg);
        public void onCreateOrderFailure(String msg);
        public void onDeleteOrderSuccess(String msg);
        public void onDeleteOrderFailure(String msg);
        public void onUpdateOrderSuccess(String msg);
        public void onUpdateOrderFailure(String msg);
    }
}
