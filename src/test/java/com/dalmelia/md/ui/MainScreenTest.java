/*
 * Drives the main screen end to end. Each test starts logged out with one store and one account,
 * logs in on SplashActivity and opens MainActivity with the Intent it started. startMain then
 * waits for the sync's progress dialog to appear and close. Tests cover the dashboard's labels,
 * sharing and copying the shop url, and switching tabs. They also cover what the sync writes to
 * and removes from the local ORMLite tables, logging out and logging in a second account, a
 * restart simulated by clearing AppRuntime's static fields, the order badge measured against
 * NotifyViewedRecord, and the redirect when a screen opens in a fresh process.
 */
package com.dalmelia.md.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.Constants;
import com.dalmelia.component.ProtectApp;
import com.dalmelia.md.ui.login.SplashActivity;
import com.dalmelia.md.ui.setting.StoreSettingActivity;
import com.dalmelia.md.ui.setting.SystemSettingActivity;
import com.dalmelia.md.ui.setting.UserSettingActivity;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.mzg.core.old.model.dao.NotifyViewedRecord;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.mzg.core.old.model.dao.Record;
import com.dalmelia.utils.ResourcesUtils;
import com.j256.ormlite.dao.Dao;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class MainScreenTest extends ServerTest {

    /**
     * The seeded account's phone number and password, shared by the seed data and the logins.
     */
    private static final String PHONE = "13800000009";
    private static final String PASSWORD = "secret1";

    /**
     * Built from the server's host, and compared with what the screen shows and shares.
     */
    private String shopUrl;

    /** The session, its kept login and the local tables live on between tests in one process. */
    @Before
    public void loggedOutWithAnAccount() {
        // Logging out comes before seeding, so the next login belongs to this test's account.
        AppRuntime.logout();
        shopUrl = server.host() + "/h5/store/s1";
        // Store s1 and the account are linked through storeId s1.
        server.create("Store", JSON.parseObject("{storeId:'s1',storeName:'Lily的店铺',storeType:0,sector:'10',url:'"
                + shopUrl + "'}"));
        server.create("User", JSON.parseObject("{phonenum:'" + PHONE + "',password:'" + PASSWORD
                + "',nickname:'Lily',avatar:'',gender:2,storeId:'s1'}"));
    }

    /** Logs in on the launch screen and opens the main screen with the Intent it starts; waits for its sync. */
    private ActivityController<MainActivity> logInToMain() {
        SplashActivity splash = logIn(PHONE);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // While logged out, a successful login on the launch screen must lead to MainActivity.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return startMain(next);
    }

    private ActivityController<MainActivity> startMain(Intent intent) {
        // Counting the dialogs shown before the build makes the wait need a new dialog, not one
        // left over from an earlier start.
        int syncs = ShadowDialog.getShownDialogs().size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The sync's progress dialog is shown when the request starts and dismissed once its writes are done.
        waitFor(() -> ShadowDialog.getShownDialogs().size() > syncs
                && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        return main;
    }

    private static String text(Activity a, String id) {
        return ((TextView) a.findViewById(ResourcesUtils.id(id))).getText().toString();
    }

    /**
     * Reads a whole local table through AppRuntime's DAO, after the sync has written it.
     */
    private static <T> List<T> rows(Class<T> table) throws Exception {
        Dao<T, ?> dao = AppRuntime.getDao(table);
        return dao.queryForAll();
    }

    /**
     * Only the status and the two times vary; every other field is fixed and tied to store s1.
     */
    private JSONObject order(String id, int status, long createdTime, long orderTime) {
        return server.create("Order", JSON.parseObject("{_id:'" + id + "',orderStatus:" + status + ",createdTime:"
                + createdTime + ",orderTime:" + orderTime + ",orderFrom:0,servicePlace:0,serviceType:0,remark:'',storeId:'s1'}"));
    }

    @Test
    public void theMainScreenShowsTheNicknameAndTheShopUrl() {
        MainActivity main = logInToMain().get();
        // The name label shows the account's nickname, not the store name; the url label shows the
        // store's url.
        assertEquals("Lily", text(main, "shop_name_label"));
        assertEquals(shopUrl, text(main, "shop_url_label"));
    }

    @Test
    public void theDashboardSharesAndCopiesTheShopUrl() {
        MainActivity main = logInToMain().get();
        main.findViewById(ResourcesUtils.id("iv_share")).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareActivity.ShareParams params = (ShareActivity.ShareParams) share.getSerializableExtra("share_params");
        assertEquals(shopUrl, params.getTargetUrl());
        // The share title is the store name with a fixed suffix.
        assertEquals("Lily的店铺的微名片", params.getTitle());

        main.findViewById(ResourcesUtils.id("btn_copy_shop_url_ll")).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shopUrl, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying is confirmed by the copy_text_toast string.
        assertEquals(main.getString(ResourcesUtils.string("copy_text_toast")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHomeTabBringsItsOwnActionBar() {
        MainActivity main = logInToMain().get();
        main.findViewById(ResourcesUtils.id("tab_home")).performClick();
        // Idling lets the tab change finish before any view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(ResourcesUtils.id("actionbar_2weima")).isShown());
        assertFalse(main.findViewById(ResourcesUtils.id("actionbar_setting")).isShown());
        // The dashboard's name label is gone from the hierarchy, not just hidden, while the home
        // tab shows.
        assertNull(main.findViewById(ResourcesUtils.id("shop_name_label")));

        main.findViewById(ResourcesUtils.id("tab_dashboard")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(ResourcesUtils.id("actionbar_setting")).isShown());
        assertEquals("Lily", text(main, "shop_name_label"));
        assertTrue(main.findViewById(ResourcesUtils.id("tab_dashboard")).isSelected());
    }

    @Test
    public void theSyncFillsTheLocalTablesAndRemovesWhatWasDeleted() throws Exception {
        long now = System.currentTimeMillis();
        // An order with status 7 whose order time is one hour ahead.
        order("o1", 7, now, now + 3600000);
        // Kept so the record can be marked deleted later.
        JSONObject gone = server.create("Customer", JSON.parseObject("{_id:'c1',name:'Amy',phonenum:'13900000001',storeId:'s1'}"));
        server.create("Customer", JSON.parseObject("{_id:'c2',name:'Bea',phonenum:'13900000002',storeId:'s1'}"));
        server.create("Product", JSON.parseObject("{_id:'p1',title:'美甲作品',description:'',images:[],category:[],storeId:'s1'}"));
        // Server Account records end up in the local Record table.
        server.create("Account", JSON.parseObject("{_id:'r1',payment:88,payType:1,remark:'剪发',storeId:'s1'}"));

        MainActivity main = logInToMain().get();
        assertEquals("o1", rows(Order.class).get(0).getId());
        assertEquals(2, rows(Customer.class).size());
        assertEquals(1, rows(Product.class).size());
        assertEquals(1, rows(Record.class).size());

        // The backend deletes Amy (as DELETE /Customer/info does); the next start of the main screen drops her.
        long deleted = System.currentTimeMillis() + 1;
        gone.put("deletedTime", deleted);
        gone.put("updateTime", deleted);
        // A new MainActivity start runs the sync again.
        main.finish();
        startMain(new Intent(main, MainActivity.class));
        List<Customer> customers = rows(Customer.class);
        assertEquals(1, customers.size());
        assertEquals("Bea", customers.get(0).getName());
        // Only the deleted customer goes; the order stays.
        assertEquals(1, rows(Order.class).size());
    }

    @Test
    public void aSyncThatCannotReachTheServerKeepsTheLocalDataAndClosesItsProgress() throws Exception {
        server.create("Customer", JSON.parseObject("{_id:'c1',name:'Amy',storeId:'s1'}"));
        MainActivity main = logInToMain().get();
        // Stopped after the first sync, so the second one fails; startMain still returns because
        // the dialog closes.
        server.stop();
        main.finish();
        startMain(new Intent(main, MainActivity.class)); // returns once the progress dialog is gone
        assertEquals("Amy", rows(Customer.class).get(0).getName());
    }

    /** The next account's login reaches every request: its sync brings its own data, not the last one's. */
    @Test
    public void logoutGoesBackToTheLaunchScreenWhereAnotherAccountLogsIn() throws Exception {
        // A second store, s2, with its own account and customer, for the account that logs in
        // after the logout.
        server.create("Customer", JSON.parseObject("{_id:'c1',name:'Amy',phonenum:'13900000001',storeId:'s1'}"));
        server.create("Store", JSON.parseObject("{storeId:'s2',storeName:'Bea的店铺',storeType:0,sector:'10',url:''}"));
        server.create("User", JSON.parseObject("{phonenum:'13800000010',password:'" + PASSWORD
                + "',nickname:'Bea',avatar:'',gender:2,storeId:'s2'}"));
        server.create("Customer", JSON.parseObject("{_id:'c2',name:'Cai',phonenum:'13900000002',storeId:'s2'}"));
        MainActivity main = logInToMain().get();
        main.findViewById(ResourcesUtils.id("actionbar_setting")).performClick();
        // Settings are opened for a result, which is handed back to main below.
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SystemSettingActivity.class.getName(), settings.intent.getComponent().getClassName());

        SystemSettingActivity setting = Robolectric.buildActivity(SystemSettingActivity.class, settings.intent).setup().get();
        setting.findViewById(ResourcesUtils.id("btn_logout")).performClick();
        assertTrue(setting.isFinishing());
        assertFalse(AppRuntime.isLogin());

        // Handing the logout result back makes main start the launch screen and finish itself.
        shadowOf(main).receiveResult(settings.intent, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The launch screen shows the login form again rather than going on to the main screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(ResourcesUtils.id("et_phone")).getVisibility());

        // The second login's sync leaves only s2's customer in the local table.
        MainActivity second = startMain(shadowOf(logIn("13800000010")).getNextStartedActivity()).get();
        assertEquals("Bea", text(second, "shop_name_label"));
        assertEquals("Cai", rows(Customer.class).get(0).getName());
        assertEquals(1, rows(Customer.class).size());
    }

    /** What a new process of the app finds: no session in memory, only the kept login. */
    private static void restartTheProcess() throws Exception {
        // Uses reflection, so these names must match AppRuntime's fields; the kept login is not
        // touched.
        for (String name : new String[]{"user", "shop", "restored"}) {
            Field field = AppRuntime.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("restored") ? Boolean.FALSE : null);
        }
    }

    @Test
    public void aRestartWithTheKeptLoginShowsWhatTheUserSaved() throws Exception {
        ActivityController<MainActivity> main = logInToMain();
        // Main is paused while the settings screens are used, as it would be behind them.
        main.pause();
        editRow(start(StoreSettingActivity.class, new Intent()), "shop_name_rl", "丽丽美甲");
        editRow(start(UserSettingActivity.class, new Intent()), "rl_nickname", "丽丽");
        main.resume();

        restartTheProcess();
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // Starting from the kept login, the main screen shows the edited nickname, and the store
        // setting shows the edited shop name.
        assertEquals("丽丽", text(startMain(shadowOf(splash).getNextStartedActivity()).get(), "shop_name_label"));
        assertEquals("丽丽美甲", text(start(StoreSettingActivity.class, new Intent()), "shop_name_label"));
    }

    @Test
    public void theOrderBadgeCountsNewOrdersToConfirmNotYetViewed() throws Exception {
        // The viewed time is an hour ago; each order below changes one thing from "new": an
        // earlier created time, an earlier order time, or status 20.
        long viewed = System.currentTimeMillis() - 3600000;
        order("new", 7, viewed + 1000, viewed + 7200000);
        order("oldCreated", 7, viewed - 1000, viewed + 7200000);
        order("oldTime", 7, viewed + 1000, viewed - 1000);
        order("done", 20, viewed + 1000, viewed + 7200000);
        ActivityController<MainActivity> main = logInToMain();
        // The first sync writes them after the dashboard has counted on resume; its end counts again.
        assertEquals(View.VISIBLE, main.get().findViewById(ResourcesUtils.id("iv_order_alarm")).getVisibility());
        Dao<NotifyViewedRecord, ?> records = AppRuntime.getDao(NotifyViewedRecord.class);

        // Never viewed: every order still to confirm is new.
        assertEquals(3, main.get().getOrderNotViewNotifyCount());
        records.createOrUpdate(NotifyViewedRecord.createWithAll("Order", viewed));
        // Viewed at that time, the orders with an earlier created time or an earlier order time
        // drop out, leaving 1.
        assertEquals(1, main.get().getOrderNotViewNotifyCount());
        // Pausing and resuming counts again and updates the badge.
        main.pause().resume();
        assertEquals(View.VISIBLE, main.get().findViewById(ResourcesUtils.id("iv_order_alarm")).getVisibility());

        records.createOrUpdate(NotifyViewedRecord.createWithAll("Order", viewed + 1000));
        main.pause().resume();
        // With the viewed time equal to "new"'s created time, nothing counts and the badge becomes
        // INVISIBLE.
        assertEquals(View.INVISIBLE, main.get().findViewById(ResourcesUtils.id("iv_order_alarm")).getVisibility());
    }

    @Test
    public void theLaunchScreenGoesStraightToMainWhileLoggedIn() {
        logInToMain();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // While logged in, the launch screen finishes without building its login form and starts
        // main.
        assertTrue(splash.isFinishing());
        assertNull(splash.findViewById(ResourcesUtils.id("et_phone")));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aScreenOpenedInARestartedProcessBouncesThroughMainToTheLaunchScreen() {
        // Marks the process as one where no launch screen has run yet.
        ProtectApp.flag = -1; // no launch screen has run in this process yet
        SystemSettingActivity setting = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        assertTrue(setting.isFinishing());
        Intent toMain = shadowOf(setting).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(toMain.getBooleanExtra(Constants.KEY_PROTECT_APP, false));
        // The redirect to main carries the protect extra and clears the activities above it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, toMain.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // Main with that extra finishes at once, starts only the launch screen and sends no
        // request.
        assertTrue(main.isFinishing());
        Intent toSplash = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(server.requests().isEmpty());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
        assertNotNull(splash.findViewById(ResourcesUtils.id("et_phone")));
        // Running the launch screen shows the login form and sets the flag to 1.
        assertEquals(1, ProtectApp.flag);
    }
}
