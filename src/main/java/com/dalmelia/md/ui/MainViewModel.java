/*
 * Keeps local ORMLite tables in step with the server through incremental sync. requestUpdateAll
 * builds a map from each data type to the last update time seen, taken from InterFaceInvited rows
 * saved within the last 15 days and defaulting to 0, and sends it as a GET to /Update/list. On
 * success, parseJson runs on a background AsyncTask inside one database transaction. It applies
 * each type's returned items as deletes or upserts and saves a new per-type watermark for the next
 * request. The progress bar shown in onStart is dismissed after that background work or on
 * failure, and getOrderNotViewNotifyCount separately counts orders newer than the last viewed time
 * stored for Order.
 */
package com.dalmelia.md.ui;

import android.os.AsyncTask;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.base.http.HttpHelper;
import com.dalmelia.mzg.core.old.base.model.ProgressViewModel;
import com.dalmelia.mzg.core.old.base.model.RequestModel;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.old.model.dao.CommodityDao;
import com.dalmelia.mzg.core.old.model.dao.Coupon;
import com.dalmelia.mzg.core.old.model.dao.CouponCollection;
import com.dalmelia.mzg.core.old.model.dao.CouponCollectionDao;
import com.dalmelia.mzg.core.old.model.dao.CouponDao;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplate;
import com.dalmelia.mzg.core.old.model.dao.CouponTemplateDao;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.CustomerDao;
import com.dalmelia.mzg.core.old.model.dao.InterFaceInvited;
import com.dalmelia.mzg.core.old.model.dao.NotifyViewedRecord;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.mzg.core.old.model.dao.OrderDao;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.mzg.core.old.model.dao.ProductDao;
import com.dalmelia.mzg.core.old.model.dao.Record;
import com.dalmelia.mzg.core.old.model.dao.RecordDao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Needed for the casts of the DAOs returned by AppRuntime.getDao to the generic Dao types of
 * NotifyViewedRecord and InterFaceInvited in the constructor.
 */
@SuppressWarnings("unchecked")
public class MainViewModel extends ProgressViewModel {

    /**
     * Holds the per-path last viewed times that getOrderNotViewNotifyCount reads for path Order.
     */
    private final Dao<NotifyViewedRecord, ?> notifyViewedRecordDao;
    private final RecordDao recordDao;
    private final ProductDao productDao;
    private final CommodityDao commodityDao;
    private final CouponDao couponDao;
    private final CouponTemplateDao couponTemplateDao;
    private final CouponCollectionDao couponCollectionDao;
    private final CustomerDao customerDao;
    private final OrderDao orderDao;
    /**
     * Holds per-type sync watermarks: requestUpdateAll filters these rows on invitedTime and reads
     * getPath and getUpdateTime, and parseJson writes them through createWithAll with the type
     * name, the newest update time and the current time.
     */
    private final Dao<InterFaceInvited, ?> interFaceInvitedDao;

    /**
     * Each DAO is looked up once by entity class; the casts require that the registered DAO has
     * the matching subclass, or construction fails with a ClassCastException.
     */
    public MainViewModel() {
        notifyViewedRecordDao = (Dao<NotifyViewedRecord, ?>) AppRuntime.getDao(NotifyViewedRecord.class);
        recordDao = (RecordDao) AppRuntime.getDao(Record.class);
        productDao = (ProductDao) AppRuntime.getDao(Product.class);
        commodityDao = (CommodityDao) AppRuntime.getDao(Commodity.class);
        couponDao = (CouponDao) AppRuntime.getDao(Coupon.class);
        couponTemplateDao = (CouponTemplateDao) AppRuntime.getDao(CouponTemplate.class);
        couponCollectionDao = (CouponCollectionDao) AppRuntime.getDao(CouponCollection.class);
        customerDao = (CustomerDao) AppRuntime.getDao(Customer.class);
        orderDao = (OrderDao) AppRuntime.getDao(Order.class);
        interFaceInvitedDao = (Dao<InterFaceInvited, ?>) AppRuntime.getDao(InterFaceInvited.class);
    }

    /**
     * Sends one request covering all eight synced types. A type with no watermark saved in the
     * last 15 days is sent as 0, so its data is fetched again from the start.
     */
    public void requestUpdateAll() {
        HashMap<String, Object> params = new HashMap<>();
        try {
            // 15 * 24 * 3600 * 1000 = 1,296,000,000 ms, which still fits in an int before the
            // subtraction widens it to long; only watermarks saved after now minus that span are
            // reused.
            List<InterFaceInvited> list = interFaceInvitedDao.queryBuilder().where().gt("invitedTime", System.currentTimeMillis() - 15 * 24 * 3600 * 1000).query();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    // Keyed by path, so if two rows share a path the later one in the list wins;
                    // rows for paths outside the eight types are sent as well.
                    params.put(list.get(i).getPath(), list.get(i).getUpdateTime());
                }
            }


        } catch (SQLException e) {
            // A failed query leaves the map empty, so every type below falls back to 0.
            e.printStackTrace();
        }

        // Each type that parseJson handles gets an entry. The autoboxed default 0 is an Integer,
        // which is why parseJson tests for Integer before unboxing a Long.
        if (params.get("Commodity") == null)
            params.put("Commodity", 0);
        if (params.get("CouponCollection") == null)
            params.put("CouponCollection", 0);
        if (params.get("Coupon") == null)
            params.put("Coupon", 0);
        if (params.get("CouponTemplate") == null)
            params.put("CouponTemplate", 0);
        if (params.get("Customer") == null)
            params.put("Customer", 0);
        if (params.get("Order") == null)
            params.put("Order", 0);
        if (params.get("Product") == null)
            params.put("Product", 0);
        if (params.get("Account") == null)
            params.put("Account", 0);


        // GET with the map as query parameters; the outcome is handled in the overridden callbacks
        // below.
        request(HttpHelper.Method.get, "/Update/list", params);
    }

    @Override
    public void onStart(RequestModel result) {
        // Shows a data-sync message that stays up through the request and, on success, through the
        // database writes that follow.
        showProgressBar("正在同步数据");
    }

    /**
     * Left empty; dismissal happens in onSuccess's onPostExecute and in onFailure.
     */
    @Override
    public void onFinish(RequestModel result) {

    }

    @Override
    public void onSuccess(final RequestModel result) {
        // Database writes run off the main thread; result is final so the anonymous classes can
        // read it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // All types are applied in one transaction on the commodity DAO's connection
                    // source, so the other DAOs' writes are covered only if they share that
                    // source. If parseJson throws, ORMLite rolls the whole transaction back;
                    // SQLExceptions caught inside parseJson do not, so individual write failures
                    // are committed along with everything else.
                    TransactionManager.callInTransaction(commodityDao.getConnectionSource(), new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            parseJson(result);
                            return null;
                        }
                    });
                } catch (SQLException e) {
                    // Transaction failures are only printed; onPostExecute still runs.
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Runs on the main thread after the background work ends, whether or not the
                // transaction committed.
                MainViewModel.this.dismissProgressBar();
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Applies each array under data with the same steps. The watermark starts at the update time
     * that was requested for that type. Each parsed item is deleted or upserted, the watermark is
     * raised to the largest item update time seen, and it is then saved as that type's
     * InterFaceInvited row. Example: Product requested at 1000 with items updated at 1200 and 900
     * stores 1200.
     */
    private void parseJson(RequestModel request) {
        JSONObject rootObject = request.getResponseModel().getResult();
        JSONObject object = rootObject.getJSONObject("data");
        JSONArray array = object.getJSONArray("Account");
        // A type absent from data is skipped entirely, leaving its table and saved watermark
        // unchanged.
        if (array != null) {
            try {
                long accountDate;
                Object object1 = request.getParams().get("Account");
                // The default 0 from requestUpdateAll is an Integer and has to be unboxed through
                // int; any other value is unboxed as a Long.
                if (object1 instanceof Integer) {
                    accountDate = (long) (int) object1;
                } else {
                    accountDate = (long) object1;
                }

                for (int i = 0; i < array.size(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    Record record = Record.createWithParseJSON(item);
                    // Items that parse to null are skipped and do not move the watermark.
                    if (record != null) {
                        // The watermark only rises: items older than the requested time are still
                        // written but cannot lower it.
                        if (record.getUpdateTime() > accountDate) {
                            accountDate = record.getUpdateTime();
                        }
                        try {
                            // Items flagged as deleted are removed from the local table instead of
                            // stored; a failed write for one item is printed and the loop goes on
                            // with the rest.
                            if (record.isDeleted()) {
                                recordDao.delete(record);
                            } else {
                                recordDao.createOrUpdate(record);
                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Saved even when the array is empty, which renews invitedTime and keeps this type
                // inside requestUpdateAll's 15-day window.
                InterFaceInvited i = InterFaceInvited.createWithAll("Account", accountDate, System.currentTimeMillis());
                interFaceInvitedDao.createOrUpdate(i);
                Log.i(this.getClass().getSimpleName(), i.toString());
            } catch (SQLException e) {
                // Only the watermark save can reach this catch, because item writes catch their
                // own errors; in that case the items stay written while the saved watermark keeps
                // its old value.
                e.printStackTrace();
            }
        }


        // Product, Customer, Commodity, Coupon, CouponTemplate and CouponCollection follow the
        // same steps as Account, but use the parsed item directly.
        JSONArray product = object.getJSONArray("Product");
        if (product != null) {
            try {
                long productDate;
                Object object1 = request.getParams().get("Product");
                if (object1 instanceof Integer) {
                    productDate = (long) (int) object1;
                } else {
                    productDate = (long) object1;
                }

                for (int i = 0; i < product.size(); i++) {
                    JSONObject item = product.getJSONObject(i);
                    Product product1 = Product.createWithParseJSON(item);
                    if (product1.getUpdateTime() > productDate) {
                        productDate = product1.getUpdateTime();
                    }
                    try {
                        if (product1.isDeleted()) {
                            productDao.delete(product1);
                        } else {
                            productDao.createOrUpdate(product1);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                InterFaceInvited i = InterFaceInvited.createWithAll("Product", productDate, System.currentTimeMillis());
                interFaceInvitedDao.createOrUpdate(i);
                Log.i(this.getClass().getSimpleName(), i.toString());


            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        JSONArray customer = object.getJSONArray("Customer");
        if (customer != null) {
            try {
                long customerDate;
                Object object1 = request.getParams().get("Customer");
                if (object1 instanceof Integer) {
                    customerDate = (long) (int) object1;
                } else {
                    customerDate = (long) object1;
                }

                for (int i = 0; i < customer.size(); i++) {
                    JSONObject item = customer.getJSONObject(i);
                    Customer customer1 = Customer.createWithParseJSON(item);
                    if (customer1.getUpdateTime() > customerDate) {
                        customerDate = customer1.getUpdateTime();
                    }
                    try {
                        if (customer1.isDeleted()) {
                            customerDao.delete(customer1);
                        } else {
                            customerDao.createOrUpdate(customer1);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }


                }
                InterFaceInvited i = InterFaceInvited.createWithAll("Customer", customerDate, System.currentTimeMillis());
                interFaceInvitedDao.createOrUpdate(i);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        JSONArray commodity = object.getJSONArray("Commodity");
        if (commodity != null) {
            try {
                long commodityDate;
                Object object1 = request.getParams().get("Commodity");
                if (object1 instanceof Integer) {
                    commodityDate = (long) (int) object1;
                } else {
                    commodityDate = (long) object1;
                }

                for (int i = 0; i < commodity.size(); i++) {
                    JSONObject item = commodity.getJSONObject(i);
                    Commodity commodity1 = Commodity.createWithParseJSON(item);
                    if (commodity1.getUpdateTime() > commodityDate) {
                        commodityDate = commodity1.getUpdateTime();
                    }

                    try {
                        if (commodity1.isDeleted()) {
                            commodityDao.delete(commodity1);
                        } else {
                            commodityDao.createOrUpdate(commodity1);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }


                }
                InterFaceInvited i = InterFaceInvited.createWithAll("Commodity", commodityDate, System.currentTimeMillis());
                interFaceInvitedDao.createOrUpdate(i);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        JSONArray coupon = object.getJSONArray("Coupon");

        if (coupon != null) {
            try {
                long couponDate;
                Object object1 = request.getParams().get("Coupon");
                if (object1 instanceof Integer) {
                    couponDate = (long) (int) object1;
                } else {
                    couponDate = (long) object1;
                }

                for (int i = 0; i < coupon.size(); i++) {
                    JSONObject item = coupon.getJSONObject(i);
                    Coupon coupon1 = Coupon.createWithParseJSON(item);
                    if (coupon1.getUpdateTime() > couponDate) {
                        couponDate = coupon1.getUpdateTime();
                    }
                    try {
                        if (coupon1.isDeleted()) {
                            couponDao.delete(coupon1);
                        } else {
                            couponDao.createOrUpdate(coupon1);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }


                }
                InterFaceInvited i = InterFaceInvited.createWithAll("Coupon", couponDate, System.currentTimeMillis());
                interFaceInvitedDao.createOrUpdate(i);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }


        JSONArray couponTemplate = object.getJSONArray("CouponTemplate");
        if (couponTemplate != null) {
            try {
                long couponTemplateDate;
                Object object1 = request.getParams().get("CouponTemplate");
                if (object1 instanceof Integer) {
                    couponTemplateDate = (long) (int) object1;
                } else {
                    couponTemplateDate = (long) object1;
                }

                for (int i = 0; i < couponTemplate.size(); i++) {
                    JSONObject item = couponTemplate.getJSONObject(i);
                    CouponTemplate couponTemplate1 = CouponTemplate.createWithParseJSON(item);
                    if (couponTemplate1.getUpdateTime() > couponTemplateDate) {
                        couponTemplateDate = couponTemplate1.getUpdateTime();
                    }
                    try {
                        if (couponTemplate1.isDeleted()) {
                            couponTemplateDao.delete(couponTemplate1);
                        } else {
                            couponTemplateDao.createOrUpdate(couponTemplate1);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }
                InterFaceInvited i = InterFaceInvited.createWithAll("CouponTemplate", couponTemplateDate, System.currentTimeMillis());
                interFaceInvitedDao.createOrUpdate(i);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        JSONArray couponCollection = object.getJSONArray("CouponCollection");
        if (couponCollection != null) {
            try {
                long couponCollectionDate;

                Object object1 = request.getParams().get("CouponCollection");
                if (object1 instanceof Integer) {
                    couponCollectionDate = (long) (int) object1;
                } else {
                    couponCollectionDate = (long) object1;
                }
                for (int i = 0; i < couponCollection.size(); i++) {
                    JSONObject item = couponCollection.getJSONObject(i);
                    CouponCollection couponCollection1 = CouponCollection.createWithParseJSON(item);
                    if (couponCollection1.getUpdateTime() > couponCollectionDate) {
                        couponCollectionDate = couponCollection1.getUpdateTime();
                    }
                    try {
                        if (couponCollection1.isDeleted()) {
                            couponCollectionDao.delete(couponCollection1);
                        } else {
                            couponCollectionDao.createOrUpdate(couponCollection1);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                InterFaceInvited i = InterFaceInvited.createWithAll("CouponCollection", couponCollectionDate, System.currentTimeMillis());
                interFaceInvitedDao.createOrUpdate(i);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // Like Account, Order skips items that parse to null.
        JSONArray order = object.getJSONArray("Order");
        if (order != null) {
            try {
                long orderDate;
                Object object1 = request.getParams().get("Order");
                if (object1 instanceof Integer) {
                    orderDate = (long) (int) object1;
                } else {
                    orderDate = (long) object1;
                }

                for (int i = 0; i < order.size(); i++) {
                    JSONObject item = order.getJSONObject(i);
                    Order order1 = Order.createWithParseJSON(item);
                    if (order1 != null) {
                        if (order1.getUpdateTime() > orderDate) {
                            orderDate = order1.getUpdateTime();
                        }
                        try {
                            if (order1.isDeleted()) {
                                orderDao.delete(order1);
                            } else {
                                orderDao.createOrUpdate(order1);

                            }
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }


                }
                InterFaceInvited i = InterFaceInvited.createWithAll("Order", orderDate, System.currentTimeMillis());
                interFaceInvitedDao.createOrUpdate(i);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Counts orders with orderStatus 7 whose createdTime and orderTime both exceed the last viewed
     * time stored for path Order. That time is 0 when no row exists, so every such order counts;
     * returns 0 if either query fails.
     */
    public long getOrderNotViewNotifyCount() {
        long count = 0;
        List<NotifyViewedRecord> list;
        try {
            list = notifyViewedRecordDao.queryBuilder().where().eq("path", "Order").query();
            long latestViewedTime = 0;
            // Only the first row returned is used; the query sets no ordering.
            if (list.size() > 0)
                latestViewedTime = list.get(0).getLatestTime();
            //  当创建时间和生效时间都大于顶栏查看时间时 判断为新的订单
            count = orderDao.queryBuilder().where()
                    .gt("createdTime", latestViewedTime).and()
                    .gt("orderTime", latestViewedTime).and()
                    .eq("orderStatus", 7).countOf();
        } catch (SQLException e) {
            // count is left at 0.
            e.printStackTrace();
        }
        return count;
    }

    /**
     * Dismisses directly, since no database work follows a failed request.
     */
    @Override
    public void onFailure(RequestModel result) {
        dismissProgressBar();
    }
}
