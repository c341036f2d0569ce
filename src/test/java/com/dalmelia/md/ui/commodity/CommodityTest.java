/*
 * Robolectric tests of the service list and its editor, run against the backend that ServerTest
 * provides. Services are seeded with server.create, and the list is opened and waited on until its
 * own sync request has gone out and its rows or empty view show. Rows are then tapped to open
 * EditCommodityActivity. The editor's result is handed back to the list by hand, after which the
 * list is measured and laid out again so its row views exist. Assertions check both the backend
 * records and the text in the rows.
 */
package com.dalmelia.md.ui.commodity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.utils.ResourcesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;


public class CommodityTest extends ServerTest {
    @Before
    public void logIn() {
        logInWithBackendAccount();
    }

    /** The commodity list as the dashboard starts it, once its sync has answered. */
    private ListCommodityActivity openList() {
        // The request count is taken before the list starts, so the first wait ends on the list's
        // own sync request and not on earlier ones such as the login.
        int before = server.requests().size();
        ListCommodityActivity a = Robolectric.buildActivity(ListCommodityActivity.class, new Intent()).setup().get();
        waitFor(() -> server.requests().size() > before);
        // Covers both an empty backend, where the empty view shows, and a seeded one, where the
        // adapter holds rows.
        waitFor(() -> view(a, "svEmpty").getVisibility() == View.VISIBLE || list(a).getAdapter().getCount() > 0);
        long settled = System.currentTimeMillis() + 300; // the list is filled off the main thread, then shown
        waitFor(() -> System.currentTimeMillis() > settled);
        return a;
    }

    /**
     * Forces a measure and layout pass at a fixed 480 by 2000 pixels so that getChildAt returns
     * row views. It is called again after every change to the data for the same reason.
     */
    private static ListView list(ListCommodityActivity a) {
        ListView list = (ListView) view(a, "listView");
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Here row is a child index of the laid-out list, and the view id is looked up by its resource
     * name.
     */
    private static String text(ListView list, int row, String id) {
        return ((TextView) list.getChildAt(row).findViewById(ResourcesUtils.id(id))).getText().toString();
    }

    /** A service as the backend holds it. */
    private JSONObject held(String title, double price, int show) {
        // Builds the record from fastjson's lenient syntax, with single quotes and unquoted keys.
        // A show of 1 puts the service in the shown tab and 0 in the hidden one. The image points
        // at /file/k1 on the test server, and the edit test checks that this URL survives a save.
        return server.create("Commodity", JSON.parseObject("{title:'" + title + "',price:" + price + ",show:" + show
                + ",description:'',images:['" + server.host() + "/file/k1'],category:[],serviceInStore:true,serviceToHome:false,saleCount:0}"));
    }

    private EditCommodityActivity openRow(ListCommodityActivity list, int row) {
        ListView rows = list(list);
        rows.performItemClick(rows.getChildAt(row), row, row);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(EditCommodityActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(EditCommodityActivity.class, open).setup().get();
    }

    // ---- jobs ----

    @Test
    public void addAServiceWithAPrice() throws Exception {
        ListCommodityActivity list = openList();
        view(list, "avAdd").performClick();
        // The started intent is kept so it can serve as the request intent when the editor's
        // result is handed back.
        Intent add = shadowOf(list).getNextStartedActivity();
        EditCommodityActivity edit = Robolectric.buildActivity(EditCommodityActivity.class, add).setup().get();
        addPicture(edit);
        type(edit, "etName", "日式美甲");
        type(edit, "etPrice", "66.6");
        view(edit, "actionBarTvFinish").performClick();
        // Waits until the save has finished and the editor has closed itself.
        waitFor(edit::isFinishing);

        assertEquals(1, server.records("Commodity").size());
        JSONObject held = server.records("Commodity").get(0);
        assertEquals("日式美甲", held.getString("title"));
        // The delta of 0 requires the typed "66.6" to arrive as exactly the double 66.6.
        assertEquals(66.6, held.getDoubleValue("price"), 0);
        // The picture added in the editor must be uploaded and stored byte for byte as the first
        // image.
        assertArrayEquals(PICTURE, fileAt(held.getJSONArray("images").getString(0)));

        shadowOf(list).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ListView rows = list(list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("日式美甲", text(rows, 0, "ivTitle"));
        // The row shows the price with the "￥:" prefix and the number as typed.
        assertEquals("￥:66.6", text(rows, 0, "tvPrice"));
    }

    @Test
    public void editAServicesPrice() {
        held("手部护理", 60, 1);
        ListCommodityActivity list = openList();
        EditCommodityActivity edit = openRow(list, 0);
        // The held price 60 is a double, so it fills the field as "60.0". In the same way, the
        // typed "75" later shows in the row as "￥:75.0".
        assertEquals("60.0", ((EditText) view(edit, "etPrice")).getText().toString());
        type(edit, "etPrice", "75");
        view(edit, "actionBarTvFinish").performClick();
        waitFor(edit::isFinishing);

        assertEquals(75, server.records("Commodity").get(0).getDoubleValue("price"), 0.001);
        // Saving a new price keeps the held image URL unchanged.
        assertEquals(server.host() + "/file/k1", server.records("Commodity").get(0).getJSONArray("images").getString(0));
        shadowOf(list).receiveResult(new Intent(list, EditCommodityActivity.class), shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        assertEquals("￥:75.0", text(list(list), 0, "tvPrice"));
    }

    @Test
    public void deleteAService() {
        held("足疗", 99, 1);
        ListCommodityActivity list = openList();
        EditCommodityActivity edit = openRow(list, 0);
        view(edit, "btn_delete").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);

        // Deleting keeps the record on the backend but sets a positive deletedTime.
        assertTrue(server.records("Commodity").get(0).getLongValue("deletedTime") > 0);
        shadowOf(list).receiveResult(new Intent(list, EditCommodityActivity.class), shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        // Once the result is handed back, the list no longer shows the deleted service.
        assertEquals(0, list(list).getAdapter().getCount());
    }

    // ---- rules ----

    @Test
    public void theTabsSplitShownAndHiddenServices() {
        // One service is shown and one hidden. Each tab must list only its own.
        held("展示的", 10, 1);
        held("隐藏的", 20, 0);
        ListCommodityActivity list = openList();
        ListView rows = list(list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("展示的", text(rows, 0, "ivTitle"));

        view(list, "rbNoShow").performClick();
        rows = list(list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("隐藏的", text(rows, 0, "ivTitle"));
    }

    @Test
    public void aServiceHiddenAndShownAgainMovesBetweenTheTabs() {
        held("手部护理", 60, 1);
        ListCommodityActivity list = openList();
        EditCommodityActivity edit = openRow(list, 0);
        // The button is labelled by the service's current state: a shown service offers 隐藏服务.
        assertEquals("隐藏服务", ((TextView) view(edit, "btn_show")).getText().toString());
        view(edit, "btn_show").performClick();
        waitFor(edit::isFinishing);
        assertEquals(0, server.records("Commodity").get(0).getIntValue("show"));
        shadowOf(list).receiveResult(new Intent(list, EditCommodityActivity.class), shadowOf(edit).getResultCode(),
                shadowOf(edit).getResultIntent());
        // After hiding, the shown tab is empty.
        assertEquals(0, list(list).getAdapter().getCount());

        view(list, "rbNoShow").performClick();
        EditCommodityActivity hidden = openRow(list, 0);
        // The same button on a hidden service offers 展示服务, and a click sets show back to 1.
        assertEquals("展示服务", ((TextView) view(hidden, "btn_show")).getText().toString());
        view(hidden, "btn_show").performClick();
        waitFor(hidden::isFinishing);
        assertEquals(1, server.records("Commodity").get(0).getIntValue("show"));
    }

    @Test
    public void aNewServiceStaysShownAfterTheNextSync() throws Exception {
        ListCommodityActivity list = openList();
        view(list, "avAdd").performClick();
        EditCommodityActivity edit = Robolectric.buildActivity(EditCommodityActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        addPicture(edit);
        type(edit, "etName", "睫毛");
        type(edit, "etPrice", "50");
        view(edit, "actionBarTvFinish").performClick();
        waitFor(edit::isFinishing);

        // A second openList runs a fresh sync, and the saved service must still appear in the
        // shown tab.
        ListView rows = list(openList());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("睫毛", text(rows, 0, "ivTitle"));
    }

    @Test
    public void aPriceThatIsNoNumberIsRefusedBeforeAnythingIsSent() throws Exception {
        // No list is opened here, so the only request made before this point is the login.
        EditCommodityActivity edit = Robolectric.buildActivity(EditCommodityActivity.class, new Intent()).setup().get();
        addPicture(edit);
        type(edit, "etName", "修眉");
        type(edit, "etPrice", "三十");
        view(edit, "actionBarTvFinish").performClick();
        // Runs the work posted on the main looper so that any save started by the click would
        // already show.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!edit.isFinishing());
        assertEquals(1, server.requests().size()); // the login alone
    }
}
