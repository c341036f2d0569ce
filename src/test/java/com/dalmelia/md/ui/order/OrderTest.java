/*
 * Exercises the order screens against orders held on the test server and in the local ORMLite
 * Order table: the list with its to-confirm and all tabs, the info screen with its popup status
 * menus, the order and invite editors, the date-time dialog and the button strip. Each test starts
 * logged in with the backend account, and booked() creates server orders whose status and time
 * decide which tab lists them. Tab rows are read after measuring and laying out the tab's ListView
 * by hand, and results pass between screens through receiveResult. local() reads what the app
 * stored after a sync or a save.
 */
package com.dalmelia.md.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.PersistentCookieStore;
import com.dalmelia.http.AsyncHttpHelper;
import com.dalmelia.md.base.widget.date.MzgDateTimeDialog;
import com.dalmelia.md.ui.commodity.SelectCommodityActivity;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Commodity;
import com.dalmelia.mzg.core.old.model.dao.Order;
import com.dalmelia.utils.ResourcesUtils;

import org.apache.http.cookie.Cookie;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class OrderTest extends ServerTest {
    /**
     * Milliseconds in one hour: 3600 × 1000 = 3,600,000.
     */
    private static final long HOUR = 3600 * 1000L;

    @Before
    public void logIn() {
        // Runs before every test, so each one starts logged in.
        logInWithBackendAccount();
    }

    // ---- helpers ----

    /** The order list as the dashboard starts it, once its sync has given the pager its pages. */
    private ListOrderActivity openList() {
        ListOrderActivity a = Robolectric.buildActivity(ListOrderActivity.class, new Intent()).setup().get();
        ViewPager pager = (ViewPager) view(a, "viewpager");
        // The pager gets its adapter only after the list's first sync answers, so tabs are read
        // only once it is set.
        waitFor(() -> pager.getAdapter() != null);
        return a;
    }

    /** The rows of a tab: 0 to confirm, 1 all. */
    private static ListView tab(ListOrderActivity a, int page) {
        ViewPager pager = (ViewPager) view(a, "viewpager");
        // Tabs are switched by their radio buttons, then the main looper is idled so the switch
        // and any work it posts run before the page is read.
        a.findViewById(ResourcesUtils.id(page == 0 ? "rbWaitForConfirm" : "rbHistory")).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // getItem is expected to hand back the fragment already on screen, since its view is read
        // straight away.
        View root = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page).getView();
        ListView list = root.findViewById(ResourcesUtils.id("listView"));
        // Robolectric does no layout pass of its own; measuring and laying out at 480×2000 lets
        // the ListView create child rows, so getChildAt returns views.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String text(ViewGroup list, int row, String id) {
        // Row is a child index, not an adapter position; the two match here because the laid-out
        // list is never scrolled.
        return ((TextView) list.getChildAt(row).findViewById(ResourcesUtils.id(id))).getText().toString();
    }

    /** An order as the backend holds one booked by a customer. */
    private JSONObject booked(String name, int status, long orderTime) {
        // fastjson accepts unquoted keys and single-quoted strings; booked("李雷", 7, t) gives
        // {orderStatus:7,orderTime:t,...,name:'李雷',...}. The name is placed inside quotes, so it
        // must not contain a single quote.
        return server.create("Order", JSON.parseObject("{orderStatus:" + status + ",orderTime:" + orderTime
                + ",orderFrom:11,servicePlace:10,serviceType:0,remark:'',customerInfo:{name:'" + name
                + "',phonenum:'13900000000'}}"));
    }

    private Order local(String id) throws Exception {
        // Looks the order up by the id the server gave it, in the table the app syncs into.
        com.j256.ormlite.dao.Dao<Order, String> dao = AppRuntime.getDao(Order.class);
        return dao.queryForId(id);
    }

    /** Opens the order info screen from a row as the list does, and clicks the action bar's menu. */
    private OrderInfoActivity openInfo(ListOrderActivity list, int page) {
        ListView rows = tab(list, page);
        // Clicks the tab's first row with its view, as a tap on the list would.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OrderInfoActivity.class, next).setup().get();
    }

    private static View menuItem(OrderInfoActivity info, int button, String item) {
        // The info screen's bar buttons carry the plain ids 1, 2 and 3; a click opens a popup, and
        // the item is found in the latest popup's content.
        info.findViewById(button).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(ResourcesUtils.id(item));
    }

    // ---- jobs ----

    /** A commodity of the shop, as the commodity screens store it, picked in the order editor. */
    private static void pickCommodity(EditOrderActivity edit, String... pictures) throws Exception {
        // The commodity is stored locally under the id "cm1" so the select screen lists it;
        // createIfNotExists leaves an existing cm1 as it is.
        Commodity commodity = new Commodity();
        commodity.setId("cm1");
        commodity.setTitle("美甲");
        commodity.setPrice(88);
        // With no pictures given, the commodity's image list is empty.
        commodity.setImages(Arrays.asList(pictures));
        AppRuntime.getDao(Commodity.class).createIfNotExists(commodity);
        view(edit, "llCommodityRoot").performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        SelectCommodityActivity select = Robolectric.buildActivity(SelectCommodityActivity.class, pick).setup().get();
        ListView commodities = select.findViewById(ResourcesUtils.id("listView"));
        // Picking the first row makes the select screen set its result, which is then copied to
        // the editor as its onActivityResult input.
        commodities.performItemClick(null, 0, 0);
        shadowOf(edit).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
    }

    @Test
    public void createAnOrderForACustomerWithACommodityAndATime() throws Exception {
        ListOrderActivity list = openList();
        view(list, "ivCreateOrder").performClick();
        Intent create = shadowOf(list).getNextStartedActivity();
        EditOrderActivity edit = Robolectric.buildActivity(EditOrderActivity.class, create).setup().get();
        type(edit, "etName", "王芳");
        type(edit, "etPhone", "13911112222");

        pickCommodity(edit, "http://127.0.0.1/file/a.jpg");

        view(edit, "tvOrderTime").performClick();
        Dialog timeDialog = ShadowDialog.getLatestDialog();
        // Completes the time dialog without changing it, keeping the time it shows.
        timeDialog.findViewById(ResourcesUtils.id("tvComplete")).performClick();
        ((RadioButton) view(edit, "rbServiceVisit")).setChecked(true);
        type(edit, "etAddress", "花园路1号");
        view(edit, "actionBarTvFinish").performClick();
        waitFor(edit::isFinishing);

        assertEquals(1, server.records("Order").size());
        JSONObject held = server.records("Order").get(0);
        assertEquals("王芳", held.getJSONObject("customerInfo").getString("name"));
        assertEquals("cm1", held.getJSONObject("commodityInfo").getString("_id"));
        // A new order is saved with status 10 and, for a home visit, service place 20; the local
        // copy holds the same status.
        assertEquals(10, held.getIntValue("orderStatus"));
        assertEquals(20, held.getIntValue("servicePlace"));
        assertEquals("花园路1号", held.getString("orderAddress"));
        assertTrue(held.getLongValue("orderTime") > 0);
        assertEquals(10, local(held.getString("_id")).getOrderStatus());

        // An OK result tells the list to reload; the all tab then shows the new order with the
        // home-visit label.
        shadowOf(list).receiveResult(create, Activity.RESULT_OK, null);
        ListView all = tab(list, 1);
        assertEquals(1, all.getAdapter().getCount());
        assertEquals("王芳", text(all, 0, "tvName"));
        assertEquals("上门", text(all, 0, "tvServiceType"));
    }

    @Test
    public void confirmABookedOrderFromItsInfo() throws Exception {
        // Status 7 booked a day ahead is listed on the to-confirm tab.
        JSONObject order = booked("李雷", 7, System.currentTimeMillis() + 24 * HOUR);
        ListOrderActivity list = openList();
        ListView toConfirm = tab(list, 0);
        assertEquals(1, toConfirm.getAdapter().getCount());
        assertEquals("待接受", text(toConfirm, 0, "tvStatus"));

        OrderInfoActivity info = openInfo(list, 0);
        assertEquals("李雷", ((TextView) view(info, "wetCustomerName")).getText().toString());
        // Button 1's popup holds the confirm item; confirming saves status 10 on the server and
        // locally, and the info screen finishes with RESULT_OK.
        menuItem(info, 1, "tvConfirm").performClick();
        waitFor(info::isFinishing);

        assertEquals(10, server.records("Order").get(0).getIntValue("orderStatus"));
        assertEquals(10, local(order.getString("_id")).getOrderStatus());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
    }

    /** The order's commodity, which the backend holds without an id, keeps its price and date and shows once. */
    @Test
    public void editAnOrderFromItsInfo() throws Exception {
        JSONObject order = booked("韩梅", 20, System.currentTimeMillis() - HOUR);
        // Calendar months count from 0, so month 5 is June and the date shows as "2015.06.01".
        long made = new java.util.GregorianCalendar(2015, 5, 1).getTimeInMillis();
        // The commodity is added to the held order after it was created, and has no _id.
        order.put("commodityInfo", JSON.parseObject("{title:'美甲',price:88,description:'法式',createdTime:" + made
                + ",images:['http://127.0.0.1/file/a.jpg']}"));
        ListOrderActivity list = openList();
        OrderInfoActivity info = openInfo(list, 1);
        ViewGroup cards = (ViewGroup) view(info, "orderCommodityRoot");
        assertEquals("2015.06.01", text(cards, 0, "tvCreateTime"));
        // The edit button is the bar view with id 3.
        TextView editButton = info.findViewById(3);
        assertEquals("编辑", editButton.getText().toString());
        editButton.performClick();
        Intent editIntent = shadowOf(info).getNextStartedActivity();
        EditOrderActivity edit = Robolectric.buildActivity(EditOrderActivity.class, editIntent).setup().get();
        assertEquals("韩梅", ((TextView) view(edit, "etName")).getText().toString());
        ViewGroup editCards = (ViewGroup) view(edit, "llCommodityRoot");
        // The price 88 is shown as a double, hence "88.0".
        assertEquals("￥:88.0", text(editCards, 0, "tvPrice"));
        assertEquals("2015.06.01", text(editCards, 0, "tvCreateTime"));
        type(edit, "etContent", "改到下午");
        view(edit, "actionBarTvFinish").performClick();
        waitFor(edit::isFinishing);

        assertEquals("改到下午", server.records("Order").get(0).getString("remark"));
        assertEquals(88, server.records("Order").get(0).getJSONObject("commodityInfo").getDoubleValue("price"), 0);
        // Editing updates the existing order; no second order is created.
        assertEquals(1, server.records("Order").size());
        shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("改到下午", ((TextView) view(info, "wetDesc")).getText().toString());
        // After the edit result the commodity card is still shown once, not duplicated.
        assertEquals(1, cards.getChildCount());
        assertEquals("改到下午", local(order.getString("_id")).getRemark());
    }

    @Test
    public void aCommodityAddedInAnEditShowsOnTheInfo() throws Exception {
        booked("韩梅", 20, System.currentTimeMillis() - HOUR);
        OrderInfoActivity info = openInfo(openList(), 1);
        // An order without a commodity hides the card area entirely.
        assertEquals(View.GONE, view(info, "orderCommodityRoot").getVisibility());
        info.findViewById(3).performClick();
        Intent editIntent = shadowOf(info).getNextStartedActivity();
        EditOrderActivity edit = Robolectric.buildActivity(EditOrderActivity.class, editIntent).setup().get();
        pickCommodity(edit, "http://127.0.0.1/file/a.jpg");
        view(edit, "actionBarTvFinish").performClick();
        waitFor(edit::isFinishing);

        shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ViewGroup cards = (ViewGroup) view(info, "orderCommodityRoot");
        assertEquals(View.VISIBLE, cards.getVisibility());
        // The commodity picked in the editor appears on the info screen after its result is
        // delivered.
        assertEquals("美甲", text(cards, 0, "ivTitle"));
    }

    /** A commodity without pictures keeps its order in the list, and can be picked for it. */
    @Test
    public void aCommodityWithoutPicturesShowsOnItsOrder() throws Exception {
        JSONObject order = booked("韩梅", 20, System.currentTimeMillis() - HOUR);
        // The held commodity has an empty image list.
        order.put("commodityInfo", JSON.parseObject("{title:'修眉',price:30,images:[]}"));
        OrderInfoActivity info = openInfo(openList(), 1);
        info.findViewById(3).performClick();
        Intent editIntent = shadowOf(info).getNextStartedActivity();
        EditOrderActivity edit = Robolectric.buildActivity(EditOrderActivity.class, editIntent).setup().get();
        // The picked commodity has no pictures either.
        pickCommodity(edit);
        view(edit, "actionBarTvFinish").performClick();
        waitFor(edit::isFinishing);

        shadowOf(info).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("美甲", text((ViewGroup) view(info, "orderCommodityRoot"), 0, "ivTitle"));
    }

    /** A time set in the time dialog that rounds past midnight lands on the next day's first listed hour,
     *  the day its wheels show, not on a midnight no wheel lists. */
    @Test
    public void aTimeRoundedPastMidnightTakesTheNextDaysFirstHour() {
        ListOrderActivity list = openList();
        view(list, "ivCreateOrder").performClick();
        EditOrderActivity edit = Robolectric.buildActivity(EditOrderActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        view(edit, "tvOrderTime").performClick();
        MzgDateTimeDialog dialog = (MzgDateTimeDialog) ShadowDialog.getLatestDialog();
        // Tomorrow at 23:40 is set on the dialog directly, as if its wheels had been turned.
        Calendar late = Calendar.getInstance();
        late.add(Calendar.DAY_OF_MONTH, 1);
        late.set(Calendar.HOUR_OF_DAY, 23);
        late.set(Calendar.MINUTE, 40);
        dialog.setCurrentDateTime(late.getTime());
        dialog.findViewById(ResourcesUtils.id("tvComplete")).performClick();

        // Expected is the following day at 08:00, three spaces after the date; with "yyyy.M.dd"
        // the fifth of March reads "3.05" after the year.
        late.add(Calendar.DAY_OF_MONTH, 1);
        String next = new SimpleDateFormat("yyyy.M.dd").format(late.getTime());
        assertEquals(next + "   08:00", ((TextView) view(edit, "tvOrderTime")).getText().toString());
    }

    /** The create / invite strip, flung toward its far end, comes to rest there instead of snapping back
     *  to the end nearer the finger's release. Robolectric neither draws nor tracks a touch's velocity,
     *  so the fling is started as the scroll view starts it on the finger's release, and each 16 ms
     *  frame runs the scroll step that a device's drawing runs. */
    @Test
    public void theButtonStripFlungLeftRestsAtItsFarEnd() {
        HorizontalScrollView strip = (HorizontalScrollView) view(openList(), "orderButtons");
        long t = SystemClock.uptimeMillis();
        float x = strip.getWidth() * 0.9f;
        // A 40 px drag to the left from 90% of the width, in events 10 ms apart, ending in a
        // release.
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x - 40, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x - 40, 10, 0));
        // A positive velocity moves the content toward its right end, as a leftward finger fling
        // would.
        strip.fling(800);
        // 200 frames of 16 ms give 3.2 s of simulated time, and computeScroll moves the scroll
        // position on from the running fling each frame.
        for (int frame = 0; frame < 200; frame++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            strip.computeScroll();
        }
        // The rest position expected is half the strip's width.
        assertEquals(strip.getWidth() / 2, strip.getScrollX());
    }

    /** The invite editor, built as a screen would start it: a send the backend refuses leaves the typed
     *  customer to be typed again, and a home visit goes with the typed address. */
    @Test
    public void anInviteSendsTheCustomerAndAddressTypedLast() {
        EditInviteOrderActivity invite = Robolectric.buildActivity(EditInviteOrderActivity.class).setup().get();
        type(invite, "et_name", "王芳");
        type(invite, "et_phonenum", "13911112222");
        ((RadioButton) view(invite, "rb_service_visit")).setChecked(true);
        type(invite, "et_address", "花园路1号");
        PersistentCookieStore cookies = AsyncHttpHelper.getInstance().cookieStore;
        // The session cookies are copied before clearing, so they can be put back for the second
        // send.
        List<Cookie> session = new ArrayList<>(cookies.getCookies());
        cookies.clear(); // no session: the backend refuses this send
        view(invite, "tv_finish").performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The session is restored only after the refusal's toast, so the next send is accepted.
        session.forEach(cookies::addCookie);

        // Only the name is changed; the held order must carry this second name and still the
        // address typed before the refusal.
        type(invite, "et_name", "王芳芳");
        view(invite, "tv_finish").performClick();
        // The send is asynchronous; the wait ends when the server holds an order.
        waitFor(() -> !server.records("Order").isEmpty());
        JSONObject held = server.records("Order").get(0);
        assertEquals("王芳芳", held.getJSONObject("customerInfo").getString("name"));
        assertEquals(20, held.getIntValue("servicePlace"));
        assertEquals("花园路1号", held.getString("orderAddress"));
    }

    /** Recreated, as on a rotation, the list still switches to a tab and shows its orders. */
    @Test
    public void aRecreatedListSwitchesTabs() {
        booked("李雷", 20, System.currentTimeMillis() - HOUR);
        ActivityController<ListOrderActivity> screen = Robolectric.buildActivity(ListOrderActivity.class, new Intent()).setup();
        waitFor(() -> ((ViewPager) view(screen.get(), "viewpager")).getAdapter() != null);
        // Recreating destroys and rebuilds the screen as a rotation does; the new instance needs
        // its own wait for the pager.
        screen.recreate();
        waitFor(() -> ((ViewPager) view(screen.get(), "viewpager")).getAdapter() != null);
        assertEquals(1, tab(screen.get(), 1).getAdapter().getCount());
    }

    // ---- rules ----

    @Test
    public void theTabsSplitOrdersByStatusAndTime() {
        long now = System.currentTimeMillis();
        // Five orders; the future status-7 one is listed only on the to-confirm tab, so the all
        // tab holds the other four.
        booked("待确认", 7, now + HOUR);
        booked("过期", 7, now - HOUR);
        booked("已确认", 10, now + HOUR);
        booked("拒绝", 14, now + HOUR);
        booked("完成", 20, now - HOUR);
        ListOrderActivity list = openList();

        ListView toConfirm = tab(list, 0);
        assertEquals(1, toConfirm.getAdapter().getCount());
        assertEquals("待确认", text(toConfirm, 0, "tvName"));

        ListView all = tab(list, 1);
        assertEquals(4, all.getAdapter().getCount());
        assertEquals("完成", text(all, 0, "tvName")); // the newest first
        java.util.Map<String, String> statusByName = new java.util.HashMap<>();
        // The other rows' order is not asserted, so statuses are checked through a name-to-status
        // map.
        for (int i = 0; i < 4; i++) statusByName.put(text(all, i, "tvName"), text(all, i, "tvStatus"));
        assertEquals("已过期", statusByName.get("过期"));
        assertEquals("待消费", statusByName.get("已确认"));
        assertEquals("已拒绝", statusByName.get("拒绝"));
        assertEquals("已完成", statusByName.get("完成"));
    }

    @Test
    public void eachStatusMenuItemSendsItsStatus() throws Exception {
        long later = System.currentTimeMillis() + 24 * HOUR;
        // Each case gives the starting status, the bar button, the menu item and the status
        // expected after it; e.g. status 7 opens from tab 0, button 1's tvRefuse, and expects 14.
        String[][] cases = {{"7", "1", "tvRefuse", "14"}, {"10", "2", "tvFinish", "20"}, {"10", "2", "tvCancel", "2"}};
        for (String[] c : cases) {
            // Local orders are wiped and earlier server orders set to status 1, so the only order
            // the tabs can list first is this case's.
            AppRuntime.getDao(Order.class).deleteBuilder().delete();
            for (JSONObject old : server.records("Order")) old.put("orderStatus", 1);
            JSONObject order = booked("张三", Integer.parseInt(c[0]), later);
            ListOrderActivity list = openList();
            // Status 7 is opened from the to-confirm tab, the others from the all tab.
            OrderInfoActivity info = openInfo(list, c[0].equals("7") ? 0 : 1);
            menuItem(info, Integer.parseInt(c[1]), c[2]).performClick();
            waitFor(info::isFinishing);
            // The menu item's name is the assertion message, so a failure names its case.
            assertEquals(c[2], Integer.parseInt(c[3]), server.records("Order").stream()
                    .filter(o -> o.getString("_id").equals(order.getString("_id"))).findFirst().get().getIntValue("orderStatus"));
            assertEquals(c[2], Integer.parseInt(c[3]), local(order.getString("_id")).getOrderStatus());
        }
    }

    @Test
    public void aFailedSyncShowsTheServersMessage() {
        // An order time of 0 goes with an update time that is not a number.
        booked("坏", 7, 0).put("updateTime", "x"); // a record the stand-in cannot sort: it answers 500
        Robolectric.buildActivity(ListOrderActivity.class, new Intent()).setup();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The sync's failure is shown as this toast, not as an empty list.
        assertEquals("服务器异常", ShadowToast.getTextOfLatestToast());
    }
}
