/*
 * Robolectric tests drive the coupon screens against the test server that ServerTest provides.
 * Each test first logs out, then registers and logs in again, so it starts with no session and
 * empty local tables. It seeds records with server.create, opens the screens as a user would, and
 * checks both what the server then holds (server.records, server.requests) and what rows, dialogs
 * and toasts show. The helpers find a fragment by type, build list rows straight from their
 * adapters, and wait until the background sync answers have been applied.
 */
package com.dalmelia.md.ui.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmelia.md.ui.coupon.template.AddCouponTemplateActivity;
import com.dalmelia.md.ui.coupon.template.CouponTemplateDetailActivity;
import com.dalmelia.md.ui.coupon.template.CouponTemplateFragment;
import com.dalmelia.md.ui.coupon.template.ListCouponCollectionFragment;
import com.dalmelia.md.ui.coupon.template.ListCouponFragment;
import com.dalmelia.md.ui.coupon.template.ListCouponTemplateActivity;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.CouponCollection;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.utils.ResourcesUtils;
import com.dalmelia.viewlib.valuepicker.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import java.util.List;

public class CouponTest extends ServerTest {

    /** Registers and logs in through the launch screen, as a user would. */
    private void logIn() {
        // logout clears the kept login, cookies, the tips' state and every local table, so data
        // from an earlier test cannot show here.
        AppRuntime.logout();
        registerAndLogIn("13800000011");
    }

    private static void click(Activity a, String id) {
        a.findViewById(ResourcesUtils.id(id)).performClick();
    }

    /** The coupon home as the dashboard's promotion button starts it (no extras). */
    private ListCouponTemplateActivity openCoupons() {
        ListCouponTemplateActivity a = Robolectric.buildActivity(ListCouponTemplateActivity.class).setup().get();
        // Opening the home screen starts several syncs; this waits until at least three requests
        // with "/Coupon/" in the path have been seen.
        waitFor(() -> server.requests().stream().filter(r -> r.contains("/Coupon/")).count() >= 3);
        settle();
        return a;
    }

    /** Lets the answers of requests the stand-in has already seen reach the screen. */
    private static void settle() {
        // The loop polls for a fixed 500 ms, because no single request marks the end of the sync.
        // Each pass calls waitFor with a condition that is already met, then sleeps 20 ms.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            waitFor(() -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the requested type; if none is found, an
            // AssertionError names the type so the test fails clearly.
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of the first row of the templates tab. */
    private static View firstTemplateRow(ListCouponTemplateActivity a) {
        ListView list = (ListView) fragment(a, CouponTemplateFragment.class).getView()
                .findViewById(ResourcesUtils.id("listview"));
        assertTrue("no template in the list", list.getAdapter().getCount() > 0);
        // Row 0 is built directly from the adapter with no view to recycle, so its texts can be
        // read without the ListView being laid out.
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View row, String id) {
        return ((TextView) row.findViewById(ResourcesUtils.id(id))).getText().toString();
    }

    @Test
    public void addATemplateThenTheListShowsIt() {
        logIn();
        ListCouponTemplateActivity list = openCoupons();
        shadowOf(list).clickMenuItem(ResourcesUtils.id("action_create_coupon_template"));
        // The menu item is expected to start the form for a result; its intent is reused to build
        // the form with the same extras.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddCouponTemplateActivity.class.getName(), add.getComponent().getClassName());

        AddCouponTemplateActivity form = Robolectric.buildActivity(AddCouponTemplateActivity.class, add).setup().get();
        type(form, "et_title", "开业酬宾");
        type(form, "et_payment", "100");
        type(form, "et_value", "20");
        click(form, "rb_duration");
        type(form, "et_duration", "30");
        click(form, "btn_finish_edit_coupon");
        // The form finishes only after a successful save, so this also waits for the server's
        // answer.
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        List<JSONObject> held = server.records("CouponTemplate");
        assertEquals(1, held.size());
        assertEquals("开业酬宾", held.get(0).getString("title"));
        assertEquals(20, held.get(0).getIntValue("value"));
        assertEquals(30, held.get(0).getIntValue("duration"));

        // The form's result is handed to the list by hand, because the two activities were built
        // separately; RESULT_OK is what makes the list reload.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        View row = firstTemplateRow(list);
        assertEquals("开业酬宾", text(row, "tv_title"));
        assertEquals("20", text(row, "tv_value"));
        // The list row shows the payment as 满￥100, while the detail screen shows 满100抵20 for the
        // same template.
        assertEquals("满￥100", text(row, "tv_payment_and_value"));
        assertEquals("30", text(row, "tv_duration"));
    }

    private String storeId() {
        return AppRuntime.getShop().getId();
    }

    private JSONObject template(String title, int payment, int value) {
        JSONObject t = new JSONObject();
        // The id comes from the title's hash, so two templates with the same title in one test
        // would share an id.
        t.put("_id", "ct" + title.hashCode());
        t.put("storeId", storeId());
        t.put("title", title);
        t.put("couponType", 1);
        t.put("payment", payment);
        t.put("value", value);
        t.put("createdTime", System.currentTimeMillis());
        return t;
    }

    private JSONObject collection(JSONObject template, int total) {
        JSONObject c = new JSONObject();
        // The id comes from the total, so collections in one test need different totals, as with
        // 10 and 20 below.
        c.put("_id", "cc" + total);
        c.put("storeId", storeId());
        c.put("couponTemplateId", template.getString("_id"));
        c.put("title", template.getString("title"));
        c.put("payment", template.getIntValue("payment"));
        c.put("value", template.getIntValue("value"));
        c.put("totalNum", total);
        // remainNum starts equal to totalNum: nothing has been claimed yet.
        c.put("remainNum", total);
        return c;
    }

    private static AlertDialog latestDialog() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(d);
        // A dialog that was created but has already been dismissed fails here rather than later.
        assertTrue(d.isShowing());
        return d;
    }

    /** Opens a template's detail screen by tapping its row, as the templates tab does. */
    private CouponTemplateDetailActivity openFirstTemplate(ListCouponTemplateActivity list) {
        ListView lv = (ListView) fragment(list, CouponTemplateFragment.class).getView()
                .findViewById(ResourcesUtils.id("listview"));
        // The arguments are a null view, position 0 and id 0; the click listener is expected to
        // start the detail screen without a result.
        lv.performItemClick(null, 0, 0);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(CouponTemplateDetailActivity.class.getName(), detail.getComponent().getClassName());
        CouponTemplateDetailActivity d = Robolectric.buildActivity(CouponTemplateDetailActivity.class, detail).setup().get();
        // Idling the main looper runs the work the detail screen posted, such as loading its
        // fragments, before the test reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return d;
    }

    private static ListView collectionList(CouponTemplateDetailActivity d) {
        return (ListView) fragment(d, ListCouponCollectionFragment.class).getView()
                .findViewById(ResourcesUtils.id("listview"));
    }

    @Test
    public void sendCouponsFromATemplate() {
        logIn();
        server.create("CouponTemplate", template("开业酬宾", 100, 20));
        CouponTemplateDetailActivity d = openFirstTemplate(openCoupons());
        assertEquals("满100抵20", ((TextView) d.findViewById(ResourcesUtils.id("tv_payment_and_value"))).getText().toString());

        click(d, "tv_send_coupon");
        AlertDialog dialog = latestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("5");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        List<JSONObject> held = server.records("CouponCollection");
        assertEquals(1, held.size());
        // One batch of 5 exists, linked to the only template by its _id.
        assertEquals(5, held.get(0).getIntValue("totalNum"));
        assertEquals(server.records("CouponTemplate").get(0).getString("_id"), held.get(0).getString("couponTemplateId"));
        ListView lv = collectionList(d);
        assertEquals(1, lv.getAdapter().getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("5", text(row, "tv_send_count"));
        assertEquals("20", text(row, "tv_value")); // the template's, as the backend answers the batch
        assertEquals("满￥100", text(row, "tv_payment"));
        // remainNum equals totalNum because no customer has claimed from the batch yet.
        assertEquals(5, ((CouponCollection) lv.getAdapter().getItem(0)).getRemainNum());
        assertEquals("5", ((TextView) d.findViewById(ResourcesUtils.id("tv_send_count"))).getText().toString());
    }

    @Test
    public void aCustomerClaimsACouponByPhone() throws Exception {
        logIn();
        JSONObject t = server.create("CouponTemplate", template("开业酬宾", 100, 20));
        JSONObject c = server.create("CouponCollection", collection(t, 10));
        Customer customer = new Customer(); // the shop's customer with that phone, as the sync stores one
        customer.setId("cu1");
        customer.setName("韩梅");
        customer.setPhonenum("13900000001");
        // The customer goes straight into the local Customer table through its DAO, where the
        // claim looks up the name by phone number.
        AppRuntime.getDao(Customer.class).create(customer);
        CouponTemplateDetailActivity d = openFirstTemplate(openCoupons());
        ListView lv = collectionList(d);
        assertEquals(1, lv.getAdapter().getCount());

        lv.performItemClick(null, 0, 0);
        AlertDialog dialog = latestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("13900000001");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.records("Coupon").isEmpty());

        JSONObject coupon = server.records("Coupon").get(0);
        // The coupon carries the typed phone and the name of the stored customer with that phone;
        // the captcha record points to the same batch.
        assertEquals("13900000001", coupon.getString("phonenum"));
        assertEquals("韩梅", coupon.getString("name"));
        assertEquals(c.getString("_id"), coupon.getString("couponCollectionId"));
        assertEquals(c.getString("_id"), server.records("Captcha").get(0).getString("collectionId"));

        // after the next sync the claim is listed on the template's claimed tab, and the batch counts it
        d = openFirstTemplate(openCoupons());
        assertEquals("1", ((TextView) d.findViewById(ResourcesUtils.id("tv_took_count"))).getText().toString());
        // Claiming one coupon from a batch of 10 leaves 10 - 1 = 9.
        assertEquals(9, ((CouponCollection) collectionList(d).getAdapter().getItem(0)).getRemainNum());
        // This switches to the claimed tab, so its fragment exists before the lookup below.
        click(d, "tv_had_customers");
        ListView claimed = (ListView) fragment(d, ListCouponFragment.class).getView().findViewById(ResourcesUtils.id("listview"));
        View row = claimed.getAdapter().getView(0, null, claimed);
        assertEquals("开业酬宾", text(row, "tv_title"));
        assertEquals("20", text(row, "tv_value"));
        assertEquals("13900000001", text(row, "tv_phonenum"));
    }

    @Test
    public void aClaimGoesToTheRowTappedLast() {
        logIn();
        JSONObject t = server.create("CouponTemplate", template("开业酬宾", 100, 20));
        server.create("CouponCollection", collection(t, 10));
        server.create("CouponCollection", collection(t, 20));
        CouponTemplateDetailActivity d = openFirstTemplate(openCoupons());
        ListView lv = collectionList(d);
        lv.performItemClick(null, 0, 0);
        // Cancelling the first row's dialog must not leave that row chosen for the next claim.
        latestDialog().cancel(); // back, without claiming

        lv.performItemClick(null, 1, 1);
        AlertDialog dialog = latestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("13900000001");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> !server.records("Captcha").isEmpty());
        // The expected id is read from adapter row 1 rather than assumed, because the order of the
        // two batches in the list is not fixed by the seed.
        assertEquals(((CouponCollection) lv.getAdapter().getItem(1)).getId(),
                server.records("Captcha").get(0).getString("collectionId"));
    }

    /** The check dialog, opened by the screen's "验证优惠券" bar. */
    private AlertDialog openCheckDialog(ListCouponTemplateActivity list) {
        ViewGroup root = (ViewGroup) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        // The check bar is the last child of the content root; its text is asserted before
        // clicking so that a change in layout fails here.
        View bar = root.getChildAt(root.getChildCount() - 1);
        assertEquals("验证优惠券", ((TextView) bar).getText().toString());
        bar.performClick();
        return latestDialog();
    }

    private static void enterCode(AlertDialog dialog, String p1, String p2, String p3) {
        ((EditText) dialog.findViewById(ResourcesUtils.id("et_coupon1"))).setText(p1);
        ((EditText) dialog.findViewById(ResourcesUtils.id("et_coupon2"))).setText(p2);
        ((EditText) dialog.findViewById(ResourcesUtils.id("et_coupon3"))).setText(p3);
        // The 12-digit code is entered as three parts of 4; here 1234, 5678 and 9012 together form
        // the seeded captcha.
        dialog.findViewById(ResourcesUtils.id("btn_check_input")).performClick();
    }

    @Test
    public void verifyACouponByItsCode() {
        logIn();
        JSONObject coupon = new JSONObject();
        coupon.put("storeId", storeId());
        coupon.put("phonenum", "13900000001");
        coupon.put("captcha", "123456789012");
        coupon.put("used", false);
        // The batch is seeded with one coupon taken and none used, so the single verification
        // below should make useNum 1.
        coupon.put("couponCollectionId", server.create("CouponCollection", JSONObject.parseObject(
                "{storeId:'" + storeId() + "',totalNum:5,remainNum:4,tookNum:1,useNum:0}")).getString("_id"));
        server.create("Coupon", coupon);
        ListCouponTemplateActivity list = openCoupons();

        AlertDialog dialog = openCheckDialog(list);
        enterCode(dialog, "1234", "5678", "9012");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("Coupon").get(0).getBooleanValue("used"));
        // A successful check marks the coupon used on the server and closes the dialog.
        assertTrue(!dialog.isShowing());

        // The reset clears the old toast, so the next waitFor waits for the new one.
        ShadowToast.reset();
        dialog = openCheckDialog(list);
        enterCode(dialog, "1234", "5678", "9012"); // the same code again
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("优惠券已使用", ShadowToast.getTextOfLatestToast());
        // The repeated code is refused and useNum stays at 1, so a coupon is counted as used only
        // once.
        assertEquals(1, server.records("CouponCollection").get(0).getIntValue("useNum"));
    }

    // ---- rules the coupon jobs rest on ----

    @Test
    public void aWrongOrShortCodeIsRefusedAndTheDialogStaysOpen() {
        logIn();
        ListCouponTemplateActivity list = openCoupons();
        // The current request count is the baseline for proving that nothing was sent.
        int before = server.requests().size();
        AlertDialog dialog = openCheckDialog(list);
        enterCode(dialog, "1234", "56", "9012");
        // Idling the looper gives any posted send a chance to run before the count is compared.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("a short part is not sent", before, server.requests().size());

        // All three parts now have full length but do not match any coupon, so the server refuses
        // the code and the dialog stays open for another try.
        enterCode(dialog, "1234", "5678", "0000");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("数据更新失败", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void theFormRefusesABadValueOrNoValidityBeforeSending() {
        logIn();
        ListCouponTemplateActivity list = openCoupons();
        shadowOf(list).clickMenuItem(ResourcesUtils.id("action_create_coupon_template"));
        AddCouponTemplateActivity form = Robolectric.buildActivity(AddCouponTemplateActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        int before = server.requests().size();
        type(form, "et_value", "");
        click(form, "btn_finish_edit_coupon");
        // An empty value is refused before anything is sent.
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());

        type(form, "et_value", "20");
        // A payment that does not fit in an int gets the same amount toast as an empty value.
        type(form, "et_payment", "99999999999"); // more than an int holds
        click(form, "btn_finish_edit_coupon");
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());

        type(form, "et_payment", "");
        click(form, "btn_finish_edit_coupon");
        // With the payment empty, the amount check passes and the next rule fires: no validity
        // period was chosen.
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(before, server.requests().size());
        // None of the three refusals sent a request or closed the form.
        assertTrue(!form.isFinishing());
    }

    @Test
    public void aStartEndTemplateIsSentAsYyyyMMddAndListedAsDates() {
        logIn();
        ListCouponTemplateActivity list = openCoupons();
        shadowOf(list).clickMenuItem(ResourcesUtils.id("action_create_coupon_template"));
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        AddCouponTemplateActivity form = Robolectric.buildActivity(AddCouponTemplateActivity.class, add).setup().get();
        type(form, "et_value", "20");
        click(form, "ll_select_time_root");
        AlertDialog picker = latestDialog();
        // Confirming the picker without turning a wheel picks today for both the start and the
        // end.
        picker.findViewById(ResourcesUtils.id("btn_confirmed")).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, ((TextView) form.findViewById(ResourcesUtils.id("tv_start_time"))).getText().toString());
        click(form, "btn_finish_edit_coupon");
        waitFor(form::isFinishing);

        JSONObject held = server.records("CouponTemplate").get(0);
        // The same day with its dashes removed, read as a number, is what the server should hold.
        long yyyyMMdd = Long.parseLong(today.replace("-", ""));
        assertEquals(yyyyMMdd, held.getLongValue("startTime"));
        assertEquals(yyyyMMdd, held.getLongValue("endTime"));
        // A start-end template is sent with no duration field at all.
        assertTrue(!held.containsKey("duration"));

        shadowOf(list).receiveResult(add, Activity.RESULT_OK, null);
        View row = firstTemplateRow(list);
        assertEquals(View.VISIBLE, row.findViewById(ResourcesUtils.id("rl_start_end_type")).getVisibility());
        // The row shows the start-end block and hides the duration block.
        assertEquals(View.GONE, row.findViewById(ResourcesUtils.id("rl_duration_type")).getVisibility());
        assertEquals(today, text(row, "tv_start_time"));
        assertEquals(today, text(row, "tv_end_time"));
    }

    @Test
    public void aRefusedDatePairIsNotSentAfterCancel() {
        logIn();
        // The form is built without the list's intent, so it needs no extras for this check.
        AddCouponTemplateActivity form = Robolectric.buildActivity(AddCouponTemplateActivity.class).setup().get();
        type(form, "et_value", "20");
        click(form, "ll_select_time_root");
        // The first confirm sets both start and end to today.
        latestDialog().findViewById(ResourcesUtils.id("btn_confirmed")).performClick();
        click(form, "ll_select_time_root");
        AlertDialog picker = latestDialog();
        ViewGroup end = (ViewGroup) picker.findViewById(ResourcesUtils.id("date_picker2"));
        ((WheelView) end.getChildAt(0)).setCurrentItem(4); // the end a year before the start
        picker.findViewById(ResourcesUtils.id("btn_confirmed")).performClick();
        // The refused pair only raises a toast; the picker stays open until it is cancelled.
        assertEquals("开始时间不能在结束时间之后", ShadowToast.getTextOfLatestToast());
        picker.findViewById(ResourcesUtils.id("btn_cancel")).performClick();
        click(form, "btn_finish_edit_coupon");
        waitFor(form::isFinishing);

        long today = Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // Cancelling keeps the pair confirmed earlier, so the end sent is still today.
        assertEquals(today, server.records("CouponTemplate").get(0).getLongValue("endTime"));
    }

    @Test
    public void aTemplateDeletedOnTheBackendLeavesTheListOnTheNextSync() {
        logIn();
        JSONObject t = server.create("CouponTemplate", template("开业酬宾", 0, 20));
        // The test counts on changes to the object returned by create reaching the server's
        // answers; the row's duration of 7 below checks this.
        t.put("duration", 7);
        ListCouponTemplateActivity first = openCoupons();
        View row = firstTemplateRow(first);
        assertEquals("7", text(row, "tv_duration"));

        t.put("deletedTime", System.currentTimeMillis());
        // deletedTime is set and updateTime moved later, so the next sync sees the template as
        // changed and removes it from the list.
        t.put("updateTime", System.currentTimeMillis() + 1000);
        ListCouponTemplateActivity again = Robolectric.buildActivity(ListCouponTemplateActivity.class).setup().get();
        // The first open made one template list request, so a second one marks the new sync.
        waitFor(() -> server.requests().stream().filter(r -> r.contains("/Coupon/Template/list")).count() >= 2);
        settle();
        ListView lv = (ListView) fragment(again, CouponTemplateFragment.class).getView()
                .findViewById(ResourcesUtils.id("listview"));
        // After the sync the deleted template is gone and the tab is empty.
        assertEquals(0, lv.getAdapter().getCount());
    }
}
