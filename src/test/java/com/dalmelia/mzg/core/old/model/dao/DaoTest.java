/*
 * Tests that records put on the test server reach the app's local ORMLite tables through the app's
 * own sync and request paths, and are read back through the DAO queries, view models and older
 * services the screens use. Each test starts logged in as a freshly created user and store. The
 * asynchronous callbacks are turned into blocking steps: each callback sets an atomic flag or
 * reference, and waitFor polls it until the result is there. The cases cover sync-marker age,
 * writes by the older services, customer totals and search, a failed order fetch, and per-template
 * coupon counts.
 */
package com.dalmelia.mzg.core.old.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.http.AbsRequest;
import com.dalmelia.md.ui.MainViewModel;
import com.dalmelia.md.ui.coupon.template.model.CouponCollectionViewModel;
import com.dalmelia.md.ui.customr.model.ListCustomerViewModel;
import com.dalmelia.md.ui.order.model.ListOrderViewModel;
import com.dalmelia.md.ui.record.model.SearchCustomer;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.http.ListCommodityRequest;
import com.dalmelia.mzg.core.message.syncData.GetProductListMessage;
import com.dalmelia.mzg.core.old.base.http.ProtocolCallBack;
import com.dalmelia.mzg.core.old.base.http.protocol.CustomerProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.ProductProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.RecordProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.ResponseProtocol;
import com.dalmelia.mzg.core.old.base.http.protocol.UserProtocol;
import com.dalmelia.mzg.core.old.base.model.ModelProgressDelegate;
import com.dalmelia.mzg.core.old.model.MainActivity;
import com.dalmelia.mzg.core.old.model.ServiceFactory;
import com.dalmelia.mzg.core.old.model.dao_old.User;
import com.dalmelia.mzg.core.old.model.dao_old.UserDao;
import com.dalmelia.mzg.core.old.model.service.CustomerService;
import com.dalmelia.mzg.core.old.model.service.ProductServiceImpl;
import com.dalmelia.mzg.core.old.model.service.RecordServiceImpl;
import com.dalmelia.mzg.core.old.model.service.UserServiceImpl;
import com.dalmelia.mzg.server.StandInServer;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Records held by the stand-in reach the local tables through the app's own sync paths and come
 * back through the DAO queries the screens use.
 */
public class DaoTest extends ServerTest {

    /**
     * Milliseconds in one day. The long factor comes last, so 24 * 3600 is worked out as an int
     * (86,400) and only then widened. A 14-day offset is 1,209,600,000 ms.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void logIn() {
        // Logging out before the login lets every test begin its session from the same state.
        AppRuntime.logout();
        login(server);
    }

    /** Logs in with an account and store as the stand-in holds them. */
    public static void login(StandInServer server) {
        // The store is created first so that the user's storeId 's1' already points at an existing
        // store when the account logs in.
        server.create("Store", JSON.parseObject("{storeId:'s1',storeName:'Lily的店铺',storeType:0}"));
        server.create("User", JSON.parseObject("{phonenum:'13800000009',password:'secret1',nickname:'Lily',storeId:'s1'}"));
        logIn("13800000009");
    }

    /**
     * Runs the commodity list request and blocks until its success callback has fired. Only
     * onSuccess is captured. The wait ends on a non-null reference, so an empty list also ends it.
     */
    private List<Commodity> listCommodities() {
        AtomicReference<List<Commodity>> got = new AtomicReference<>();
        ListCommodityRequest request = new ListCommodityRequest(RuntimeEnvironment.getApplication());
        request.setCallback(new AbsRequest.Callback<List<Commodity>>() {
            @Override
            public void onSuccess(int code, List<Commodity> response) {
                got.set(response);
            }
        });
        request.execute();
        waitFor(() -> got.get() != null);
        return got.get();
    }

    /** The dashboard's sync of every table (GET /Update/list). */
    private void syncAll() {
        // The delegate's dismissProgressBar call marks the end of the whole sync. showProgressBar
        // is left empty because only the end matters here.
        AtomicBoolean done = new AtomicBoolean();
        ModelProgressDelegate progress = new ModelProgressDelegate() {
            public void showProgressBar(String message) {
            }

            public void dismissProgressBar() {
                done.set(true);
            }
        };
        MainViewModel model = new MainViewModel();
        model.setProgressDelegate(progress);
        model.requestUpdateAll();
        waitFor(done::get);
    }

    @Test
    public void aSyncMarkerOlderThan15DaysMakesTheNextSyncAskFromTheStart() throws Exception {
        // The returned object carries the server-assigned updateTime, which the markers below
        // reuse.
        JSONObject held = server.create("Commodity", JSON.parseObject("{title:'修眉',price:88,show:1,images:['k_1X1']}"));
        Dao<InterFaceInvited, ?> markers = AppRuntime.getDao(InterFaceInvited.class);
        long now = System.currentTimeMillis();

        // The marker already stands at this record's updateTime and was set 14 days ago. The
        // request therefore returns nothing, which shows a marker of that age is still honoured.
        markers.createOrUpdate(InterFaceInvited.createWithAll("Commodity", held.getLongValue("updateTime"), now - 14 * DAY));
        assertTrue(listCommodities().isEmpty());

        // Same updateTime, but the marker is now 16 days old. The request returns the record, so
        // it asked from the start. Together the two calls bracket the cutoff between 14 and 16
        // days.
        markers.createOrUpdate(InterFaceInvited.createWithAll("Commodity", held.getLongValue("updateTime"), now - 16 * DAY));
        List<Commodity> list = listCommodities();
        assertEquals(1, list.size());
        assertEquals("修眉", list.get(0).getTitle());
        // After that fetch only one marker row remains, and its invitedTime has been refreshed to
        // the fetch time or later.
        List<InterFaceInvited> kept = markers.queryForAll();
        assertEquals(1, kept.size());
        assertTrue(kept.get(0).getInvitedTime() >= now);

        // the product sync message asks from its own path's marker
        markers.createOrUpdate(InterFaceInvited.createWithAll("Product", 1234L, now));
        // The message's updateTime parameter is read from the Product marker, so 1234 goes out
        // exactly as stored.
        assertEquals(1234L, new GetProductListMessage(1).getParams().get("updateTime"));
    }

    /** The older services, as they are built, and the sample screen reach their tables and the backend
     *  through their DAOs. */
    @Test
    public void theOlderServicesAndTheSampleScreenReachTheirDaos() throws Exception {
        Record record = new Record();
        record.setId("r1");
        record.setPayment(30);
        AtomicBoolean stored = new AtomicBoolean();
        new RecordServiceImpl().createRecord(record, new ProtocolCallBack<RecordProtocol>() {
            @Override
            public void onSuccess(RecordProtocol response) {
                stored.set(true);
            }
        });
        // Checked with no waitFor, so this test expects createRecord to have called back before it
        // returns.
        assertTrue(stored.get());
        // A delta of 0 demands an exact payment of 30 in the row stored under id "r1".
        assertEquals(30, AppRuntime.<RecordDao, Record>getDao(Record.class).queryForId("r1").getPayment(), 0);

        // The older dao_old Product model is written out in full. The assertion below expects
        // createProduct to leave exactly one row in its table.
        com.dalmelia.mzg.core.old.model.dao_old.Product product =
                new com.dalmelia.mzg.core.old.model.dao_old.Product("", "p1", null, "", 0L, "修眉");
        ProductServiceImpl.getInstance().createProduct(product, new ProtocolCallBack<ProductProtocol>());
        assertEquals(1, AppRuntime.getDao(com.dalmelia.mzg.core.old.model.dao_old.Product.class).queryForAll().size());

        // Building and setting up MainActivity is what writes the User row with id "id" that is
        // checked next.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("张三", AppRuntime.<UserDao, User>getDao(User.class).queryForId("id").getName());

        HashMap<String, Object> params = new HashMap<>();
        params.put("nickname", "丽丽");
        AtomicBoolean updated = new AtomicBoolean();
        // The nickname change is sent to the backend. Success is confirmed by reading the first
        // User record held by the server.
        new UserServiceImpl().update(params, new ProtocolCallBack<UserProtocol>() {
            @Override
            public void onSuccess(UserProtocol response) {
                updated.set(true);
            }
        });
        waitFor(updated::get);
        assertEquals("丽丽", server.records("User").get(0).getString("nickname"));

        // a customer delete that the backend refuses is told to the caller
        AtomicBoolean refused = new AtomicBoolean();
        // The customer is built from a name alone. The refusal comes back through onFailture,
        // which is the callback overridden here.
        ServiceFactory.create(CustomerService.class).deleteCustomerNet(
                com.dalmelia.mzg.core.old.model.dao_old.Customer.initWithName("韩梅"), new ProtocolCallBack<CustomerProtocol>() {
                    @Override
                    public void onFailture(ResponseProtocol response) {
                        refused.set(true);
                    }
                });
        waitFor(refused::get);
    }

    @Test
    public void customersShowTheSumOfTheirRecordsAndAreFoundByName() {
        JSONObject wang = server.create("Customer", JSON.parseObject("{name:'王芳',phonenum:'13900000001',group:'VIP',gender:1}"));
        server.create("Customer", JSON.parseObject("{name:'李四',phonenum:'13900000002',group:'',gender:0}"));
        JSONObject info = JSON.parseObject("{name:'王芳'}");
        info.put("_id", wang.getString("_id"));
        // customerInfo links each account to the first customer by _id. The second customer gets
        // no accounts.
        server.create("Account", JSON.parseObject("{payment:30,payType:1}")).put("customerInfo", info);
        server.create("Account", JSON.parseObject("{payment:20.5,payType:1}")).put("customerInfo", info);
        syncAll();

        ListCustomerViewModel customers = new ListCustomerViewModel();
        customers.findAll();
        assertEquals(2, customers.getItems().size());
        for (Customer c : customers.getItems()) {
            if (c.getName().equals("王芳")) {
                assertEquals("VIP", c.getGroup());
                assertEquals(1, c.getGender());
                // The amount is the sum of that customer's account payments: 30 + 20.5 = 50.5. It
                // goes through String.valueOf so the check works whatever numeric type getAmount
                // returns.
                assertEquals(50.5, Double.parseDouble(String.valueOf(c.getAmount())), 0.001);
            } else {
                // A customer with no accounts shows an amount of 0.
                assertEquals(0, Double.parseDouble(String.valueOf(c.getAmount())), 0.001);
            }
        }

        SearchCustomer search = new SearchCustomer();
        search.search("王");
        // The search gives two sections, and section 1 holds exactly one row, the matching
        // customer.
        assertEquals(2, search.numberOfSectionsInTableView());
        assertEquals(1, search.numberOfRowsInSection(1));
        assertEquals(wang.getString("_id"), search.cellDataForRowAtIndexPath(1, 0).getId());
    }

    @Test
    public void anOrderListThatCannotBeFetchedTellsTheScreen() {
        // With the server stopped, load cannot fetch the list and has to report through
        // onQueryOrderListFailure.
        server.stop();
        AtomicReference<String> message = new AtomicReference<>();
        ListOrderViewModel.ListOrderListener listener = new ListOrderViewModel.ListOrderListener() {
            public void onQueryOrderListSuccess() {
            }

            public void onQueryOrderListFailure(String msg) {
                message.set(msg);
            }
        };
        ListOrderViewModel model = new ListOrderViewModel();
        model.setListener(listener);
        model.load();
        waitFor(() -> message.get() != null);
        assertEquals("查询预约列表失败", message.get());
        // After the failure the model holds no orders.
        assertEquals(0, model.getCount());
    }

    @Test
    public void couponsAndCollectionsAreCountedPerTemplate() {
        JSONObject t1 = server.create("CouponTemplate", JSON.parseObject("{title:'满100减20',payment:100,value:20}"));
        JSONObject t2 = server.create("CouponTemplate", JSON.parseObject("{title:'满50减5',payment:50,value:5}"));
        // Each row is {totalNum, tookNum, useNum} for one collection under the first template.
        for (int[] n : new int[][]{{10, 4, 1}, {5, 2, 2}}) {
            JSONObject c = JSON.parseObject("{totalNum:" + n[0] + ",tookNum:" + n[1] + ",useNum:" + n[2] + "}");
            c.put("couponTemplateId", t1.getString("_id"));
            server.create("CouponCollection", c);
        }
        // This collection belongs to the second template, so its 7/7/7 must stay out of the first
        // template's counts.
        JSONObject other = JSON.parseObject("{totalNum:7,tookNum:7,useNum:7}");
        other.put("couponTemplateId", t2.getString("_id"));
        server.create("CouponCollection", other);
        for (String name : new String[]{"王芳", "李四"}) {
            JSONObject c = JSON.parseObject("{title:'满100减20',payment:100,value:20,used:false}");
            c.put("name", name);
            c.put("couponTemplateId", t1.getString("_id"));
            server.create("Coupon", c);
        }
        syncAll();

        List<CouponTemplate> templates = ((CouponTemplateDao) AppRuntime.getDao(CouponTemplate.class))
                .queryCouponTomelatesOrderByCreatedTime();
        // The second template was created later yet comes first, so the query orders newest first.
        assertEquals(t2.getString("_id"), templates.get(0).getId());
        CouponCollectionDao collectionDao = AppRuntime.getDao(CouponCollection.class);
        List<CouponCollection> ofFirst = collectionDao.queryWithCouponTemplateId(t1.getString("_id"));
        assertEquals(2, ofFirst.size());
        // The view model is built from just one of the first template's collections, yet it
        // reports sums over both: sent 10 + 5 = 15, taken 4 + 2 = 6, used 1 + 2 = 3.
        CouponCollectionViewModel counts = new CouponCollectionViewModel(ofFirst.get(0));
        assertEquals(15, counts.getSendCount());
        assertEquals(6, counts.getTookCount());
        assertEquals(3, counts.getUsedCount());
        List<Coupon> coupons = ((CouponDao) AppRuntime.getDao(Coupon.class)).queryWithCouponTemplateId(t1.getString("_id"));
        assertEquals(2, coupons.size());
        // The coupon created second comes first, so this query also returns the newest first.
        assertEquals("李四", coupons.get(0).getName());
    }
}
