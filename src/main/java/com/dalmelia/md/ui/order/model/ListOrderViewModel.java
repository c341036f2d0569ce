/*
 * Syncs the store's orders from the server into the local Order table and exposes them as lists of
 * OrderViewModel for display. queryOrderList sends an incremental GET whose updateTime cursor
 * comes from the last saved InterFaceInvited record. On success, parseResult writes the returned
 * orders to the database on a background thread, then setUpdate on the main thread rebuilds items
 * from the table, saves a NotifyViewedRecord and notifies the listener. needToConfirmOrders and
 * needToFinishOrders are lazily filled filters of the same table, and findAllOrder rebuilds all
 * three lists.
 */
package com.dalmelia.md.ui.order.model;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.j256.ormlite.dao.Dao;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.ListAdaptersViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.base.model.StatusViewModel;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;
import com.dalmelia.mzg.core.old.model.dao.NotifyViewedRecord;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.mzg.core.old.model.dao.OrderDao;

import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListOrderViewModel extends ListAdaptersViewModel {
	/**
	 * Held weakly, so the view model never keeps the listener alive; every callback is skipped
	 * once the listener has been collected or was never set.
	 */
	private WeakReference<ListOrderListener> mListener;
    /**
     * All stored orders; backs the type-less getCount and getItemModelWithPosition and the
     * fallback branch of the typed ones.
     */
    private List<OrderViewModel> items = new ArrayList<OrderViewModel>();
    /**
     * Cache filled by needToConfirmOrders only while empty; findAllOrder clears and refills it.
     */
    private ArrayList<OrderViewModel> needToConfirmOrders = new ArrayList<OrderViewModel>();
    private ArrayList<OrderViewModel> needToFinishOrders = new ArrayList<OrderViewModel>();
    private OrderDao orderDao = (OrderDao) AppRuntime.getDao(Order.class);
    private Dao<NotifyViewedRecord,?> notifyViewedRecordDao = AppRuntime.getDao(NotifyViewedRecord.class);
    private Dao<InterFaceInvited,?> interFaceInvitedDao = AppRuntime.getDao(InterFaceInvited.class);

    public static final int TYPE_NEED_TO_CONFIRM = 1;
    public static final int TYPE_NEED_TO_FINISH = 2;
    public static final int TYPE_NEED_TO_HISTORY = 3;
    
    public void queryOrderList() {
        long updateTime = 0l;
        try {
            // Only records for path Order whose invitedTime falls within the last 2592000000/2 ms,
            // that is 15 days, count; older or absent records leave updateTime at 0.
            List<InterFaceInvited> interFaceInvitedList = interFaceInvitedDao.queryBuilder().where().gt("invitedTime", System.currentTimeMillis() - (2592000000l / 2)).and().eq("path", "Order").query();
            // The first record's updateTime becomes the server cursor; a query failure also leaves
            // it at 0.
            if(interFaceInvitedList != null && interFaceInvitedList.size() > 0) updateTime = interFaceInvitedList.get(0).getUpdateTime();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        HashMap<String,Object> map = new HashMap<String, Object>();
        map.put("storeId", AppRuntime.getShop().getId());
        map.put("new", true);
        map.put("updateTime",updateTime);
        // The action name loading is what onSuccess and onFailure match to pick out this request.
        request("loading", HttpHelper.Method.get, "/Order/list", map,this);
        if(getStatusDelegate() != null) getStatusDelegate().onStatusChange(StatusViewModel.Status.loading);
    }

    public List<OrderViewModel> needToConfirmOrders(){
    	// An empty list triggers a new query, so when no order needs confirming, every call reads
    	// the table again.
    	if(needToConfirmOrders.size() == 0){
    		List<Order> orders = orderDao.queryOrdersByCreatedTime();
    		
    		for (Order order : orders) {
    			if(order.needConfirmed()){
        			needToConfirmOrders.add(new OrderViewModel(order));
    			}
			}
    	}
    	
    	return needToConfirmOrders;
    }
    
    public List<OrderViewModel> needToFinishOrders(){
    	if(needToFinishOrders.size() == 0){
    		List<Order> orders = orderDao.queryOrdersByCreatedTime();
    		
    		for (Order order : orders) {
    			if(order.needToFinish()){
    				needToFinishOrders.add(new OrderViewModel(order));
    			}
			}
    	}
    	
    	return needToFinishOrders;
    }
    
    @Override
    public OrderViewModel getItemModelWithPosition(int position) {
        return items.get(position);
    }
    
    /**
     * Any type other than 1 or 2, including TYPE_NEED_TO_HISTORY, reads from items.
     */
    public OrderViewModel getItemModelWithPosition(int position, int type) {
        if(type == TYPE_NEED_TO_CONFIRM) {
        	return needToConfirmOrders().get(position);
        }else if(type == TYPE_NEED_TO_FINISH){
        	return needToFinishOrders().get(position);
        } else {
        	return items.get(position);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public int getCount(int type) {
        if(type == TYPE_NEED_TO_CONFIRM) {
        	return needToConfirmOrders().size();
        }else if(type == TYPE_NEED_TO_FINISH){
        	return needToFinishOrders().size();
        } else {
        	return items.size();
        }
    }

    @Override
    public void load() {
        queryOrderList();
    }

    @Override
    public void onStart(RequestModel result) {

    }

    @Override
    public void onSuccess(RequestModel result) {
        if (result.equalsAction("loading")) {
            final RequestModel request = result;

            // Database writes run off the main thread; onPostExecute then runs setUpdate back on
            // the main thread, after every returned order is stored.
            new AsyncTask<Void, Void, Void>(){
                @Override
                protected Void doInBackground(Void... voids) {
                    parseResult(request);
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    setUpdate();
                }
            }.execute();
        }
    }

    private void setUpdate(){
        List<Order> orders = orderDao.queryOrdersByCreatedTime();
        // 获取最新的时间， 将浏览记录存入数据库
        for (Order order : orders) {
            items.add(new OrderViewModel(order));
        }
        if(orders.size() > 0){
            // Records the createdTime of the first order the query returns under the key Order;
            // nothing is saved when the table is empty.
            NotifyViewedRecord notifyViewedRecord = NotifyViewedRecord.createWithAll("Order", orders.get(0).getCreatedTime());
            try {
                notifyViewedRecordDao.createOrUpdate(notifyViewedRecord);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        if(getListener() != null) getListener().onQueryOrderListSuccess();
    }

    public void findAllOrder(){
    	items.clear();
        List<Order> tmpList = orderDao.queryOrdersByCreatedTime();
        for (Order order : tmpList) {
            items.add(new OrderViewModel(order));
        }
        
        // clear() empties the cached field itself, so the next call finds it empty and refills it
        // from the table.
        needToConfirmOrders().clear();
        needToConfirmOrders();
        
        needToFinishOrders().clear();
        needToFinishOrders();
    }
    
    private void parseResult(RequestModel request){
        JSONArray result = request.getResponseModel().getResult().getJSONObject("data").getJSONArray("list");
        // The cursor sent with the request is the starting maximum. Example: cursor 1000 and
        // returned updateTimes 1200 and 900 leave 1200.
        long greatestUpdateTime = (Long)request.getParams().get("updateTime");
        long latestCreateTime = 0l;

        for (int i = 0; i < result.size(); i++) {
            Order order = Order.createWithParseJSON(result.getJSONObject(i));
            if(order != null) {
                if(order.getUpdateTime() > greatestUpdateTime) greatestUpdateTime = order.getUpdateTime();
                if(order.getCreatedTime() > latestCreateTime) latestCreateTime = order.getCreatedTime();
                try {
                    // Orders flagged deleted are removed locally instead of stored; a failed write
                    // is logged and the loop goes on with the next order.
                    if(order.isDeleted()) {
                        orderDao.delete(order);
                    } else {
                        orderDao.createOrUpdate(order);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        // 更新预约的调用接口
        InterFaceInvited interFaceInvited = InterFaceInvited.createWithAll("Order", greatestUpdateTime, System.currentTimeMillis());
        // Saving the new cursor with the current time makes the next queryOrderList, within 15
        // days, ask only for orders updated after it.
        try {
            interFaceInvitedDao.createOrUpdate(interFaceInvited);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(RequestModel result) {
        if(result.equalsAction("loading")) {
            String msg = result.getResponseModel().getMsg();
            // An empty server message falls back to a fixed text; with no listener, the failure is
            // dropped.
            if (!TextUtils.isEmpty(msg)) {
                if( getListener() != null) getListener().onQueryOrderListFailure(msg);
            }else {
                if( getListener() != null) getListener().onQueryOrderListFailure("查询预约列表失败");
            }
        }
    }

    @Override
    public void onFinish(RequestModel result) {

    }
    
    
    public ListOrderListener getListener() {
        return mListener != null ? mListener.get() : null;
    }

    public void setListener(ListOrderListener listener) {
        this.mListener = new WeakReference<ListOrderListener>(listener);
    }

    public interface ListOrderListener{

        public void onQueryOrderListSuccess();
        public void onQueryOrderListFailure(String msg);

    }
}
