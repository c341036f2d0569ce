/*
 * Drives the record screens end to end against the backend that ServerTest starts: before each
 * test a phone is registered and logged in, Account records are seeded on the backend or created
 * through the UI, and the list is checked by comparing its drawn rows as strings. The rows helper
 * tells the two kinds of row apart by whether the row has a tv_amount view. openRecords waits for
 * the list request sent by that screen and then lets its response be drawn. An edit screen's
 * changes reach the screen that opened it only after returnResult hands back its result.
 */
package com.dalmelia.md.ui.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmelia.md.ui.customr.CustomerInfoActivity;
import com.dalmelia.md.ui.customr.ListCustomerActivity;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.utils.ResourcesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class RecordTest extends ServerTest {

    /**
     * One day in milliseconds; the long literal keeps products such as 40 * DAY (3,456,000,000)
     * from overflowing int.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Before
    public void logIn() {
        // Each test here starts logged in with a newly registered account, so the screens can load
        // that account's data.
        registerAndLogIn("13800000001");
    }

    private static void click(Activity a, String id) {
        // performClick can only post work, such as starting a screen or showing a dialog, so the
        // idle below runs it before the caller checks anything.
        a.findViewById(ResourcesUtils.id(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListRecordActivity openRecords() {
        // Counting the requests first lets the wait look only at requests sent after this point,
        // so a list request made earlier in the same test cannot satisfy it.
        int before = server.requests().size();
        ListRecordActivity list = start(ListRecordActivity.class, new Intent());
        waitFor(() -> server.requests().subList(before, server.requests().size()).stream()
                .anyMatch(r -> r.startsWith("GET /V1.0.0/Account/list")));
        // The response callback draws the rows on the main looper, so it is run before the list is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** Each row of the record list as drawn: "date | text | ￥payment" for a record, "date | 合计 ￥x" for a total. */
    private static List<String> rows(Activity list) {
        ListView listView = list.findViewById(ResourcesUtils.id("listView"));
        ListAdapter adapter = listView.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing no convert view builds a fresh row each time, so every row is read as the
            // adapter currently draws it.
            View row = adapter.getView(i, null, listView);
            TextView amount = row.findViewById(ResourcesUtils.id("tv_amount"));
            // Only a day's total row has a tv_amount view, so finding it selects the two-part
            // date-and-total form; otherwise the three record fields are read.
            rows.add(amount != null ? text(row, "tv_date") + " | " + amount.getText()
                    : text(row, "time_label") + " | " + text(row, "tv_goods") + " | " + text(row, "tv_number"));
        }
        return rows;
    }

    private static String text(View row, String id) {
        // Assumes the row has a TextView with this id; a missing view fails here with a
        // NullPointerException.
        return ((TextView) row.findViewById(ResourcesUtils.id(id))).getText().toString();
    }

    private static String day(long time) {
        // Formats in the JVM's default time zone, e.g. a time on the 5th of March gives
        // "yyyy-MM-dd" as 2024-03-05 style text, matching the dates the list prints.
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(time));
    }

    private JSONObject backendRecord(String id, float payment, String remark, long createdTime) {
        JSONObject r = new JSONObject();
        r.put("_id", id);
        r.put("payment", payment);
        r.put("payType", 0);
        r.put("remark", remark);
        r.put("serviceType", 20000);
        r.put("createdTime", createdTime);
        // Returns the record as the backend's create call returns it; payType and serviceType are
        // fixed for every seeded record.
        return server.create("Account", r);
    }

    @Test
    public void addARecordForACustomerFromItsDetails() {
        // A single customer leaves one row, so the click at position 0 selects it.
        server.create("Customer", JSONObject.parseObject("{_id:'c1',name:'王芳',phonenum:'13900000001',gender:0}"));
        ListCustomerActivity customers = start(ListCustomerActivity.class, new Intent());
        ListView listView = customers.findViewById(ResourcesUtils.id("listView"));
        waitFor(() -> listView.getAdapter().getCount() == 1);
        listView.performItemClick(null, 0, 0);
        CustomerInfoActivity info = next(customers, CustomerInfoActivity.class);

        click(info, "btn_create_record");
        EditRecordActivity edit = next(info, EditRecordActivity.class);
        // The edit screen opened from the customer's details comes with that customer's name
        // already filled in.
        assertEquals("王芳", ((EditText) edit.findViewById(ResourcesUtils.id("etCustomer"))).getText().toString());
        type(edit, "etPayment", "88.5");
        type(edit, "etRemark", "护理");
        click(edit, "actionBarTvFinish");
        waitFor(edit::isFinishing);

        assertEquals(1, server.records("Account").size());
        JSONObject held = server.records("Account").get(0);
        assertEquals(88.5f, held.getFloatValue("payment"), 0.001f);
        assertEquals("护理", held.getString("remark"));
        // The saved record is linked to the customer through customerInfo._id, not through a name.
        assertEquals("c1", held.getJSONObject("customerInfo").getString("_id"));
        // The details screen updates its count and amount only when it receives the edit screen's
        // result.
        returnResult(edit, info);
        assertEquals("1", ((TextView) info.findViewById(ResourcesUtils.id("tvCount"))).getText().toString());
        assertEquals("88.5", ((TextView) info.findViewById(ResourcesUtils.id("tvAmount"))).getText().toString());

        ListRecordActivity records = openRecords();
        // The date comes from the backend's createdTime, so the expected text uses the same time
        // the list draws from.
        String today = day(held.getLongValue("createdTime"));
        waitFor(() -> rows(records).size() == 2);
        // A record row shows the customer's name and the remark joined by a space, followed by one
        // total row for the day.
        assertEquals(List.of(today + " | 王芳 护理 | ￥88.5", today + " | 合计 ￥88.5"), rows(records));
    }

    /** Newest first, whatever the gap between records; each day closed by the sum of its payments in yuan and fen. */
    @Test
    public void backendRecordsListNewestFirstWithEachDaysTotal() {
        long now = System.currentTimeMillis();
        // r1 lies 40 days back, and r2 and r3 are one second apart today, so one day holds two
        // records and the other holds one.
        backendRecord("r1", 30f, "旧单", now - 40 * DAY);
        backendRecord("r2", 4.7f, "洗发", now - 2000);
        backendRecord("r3", 5.1f, "剪发", now - 1000);
        ListRecordActivity list = openRecords();
        waitFor(() -> rows(list).size() == 5);

        String today = day(now - 1000);
        String old = day(now - 40 * DAY);
        // Today's r3 (now - 1000) comes before r2 (now - 2000), and today's total is 5.1 + 4.7 =
        // 9.8; the old day's total equals its single 30.0 record.
        assertEquals(List.of(
                today + " | 剪发 | ￥5.1",
                today + " | 洗发 | ￥4.7",
                today + " | 合计 ￥9.8",
                old + " | 旧单 | ￥30.0",
                old + " | 合计 ￥30.0"), rows(list));
        // The empty view is hidden as soon as the list has rows.
        assertEquals(View.GONE, list.findViewById(ResourcesUtils.id("svEmpty")).getVisibility());
    }

    @Test
    public void editARecordFromTheList() {
        backendRecord("r1", 50f, "染发", System.currentTimeMillis());
        ListRecordActivity list = openRecords();
        // One record draws as two rows: the record and its day's total.
        waitFor(() -> rows(list).size() == 2);

        ((ListView) list.findViewById(ResourcesUtils.id("listView"))).performItemClick(null, 0, 0);
        EditRecordActivity edit = next(list, EditRecordActivity.class);
        // The payment is shown in float form, so 50 appears as "50.0".
        assertEquals("50.0", ((EditText) edit.findViewById(ResourcesUtils.id("etPayment"))).getText().toString());
        type(edit, "etPayment", "60");
        click(edit, "actionBarTvFinish");
        waitFor(edit::isFinishing);

        assertEquals(60f, server.records("Account").get(0).getFloatValue("payment"), 0.001f);
        returnResult(edit, list);
        assertTrue(rows(list).get(0).endsWith("￥60.0"));
        // After the result comes back, the record row and the day's total both show the new
        // amount.
        assertTrue(rows(list).get(1).endsWith("合计 ￥60.0"));
    }

    @Test
    public void deleteARecordFromTheList() {
        backendRecord("r1", 50f, "染发", System.currentTimeMillis());
        ListRecordActivity list = openRecords();
        waitFor(() -> rows(list).size() == 2);

        ((ListView) list.findViewById(ResourcesUtils.id("listView"))).performItemClick(null, 0, 0);
        EditRecordActivity edit = next(list, EditRecordActivity.class);
        click(edit, "btnDelete");
        // Deletion takes effect only once the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);

        // The backend still holds the record at index 0; deleting only sets its deletedTime.
        assertTrue(server.records("Account").get(0).getLongValue("deletedTime") > 0);
        returnResult(edit, list);
        // A deleted record leaves no row at all, not even a zero total, and the empty view is
        // shown instead.
        assertTrue(rows(list).isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(ResourcesUtils.id("svEmpty")).getVisibility());
    }

    @Test
    public void aRecordWithoutAValidPaymentIsNotSent() {
        ListRecordActivity list = openRecords();
        click(list, "avAdd");
        EditRecordActivity edit = next(list, EditRecordActivity.class);
        // Counted after the edit screen opens, so the list's own load is not included.
        int before = server.requests().size();
        type(edit, "etPayment", "");
        click(edit, "actionBarTvFinish");
        // Both an empty payment and one with a non-numeric suffix are tried; each is refused.
        type(edit, "etPayment", "12元");
        click(edit, "actionBarTvFinish");
        // A refused save keeps the screen open and sends no request.
        assertTrue(!edit.isFinishing());
        assertEquals(before, server.requests().size());
    }
}
