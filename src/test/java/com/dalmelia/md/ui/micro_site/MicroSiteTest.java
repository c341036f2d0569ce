/*
 * Drives the shop micro-site screens end to end against the test server and checks both the
 * widgets and the records the server then holds. Each test logs in, builds activities with
 * Robolectric as the app's own rows and buttons would start them, and takes each next screen's
 * intent from the shadow of the one before. Results are handed back by hand with receiveResult, so
 * building, clicking and receiving follow the real screen order. Views are found by resource name
 * through ResourcesUtils, and heldStore and heldUser re-read the first Store and User record on
 * every call.
 */
package com.dalmelia.md.ui.micro_site;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmelia.md.ui.WebViewActivity;
import com.dalmelia.md.ui.images.SelectImageActivity;
import com.dalmelia.md.ui.setting.EditActivity;
import com.dalmelia.md.ui.setting.UserSettingActivity;
import com.dalmelia.md.ui.setting.StoreSettingActivity;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.UrlConfig;
import com.dalmelia.utils.ResourcesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MicroSiteTest extends ServerTest {

    /** Registers and logs in through the launch screen, as a user would. */
    private void logIn() {
        // Logging out before registering means the account used below is the one just registered,
        // not a session kept from an earlier test.
        AppRuntime.logout();
        registerAndLogIn("13800000021");
    }

    private static void click(Activity a, String id) {
        // Resolves the view id from its resource name at run time, then clicks it as a tap would,
        // running whatever click listener the screen set.
        a.findViewById(ResourcesUtils.id(id)).performClick();
    }

    private static String text(Activity a, String id) {
        // The cast also covers EditText and CheckBox fields, since both extend TextView.
        return ((TextView) a.findViewById(ResourcesUtils.id(id))).getText().toString();
    }

    private JSONObject heldStore() {
        // Read afresh on each call rather than cached, so an assertion made after a save sees the
        // values the screen last sent.
        return server.records("Store").get(0);
    }

    private JSONObject heldUser() {
        return server.records("User").get(0);
    }

    /** The micro-site as the dashboard's shop icon starts it (no extras). */
    private MicroSiteActivity openMicroSite() {
        // setup() runs the whole start-up (create, start, resume, visible), so the screen has
        // loaded its data before any view is read.
        return Robolectric.buildActivity(MicroSiteActivity.class).setup().get();
    }

    /** The micro-site settings, as the micro-site's settings row starts them. */
    private ActivityController<MicroSiteSettingActivity> openSettings() {
        return openSettings(openMicroSite());
    }

    private static ActivityController<MicroSiteSettingActivity> openSettings(MicroSiteActivity site) {
        click(site, "rlMicroSiteSetting");
        // The settings row starts its screen for a result, so the intent is taken from the
        // for-result queue and its class is checked before the settings screen is built from it
        // with the micro-site's extras.
        Intent i = shadowOf(site).getNextStartedActivityForResult().intent;
        assertEquals(MicroSiteSettingActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(MicroSiteSettingActivity.class, i).setup();
    }

    private static Intent previewOf(MicroSiteActivity site) {
        click(site, "rlPreview");
        Intent preview = shadowOf(site).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    @Test
    public void theMicroSiteShowsTheAccountAndPreviewsTheShop() {
        logIn();
        MicroSiteActivity site = openMicroSite();
        // Expected labels for a freshly registered account: no WeChat id set and zero visits.
        assertEquals("Lily", text(site, "tvTitle"));
        assertEquals("微信号：未设置", text(site, "tvWX"));
        assertEquals("访问量：0", text(site, "tvVisitCount"));

        Intent preview = previewOf(site);
        assertEquals("Lily的店铺", preview.getStringExtra("title"));
        // The preview URL is the StorePreview format filled with the id the server gave the store.
        assertEquals(String.format(UrlConfig.H5_Url.StorePreview, heldStore().getString("storeId")),
                preview.getStringExtra("url"));
    }

    @Test
    public void renameTheShopInTheStoreSettings() {
        logIn();
        StoreSettingActivity settings = Robolectric.buildActivity(StoreSettingActivity.class).setup().get();
        assertEquals("Lily的店铺", text(settings, "shop_name_label"));
        click(settings, "shop_name_rl");
        Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());

        EditActivity editor = Robolectric.buildActivity(EditActivity.class, edit).setup().get();
        // The editor opens prefilled with the current shop name from the intent's extras.
        assertEquals("Lily的店铺", text(editor, "ed_content"));
        type(editor, "ed_content", "丽丽美甲");
        // The save is a menu item on the editor's action bar, so it is clicked through the
        // shadow's menu rather than as a view.
        shadowOf(editor).clickMenuItem(ResourcesUtils.id("action_edit_button"));
        // The save is asynchronous; the editor finishing itself marks that the server has
        // answered.
        waitFor(editor::isFinishing);
        assertEquals("更新店铺信息成功", ShadowToast.getTextOfLatestToast());
        assertEquals("丽丽美甲", heldStore().getString("storeName"));

        // Robolectric does not pass a finished activity's result back, so it is delivered here;
        // the label is read only after the settings screen has handled it.
        shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals("丽丽美甲", text(settings, "shop_name_label"));
        // A micro-site opened after the rename takes the new name as its preview title.
        assertEquals("丽丽美甲", previewOf(openMicroSite()).getStringExtra("title"));
    }

    @Test
    public void chooseTheShopsSector() {
        logIn();
        StoreSettingActivity settings = Robolectric.buildActivity(StoreSettingActivity.class).setup().get();
        assertEquals("美甲", text(settings, "user_sector_label"));
        click(settings, "shop_description_rl"); // an edit row left without saving
        Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The editor goes through its whole lifecycle and is torn down without a save, then a
        // cancelled result is delivered, so the sector row is tested on a screen that has already
        // handled a cancelled edit.
        Robolectric.buildActivity(EditActivity.class, edit).setup().pause().stop().destroy();
        shadowOf(settings).receiveResult(edit, Activity.RESULT_CANCELED, null);

        click(settings, "shop_sector_rl");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Picks the third entry of the sector list; the label text and the stored sector value
        // asserted below follow from that entry.
        shadowOf(dialog).clickOnItem(2);
        // The label changes only once the save has come back, so the wait is on the label and the
        // stored value is read after it.
        waitFor(() -> "纹身".equals(text(settings, "user_sector_label")));
        assertEquals("30", heldStore().getString("sector"));
    }

    @Test
    public void turnOnServiceToHome() {
        logIn();
        ActivityController<MicroSiteSettingActivity> hub = openSettings();
        // A new account starts with service to home off.
        assertEquals("未开启", text(hub.get(), "tvShangMenStatus"));
        click(hub.get(), "rlShangMen");
        Intent i = shadowOf(hub.get()).getNextStartedActivity();
        assertEquals(MicroSiteServiceToHomeActivity.class.getName(), i.getComponent().getClassName());

        MicroSiteServiceToHomeActivity home = Robolectric.buildActivity(MicroSiteServiceToHomeActivity.class, i).setup().get();
        ((CheckBox) home.findViewById(ResourcesUtils.id("cbStatus"))).setChecked(true);
        type(home, "etArea", "朝阳区");
        type(home, "etOrderNotice", "请提前一天预约");
        click(home, "actionBarTvFinish");
        waitFor(home::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject store = heldStore();
        assertTrue(store.getBooleanValue("serviceToHome"));
        assertEquals("朝阳区", store.getString("serviceArea"));
        assertEquals("请提前一天预约", store.getString("orderNotice"));

        // Pausing and resuming the hub stands for coming back to it, after which its status label
        // reflects the saved settings.
        hub.pause().resume();
        assertEquals("已开启", text(hub.get(), "tvShangMenStatus"));
        click(hub.get(), "rlShangMen"); // opened again, it shows what was saved
        // Built from the hub's newest started intent, so the fields below show what the server now
        // holds, not what was just typed.
        MicroSiteServiceToHomeActivity again = Robolectric.buildActivity(MicroSiteServiceToHomeActivity.class,
                shadowOf(hub.get()).getNextStartedActivity()).setup().get();
        assertEquals("朝阳区", text(again, "etArea"));
        assertEquals("请提前一天预约", text(again, "etOrderNotice"));
    }

    @Test
    public void hideTheDetailsInTheCommunity() {
        logIn();
        MicroSiteSettingActivity hub = openSettings().get();
        CheckBox open = (CheckBox) hub.findViewById(ResourcesUtils.id("cbShopOpen"));
        // Details start shown; one click turns them off and saves at once, with no confirm step.
        assertTrue(open.isChecked());
        open.performClick();
        // The toast is the only sign the request has finished, so the checks below wait for it.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(0, heldUser().getIntValue("showDetailsInSocial"));
        // Checks the cached account in AppRuntime as well, so later screens see the new value
        // without a reload.
        assertEquals(0, AppRuntime.getUser().getAccount().getShowDetailsInSocial());
    }

    @Test
    public void setTheAccountInTheProfile() {
        logIn();
        MicroSiteSettingActivity hub = openSettings().get();
        click(hub, "rlSetting");
        // The profile's settings row starts it for a result; that intent builds the profile
        // screen.
        ActivityController<UserSettingActivity> profile = Robolectric.buildActivity(UserSettingActivity.class,
                shadowOf(hub).getNextStartedActivityForResult().intent).setup();
        editRow(profile.get(), "rl_account", "lily01");
        assertEquals("lily01", heldUser().getString("account"));
        // The account label is checked after a pause and resume, as on returning to the profile.
        profile.pause().resume(); // back on the profile
        assertEquals("lily01", text(profile.get(), "tv_account"));
    }

    @Test
    public void setTheWeChatIdOnce() {
        logIn();
        MicroSiteActivity site = openMicroSite();
        // The micro-site is kept so that the hub's result can be delivered to it at the end.
        MicroSiteSettingActivity hub = openSettings(site).get();
        assertEquals("未开启", text(hub, "tvWeixinStatus"));
        click(hub, "rlWeiXin");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ResourcesUtils.id("etInput"))).setText("lily_wx");
        dialog.findViewById(ResourcesUtils.id("btnConfirm")).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("lily_wx", heldUser().getString("wxNum"));
        assertEquals("lily_wx", text(hub, "tvWeixinStatus"));
        // After a successful submit the dialog dismisses itself.
        assertFalse(dialog.isShowing());
        hub.finish(); // back on the micro-site
        // Hands the hub's result code and data to the micro-site as back navigation would; the
        // WeChat label refreshes from them.
        shadowOf(site).receiveResult(hub.getIntent(), shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        assertEquals("微信号：lily_wx", text(site, "tvWX"));
    }

    @Test
    public void changeTheBanner() throws IOException {
        logIn();
        MicroSiteActivity site = openMicroSite();
        click(site, "ivMicroSiteBg");
        Intent pick = shadowOf(site).getNextStartedActivityForResult().intent;
        assertEquals(SelectImageActivity.class.getName(), pick.getComponent().getClassName());
        // The picker is asked for crop type 3.
        assertEquals(3, pick.getIntExtra("cutType", -1));

        // The upload is compared byte for byte, so five fixed bytes serve as the picture's
        // content.
        byte[] picture = {1, 2, 3, 4, 5};
        File file = new File(site.getCacheDir(), "banner.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        shadowOf(site).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("path", "file://" + file.getAbsolutePath()));
        // Upload and store update run asynchronously, so this waits until the store holds a
        // non-empty banner address.
        waitFor(() -> heldStore().getString("topBanner") != null && !heldStore().getString("topBanner").isEmpty());
        String address = heldStore().getString("topBanner");
        // The bytes fetched from the held address must equal those written, proving the file went
        // up unchanged.
        assertArrayEquals(picture, fileAt(address));
        // The cached shop in AppRuntime holds the same address as the server.
        assertEquals(address, AppRuntime.getShop().getTopBanner());
        // Removing the host leaves the request path, e.g. host plus "/file/x" gives "GET /file/x";
        // the wait ends when the screen has fetched the new banner.
        waitFor(() -> server.requests().contains("GET " + address.substring(server.host().length()))); // the screen loads it
    }

}
