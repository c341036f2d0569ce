/*
 * Checks the product screens under Robolectric against the test server, signed in with the backend
 * account. It covers sync into the list, adding a product with a picture, deleting, and the
 * editor's picture grid, image picker and category picker. Activities are built directly with
 * buildActivity, and a child's result is passed back by hand with receiveResult, so each test sets
 * the order of screens itself. Rows are read from laid-out ListView children, which is why list()
 * measures and lays out first. Uploaded pictures are compared byte for byte with PICTURE through
 * fileAt, and the local ORMLite Product table is checked alongside the server record.
 */
package com.dalmelia.md.ui.product;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.md.ui.category.SelectCategoryActivity;
import com.dalmelia.md.ui.images.PicturesDetailActivity;
import com.dalmelia.md.ui.images.SelectImageActivity;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Product;
import com.dalmelia.utils.ResourcesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

public class ProductTest extends ServerTest {
    @Before
    public void logIn() {
        logInWithBackendAccount();
    }

    /**
     * Uses fixed bounds of 480 by 2000 pixels; without a measure and layout pass the ListView has
     * no children for getChildAt to return.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 2000);
    }

    /** The product list as the dashboard starts it, once its sync has answered. */
    private ListProductActivity openList() {
        ListProductActivity a = Robolectric.buildActivity(ListProductActivity.class, new Intent()).setup().get();
        // Waits for the sync request, then for either the empty view or at least one row.
        waitFor(() -> server.requests().contains("GET /V1.0.0/Product/list"));
        waitFor(() -> view(a, "svEmpty").getVisibility() == View.VISIBLE || list(a).getAdapter().getCount() > 0);
        long settled = System.currentTimeMillis() + 300; // the list is filled off the main thread, then shown
        waitFor(() -> System.currentTimeMillis() > settled);
        return a;
    }

    private static ListView list(ListProductActivity a) {
        // Lays the list out on every call, so rows added since the last call exist as children.
        ListView list = (ListView) view(a, "listView");
        layout(list);
        return list;
    }

    private static String text(ListView list, int row, String id) {
        // Reads a laid-out child, so row must be among the rows that fit the 2000-pixel height.
        return ((TextView) list.getChildAt(row).findViewById(ResourcesUtils.id(id))).getText().toString();
    }

    /**
     * Returns null when the local table has no row with that id, which the delete test relies on.
     */
    private Product local(String id) throws Exception {
        com.j256.ormlite.dao.Dao<Product, String> dao = AppRuntime.getDao(Product.class);
        return dao.queryForId(id);
    }

    @Test
    public void addAProductWithAPicture() throws Exception {
        ListProductActivity list = openList();
        view(list, "avAdd").performClick();
        // The add intent is kept so the editor's result can be returned against it later.
        Intent add = shadowOf(list).getNextStartedActivity();
        EditProductActivity edit = Robolectric.buildActivity(EditProductActivity.class, add).setup().get();
        addPicture(edit);
        ((EditText) view(edit, "etName")).setText("新娘妆");
        ((EditText) view(edit, "etDesc")).setText("自然");
        view(edit, "actionBarTvFinish").performClick();
        waitFor(edit::isFinishing);

        assertEquals(1, server.records("Product").size());
        JSONObject held = server.records("Product").get(0);
        assertEquals("新娘妆", held.getString("title"));
        assertEquals(1, held.getJSONArray("images").size());
        // The server's file at the image key holds exactly the bytes of PICTURE.
        assertArrayEquals(PICTURE, fileAt(held.getJSONArray("images").getString(0)));
        assertTrue(held.getJSONArray("images").getString(0).endsWith("_4X3")); // the key carries the size
        // The latest dialog the editor showed is no longer showing once the save is done.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The saved product is also in the local table under the server's _id.
        assertNotNull(local(held.getString("_id")));

        // Hands the editor's result back to the list by hand, against the same intent that started
        // it.
        shadowOf(list).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        ListView rows = list(list);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("新娘妆", text(rows, 0, "ivTitle"));
    }

    @Test
    public void deleteAProduct() throws Exception {
        // Created on the server before the list opens, so it reaches the app by sync.
        JSONObject held = server.create("Product", JSON.parseObject(
                "{title:'旧作',description:'',images:['http://127.0.0.1/file/a.png'],category:[],tag:'',share:0}"));
        ListProductActivity list = openList();
        ListView rows = list(list);
        assertEquals("旧作", text(rows, 0, "ivTitle"));
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent open = shadowOf(list).getNextStartedActivity();
        EditProductActivity edit = Robolectric.buildActivity(EditProductActivity.class, open).setup().get();
        assertEquals("旧作", ((EditText) view(edit, "etName")).getText().toString());
        view(edit, "btn_delete").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(edit::isFinishing);

        // The server stamps the record with a deletedTime, while the local row is removed.
        assertTrue(server.records("Product").get(0).getLongValue("deletedTime") > 0);
        assertEquals(null, local(held.getString("_id")));
        shadowOf(list).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals(0, list(list).getAdapter().getCount());
    }

    // ---- rules ----

    @Test
    public void savingNeedsAPictureAndATitle() throws Exception {
        // An editor started with an empty intent works on a new product.
        EditProductActivity edit = Robolectric.buildActivity(EditProductActivity.class, new Intent()).setup().get();
        ((EditText) view(edit, "etName")).setText("无图");
        view(edit, "actionBarTvFinish").performClick();
        // Saving without a picture shows the please_input_images toast.
        assertEquals(edit.getString(ResourcesUtils.string("please_input_images")), ShadowToast.getTextOfLatestToast());

        addPicture(edit);
        ((EditText) view(edit, "etName")).setText("");
        view(edit, "actionBarTvFinish").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With a picture but an empty title, the editor stays open.
        assertTrue(!edit.isFinishing());
        assertEquals(1, server.requests().size()); // the login alone
    }

    /** The phone's gallery as the picker reads it from MediaStore: one picture. */
    public static class Gallery extends RowsProvider {
        @Override
        protected Object[][] rows() {
            // One gallery row, in the columns the picker reads; its path is the a.jpg the tests
            // tick.
            return new Object[][]{{1, "/sdcard/DCIM/a.jpg", "1600000000"}};
        }
    }

    @Test
    public void thePickerOpenedAgainListsTheGalleryOnce() throws Exception {
        // Registers Gallery under the media authority, where the picker looks up the gallery.
        Robolectric.buildContentProvider(Gallery.class).create("media");
        EditProductActivity edit = Robolectric.buildActivity(EditProductActivity.class, new Intent()).setup().get();
        addPicture(edit);
        GridView grid = (GridView) view(edit, "gridview");
        // After addPicture the grid holds the picture at 0 and the add cell at 1, so clicking 1
        // opens the picker.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        SelectImageActivity select = Robolectric.buildActivity(SelectImageActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        // A count of 2 means a.jpg is listed once beside the camera cell after the picker is
        // opened again.
        assertEquals(2, ((GridView) view(select, "gridView_select_pic")).getAdapter().getCount()); // camera, a.jpg
    }

    /** Ticks the gallery's a.jpg in the open picker. */
    private static void tickTheGalleryPicture(SelectImageActivity select) {
        GridView cells = (GridView) view(select, "gridView_select_pic");
        // Clicks the checkbox in the built cell for position 1, because position 0 is the camera
        // cell.
        cells.getAdapter().getView(1, null, cells).findViewById(ResourcesUtils.id("checkbox_select_pic")).performClick();
    }

    @Test
    public void aPhotoTakenAfterATickEndsThePickWithBoth() throws Exception {
        Robolectric.buildContentProvider(Gallery.class).create("media");
        EditProductActivity edit = Robolectric.buildActivity(EditProductActivity.class, new Intent()).setup().get();
        SelectImageActivity select = openPicker(edit);
        tickTheGalleryPicture(select);
        // Taking a photo while a.jpg is ticked ends the pick with both pictures.
        takePhoto(edit, select);
        GridView grid = (GridView) view(edit, "gridview");
        assertEquals(3, grid.getAdapter().getCount()); // a.jpg, the photo, the add cell
    }

    @Test
    public void aTickInACancelledPickIsNotAddedLater() throws Exception {
        Robolectric.buildContentProvider(Gallery.class).create("media");
        EditProductActivity edit = Robolectric.buildActivity(EditProductActivity.class, new Intent()).setup().get();
        addPicture(edit);
        SelectImageActivity select = openPicker(edit);
        tickTheGalleryPicture(select);
        shadowOf(select).clickMenuItem(android.R.id.home); // left without a result
        // Passes the cancelled result back with no data, as the editor receives it.
        shadowOf(edit).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), null);

        GridView grid = (GridView) view(edit, "gridview");
        // Opens the first picture's pager, then presses back to return to the editor. The grid
        // must still hold only the photo and the add cell, so the tick from the cancelled pick was
        // not carried over.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        PicturesDetailActivity pager = next(edit, PicturesDetailActivity.class);
        pager.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(2, grid.getAdapter().getCount()); // the photo, the add cell
    }

    @Test
    public void aPhotoJustTakenCanBeTakenOutAgain() throws Exception {
        EditProductActivity edit = Robolectric.buildActivity(EditProductActivity.class, new Intent()).setup().get();
        addPicture(edit);
        GridView grid = (GridView) view(edit, "gridview");
        // Each picture cell has its own ivDelete; removing the only picture leaves a count of 1.
        grid.getAdapter().getView(0, null, grid).findViewById(ResourcesUtils.id("ivDelete")).performClick();
        assertEquals(1, grid.getAdapter().getCount()); // the add cell alone
    }

    @Test
    public void theCategoryRowPicksTagsOfTheShopsTrade() {
        // The shop's sector is set before the editor opens, and the picker is then expected to
        // offer the 法式 tag exactly once.
        AppRuntime.getShop().setSector("10");
        EditProductActivity edit = Robolectric.buildActivity(EditProductActivity.class, new Intent()).setup().get();
        view(edit, "rl_select_product_category").performClick();
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertNotNull("the category row opens nothing", pick);
        assertEquals(SelectCategoryActivity.class.getName(), pick.getComponent().getClassName());

        SelectCategoryActivity picker = Robolectric.buildActivity(SelectCategoryActivity.class, pick).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole window for views showing the text 法式, and exactly one must match.
        picker.getWindow().getDecorView().findViewsWithText(found, "法式", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        found.get(0).performClick();
        view(picker, "actionBarTvFinish").performClick();
        // The result carries the ticked tags as a serializable list under tag.
        assertEquals(Collections.singletonList("法式"), shadowOf(picker).getResultIntent().getSerializableExtra("tag"));
    }

    @Test
    public void anEditKeepsTheServersPicturesAndUploadsOnlyTheNewOne() throws Exception {
        // The old picture's URL is on the test server's own host, so the saved URL can be compared
        // as it is.
        String old = server.host() + "/file/old-key";
        server.create("Product", JSON.parseObject(
                "{title:'旧作',description:'',images:['" + old + "'],category:[],tag:'',share:1}"));
        ListProductActivity list = openList();
        ListView rows = list(list);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        EditProductActivity edit = Robolectric.buildActivity(EditProductActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        addPicture(edit);
        view(edit, "actionBarTvFinish").performClick();
        waitFor(edit::isFinishing);

        JSONObject held = server.records("Product").get(0);
        // Two images: the old URL kept first and unchanged, the new upload second.
        assertEquals(2, held.getJSONArray("images").size());
        assertEquals(old, held.getJSONArray("images").getString(0));
        assertArrayEquals(PICTURE, fileAt(held.getJSONArray("images").getString(1)));
        // The local row holds both image URLs too.
        assertEquals(2, local(held.getString("_id")).getImageUrlList().size());
    }
}
