/*
 * Drives the customer screens end to end under Robolectric against the test server from
 * ServerTest, checking both the rows drawn and the records the server holds. Each test signs in a
 * fresh account and opens the customer list so its sync request reaches the server. It then moves
 * between activities by clicks. The helpers keep a fixed order: openList waits for the list
 * request before any row is read, and addFrom goes from the list to the editor, fills name and
 * phone and presses finish. returnResult hands a finished child's result back to the parent before
 * the parent is checked, and the contacts import reads a content provider the test registers
 * itself.
 */
package com.dalmelia.md.ui.customr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmelia.md.ui.customr.group.SelectCustomerGroupActivity;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Customer;
import com.dalmelia.utils.ResourcesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class CustomerTest extends ServerTest {

    /**
     * Runs before each test, so each one starts signed in and the list and editor requests below
     * are made under this account.
     */
    @Before
    public void logIn() {
        registerAndLogIn("13800000001");
    }

    /**
     * Clicks the view with the named resource id, then idles the main looper so whatever the click
     * posted, such as toasts, dialogs or started activities, has run before the next assertion.
     */
    private static void click(Activity a, String id) {
        a.findViewById(ResourcesUtils.id(id)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Starts the list and returns once the server has received its list request and the main
     * looper has run what was posted. Without the wait, rows could be read before the sync is even
     * asked for.
     */
    private ListCustomerActivity openList() {
        ListCustomerActivity list = start(ListCustomerActivity.class, new Intent());
        waitFor(() -> server.requests().stream().anyMatch(r -> r.startsWith("GET /V1.0.0/Customer/list")));
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /** The name column of each row of the customer list, as drawn. */
    private static List<String> shownNames(Activity list) {
        ListView listView = list.findViewById(ResourcesUtils.id("listView"));
        ListAdapter adapter = listView.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView with no recycled view builds a fresh row each time, so the names come from
            // the adapter's data even when the ListView has no laid-out children.
            View row = adapter.getView(i, null, listView);
            names.add(((TextView) row.findViewById(ResourcesUtils.id("tvName"))).getText().toString());
        }
        return names;
    }

    /**
     * Leaves the editor open and returns it, so the caller chooses whether to wait for it to
     * finish on valid input or to read the toast it showed on invalid input.
     */
    private EditCustomerActivity addFrom(ListCustomerActivity list, String name, String phone) {
        click(list, "avAdd");
        EditCustomerActivity edit = next(list, EditCustomerActivity.class);
        type(edit, "etName", name);
        type(edit, "etPhone", phone);
        click(edit, "actionBarTvFinish");
        return edit;
    }

    @Test
    public void addACustomerFromTheList() {
        ListCustomerActivity list = openList();
        // An empty list shows svEmpty; the same check after the add expects GONE, so the test
        // covers the switch.
        assertEquals(View.VISIBLE, list.findViewById(ResourcesUtils.id("svEmpty")).getVisibility());

        EditCustomerActivity edit = addFrom(list, "王芳", "13900000001");
        // The editor finishes only after saving, so the result code and the record count are read
        // after this wait.
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(1, server.records("Customer").size());
        JSONObject held = server.records("Customer").get(0);
        assertEquals("王芳", held.getString("name"));
        assertEquals("13900000001", held.getString("phonenum"));

        // Hands the editor's result back to the list before its rows are read.
        returnResult(edit, list);
        assertEquals(List.of("王芳"), shownNames(list));
        assertEquals(View.GONE, list.findViewById(ResourcesUtils.id("svEmpty")).getVisibility());
    }

    @Test
    public void aCustomerOnTheBackendShowsAfterSyncAndCanBeEdited() {
        // The record is put on the server before the list opens, so it can reach the app only
        // through the list's sync.
        server.create("Customer", JSONObject.parseObject(
                "{_id:'c1',name:'赵敏',phonenum:'13900000002',gender:0,group:'B',wxNum:'zm',qq:'10001',remark:'老客'}"));
        ListCustomerActivity list = openList();
        // The rows are filled after the request, so the wait is on the row count rather than on
        // the request alone.
        waitFor(() -> shownNames(list).size() == 1);
        assertEquals(List.of("赵敏"), shownNames(list));

        // the row opens the details, whose edit button opens the editor on that customer
        ListView listView = list.findViewById(ResourcesUtils.id("listView"));
        // Clicks row 0; a null view and id 0 are enough for the list's item-click handling here.
        listView.performItemClick(null, 0, 0);
        CustomerInfoActivity info = next(list, CustomerInfoActivity.class);
        info.findViewById(1).performClick();
        EditCustomerActivity edit = next(info, EditCustomerActivity.class);
        assertEquals("赵敏", ((EditText) edit.findViewById(ResourcesUtils.id("etName"))).getText().toString());
        // Only the name changes while QQ and remark are cleared; the checks after saving show that
        // untouched fields such as wxNum and group keep their synced values.
        type(edit, "etName", "赵敏敏");
        type(edit, "etQQ", "");
        type(edit, "etDesc", "");
        click(edit, "actionBarTvFinish");
        waitFor(edit::isFinishing);

        JSONObject held = server.records("Customer").get(0);
        assertEquals("赵敏敏", held.getString("name"));
        assertEquals("zm", held.getString("wxNum"));
        assertEquals("B", held.getString("group"));
        // Results go back in stack order: editor to details here, then details to list.
        returnResult(edit, info);
        // the details show the edit, cleared fields included
        assertEquals("zm", ((TextView) info.findViewById(ResourcesUtils.id("tvWx"))).getText().toString());
        assertEquals("", ((TextView) info.findViewById(ResourcesUtils.id("tvQQ"))).getText().toString());
        assertEquals("", ((TextView) info.findViewById(ResourcesUtils.id("tvDesc"))).getText().toString());
        returnResult(info, list);
        assertEquals(List.of("赵敏敏"), shownNames(list));
    }

    @Test
    public void deleteACustomerFromItsEditor() {
        server.create("Customer", JSONObject.parseObject("{_id:'c2',name:'钱多',phonenum:'13900000003',gender:1}"));
        ListCustomerActivity list = openList();
        waitFor(() -> shownNames(list).size() == 1);
        ((ListView) list.findViewById(ResourcesUtils.id("listView"))).performItemClick(null, 0, 0);
        CustomerInfoActivity info = next(list, CustomerInfoActivity.class);
        info.findViewById(1).performClick();
        EditCustomerActivity edit = next(info, EditCustomerActivity.class);

        // Deleting asks for confirmation first, and the positive button of the latest alert dialog
        // gives it.
        click(edit, "btnDelete");
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);
        // The server keeps the record and stamps a positive deletedTime on it; the list afterwards
        // shows no rows.
        assertTrue(server.records("Customer").get(0).getLongValue("deletedTime") > 0);
        returnResult(edit, info);
        // After a delete, the details activity finishes on receiving the editor's result.
        assertTrue(info.isFinishing());
        returnResult(info, list);
        assertTrue(shownNames(list).isEmpty());
    }

    @Test
    public void theGroupPickedIsSavedWithTheCustomer() {
        ListCustomerActivity list = openList();
        click(list, "avAdd");
        EditCustomerActivity edit = next(list, EditCustomerActivity.class);
        type(edit, "etName", "孙莉");
        type(edit, "etPhone", "13900000004");
        click(edit, "tvGroup");
        SelectCustomerGroupActivity groups = next(edit, SelectCustomerGroupActivity.class);
        ((ListView) groups.findViewById(ResourcesUtils.id("listView"))).performItemClick(null, 2, 2);
        assertTrue(groups.isFinishing());
        // Passes the chosen group back into the editor before it saves.
        returnResult(groups, edit);
        click(edit, "actionBarTvFinish");
        waitFor(edit::isFinishing);
        assertEquals("C", server.records("Customer").get(0).getString("group"));
    }

    /** Phone or WeChat is required, a phone has 11 digits and starts with 1, a name is required. */
    @Test
    public void theEditorRefusesMissingOrWrongFieldsBeforeSending() {
        ListCustomerActivity list = openList();
        // Counts the requests made so far (sign-in and list sync); refused input must not add any.
        int before = server.requests().size();
        // A name with neither phone nor WeChat is refused with the phone-or-WeChat toast.
        EditCustomerActivity edit = addFrom(list, "周", "");
        assertEquals(edit.getString(ResourcesUtils.string("input_phone_weixin")), ShadowToast.getTextOfLatestToast());

        // Ten digits trip the length rule before anything else is checked.
        type(edit, "etPhone", "2390000000");
        click(edit, "actionBarTvFinish");
        assertEquals(edit.getString(ResourcesUtils.string("err_wrong_phone_length")), ShadowToast.getTextOfLatestToast());

        // Eleven digits starting with 2 pass the length rule but fail the leading-1 rule.
        type(edit, "etPhone", "23900000001");
        click(edit, "actionBarTvFinish");
        assertEquals(edit.getString(ResourcesUtils.string("err_wrong_phone")), ShadowToast.getTextOfLatestToast());

        type(edit, "etPhone", "13900000005");
        // A valid phone with an empty name shows no checked toast; what is checked is that the
        // editor stays open and no request went out.
        type(edit, "etName", "");
        click(edit, "actionBarTvFinish");
        assertTrue(!edit.isFinishing());
        assertEquals(before, server.requests().size());

        // a WeChat number alone is enough
        type(edit, "etPhone", "");
        // With the phone cleared, a WeChat number alone satisfies the rule, and the saved record
        // is the first on the server.
        type(edit, "etWx", "zhou_wx");
        type(edit, "etName", "周");
        click(edit, "actionBarTvFinish");
        waitFor(edit::isFinishing);
        assertEquals("zhou_wx", server.records("Customer").get(0).getString("wxNum"));
    }

    /** The name sort orders by pinyin initial, whatever the case of a Latin name; the group sort puts A first. */
    @Test
    public void theListSortsByPinyinInitialAndByGroup() {
        // Four names mixing Chinese and Latin, one lowercase, with groups B, none, A and D.
        server.create("Customer", JSONObject.parseObject("{_id:'c1',name:'张伟',phonenum:'13900000011',gender:1,group:'B'}"));
        server.create("Customer", JSONObject.parseObject("{_id:'c2',name:'Bob',phonenum:'13900000012',gender:1}"));
        server.create("Customer", JSONObject.parseObject("{_id:'c3',name:'李娜',phonenum:'13900000013',gender:0,group:'A'}"));
        server.create("Customer", JSONObject.parseObject("{_id:'c4',name:'amy',phonenum:'13900000014',gender:0,group:'D'}"));
        ListCustomerActivity list = openList();
        waitFor(() -> shownNames(list).size() == 4);

        click(list, "llNameSort");
        // Ascending by initial: amy (a), Bob (b), 李娜 (l), 张伟 (z), so case does not split the Latin
        // names. A second click on the same header reverses the order.
        assertEquals(List.of("amy", "Bob", "李娜", "张伟"), shownNames(list));
        click(list, "llNameSort");
        assertEquals(List.of("张伟", "李娜", "Bob", "amy"), shownNames(list));

        click(list, "llGroupSort");
        // Group order: A (李娜), B (张伟), D (amy), then Bob, who has no group, last.
        assertEquals(List.of("李娜", "张伟", "amy", "Bob"), shownNames(list));
    }

    @Test
    public void pickACustomerForAnOrder() {
        server.create("Customer", JSONObject.parseObject("{_id:'c9',name:'吴昊',phonenum:'13900000021',wxNum:'wu_wx',gender:1}"));
        openList();
        // SelectCustomerActivity is started fresh, so the test waits until the synced customer is
        // in the local Customer table. The null check covers the DAO not being ready yet.
        waitFor(() -> AppRuntime.getDao(Customer.class) != null && countLocal() == 1);

        SelectCustomerActivity select = start(SelectCustomerActivity.class, new Intent());
        ((ListView) select.findViewById(ResourcesUtils.id("listView"))).performItemClick(null, 0, 0);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        // The picked customer comes back as a Serializable extra under the key Customer, carrying
        // the id, phone and WeChat number of the synced record.
        Customer picked = (Customer) shadowOf(select).getResultIntent().getSerializableExtra("Customer");
        assertEquals("c9", picked.getId());
        assertEquals("13900000021", picked.getPhonenum());
        assertEquals("wu_wx", picked.getWxNum());
    }

    /** The phone's contacts, as the contacts provider answers a phone query (sort_key, display_name, data1, contact_id). */
    public static class PhoneContacts extends RowsProvider {
        @Override
        protected Object[][] rows() {
            // Two contacts whose numbers are formatted differently: one with a country prefix and
            // dashes, one with spaces.
            return new Object[][]{{"chen", "陈晨", "+86 139-0000-0031", 1}, {"liu", "刘洋", "139 0000 0032", 2}};
        }
    }

    @Test
    public void bulkImportTheTickedContacts() {
        // Registers PhoneContacts under the contacts authority, so the bulk import reads these two
        // rows.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // An existing customer without a phone is on the server first, so the imported contact
        // becomes record 1.
        server.create("Customer", JSONObject.parseObject("{name:'微信客户',wxNum:'wx1',group:'',gender:0}")); // no phone
        ListCustomerActivity list = openList();
        click(list, "avAdd");
        EditCustomerActivity edit = next(list, EditCustomerActivity.class);
        click(edit, "tv_bulk_import_customer");
        // The import fragment's list fills asynchronously, and contactRows returns null until the
        // fragment has a view.
        waitFor(() -> contactRows(edit) != null && contactRows(edit).getAdapter().getCount() == 2);
        ListView rows = contactRows(edit);
        // Row order is not assumed: if row 0 is 刘洋 it is used, otherwise row 1.
        int liu = ((com.dalmelia.md.ui.contacts.model.Contact) rows.getAdapter().getItem(0)).getName().equals("刘洋") ? 0 : 1;
        rows.performItemClick(rows.getAdapter().getView(liu, null, rows), liu, liu);
        // Only 刘洋 is ticked, so 陈晨 is not imported and the server ends with two records.
        click(edit, "actionBarTvFinish");
        waitFor(edit::isFinishing);

        assertEquals(2, server.records("Customer").size());
        assertEquals("刘洋", server.records("Customer").get(1).getString("name"));
        // '139 0000 0032' is stored as 13900000032, with the spaces gone.
        assertEquals("13900000032", server.records("Customer").get(1).getString("phonenum"));
        returnResult(edit, list);
        assertTrue(shownNames(list).contains("刘洋"));

        click(list, "avAdd"); // a contact who is a customer now is not offered again
        EditCustomerActivity again = next(list, EditCustomerActivity.class);
        click(again, "tv_bulk_import_customer");
        // Only 陈晨 is offered now, so the count drops from 2 to 1.
        waitFor(() -> contactRows(again) != null && contactRows(again).getAdapter().getCount() == 1);
        assertEquals("陈晨", ((com.dalmelia.md.ui.contacts.model.Contact) contactRows(again).getAdapter().getItem(0)).getName());
    }

    /**
     * Searches the editor's fragments for the bulk-import one that has a view. It returns null
     * while that fragment is absent or has no view yet, which the waits above rely on.
     */
    private static ListView contactRows(EditCustomerActivity edit) {
        for (android.support.v4.app.Fragment f : edit.getSupportFragmentManager().getFragments()) {
            if (f instanceof BulkImportCustomerFragment && f.getView() != null) {
                return f.getView().findViewById(ResourcesUtils.id("listView"));
            }
        }
        return null;
    }

    /**
     * Wraps the checked SQLException so the count can be used inside a waitFor lambda.
     */
    private static long countLocal() {
        try {
            return AppRuntime.getDao(Customer.class).countOf();
        } catch (java.sql.SQLException e) {
            throw new RuntimeException(e);
        }
    }
}
