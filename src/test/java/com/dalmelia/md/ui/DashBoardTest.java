/*
 * Logs in through the launch screen and opens MainActivity with the Intent it started. It then
 * clicks each dashboard control in turn and checks that the control starts the named activity.
 * That activity, built from the captured Intent, must stay open, show content, and give a view to
 * every added fragment that is not hidden. A last click checks that the shop setting button passes
 * the url and name of the first Store record. Between steps, settle waits until the server has
 * seen no new request for 300 ms.
 */
package com.dalmelia.md.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.dalmelia.md.ui.coupon.template.ListCouponTemplateActivity;
import com.dalmelia.md.ui.commodity.ListCommodityActivity;
import com.dalmelia.md.ui.customr.ListCustomerActivity;
import com.dalmelia.md.ui.micro_site.MicroSiteActivity;
import com.dalmelia.md.ui.msg.ListMessageActivity;
import com.dalmelia.md.ui.order.ListOrderActivity;
import com.dalmelia.md.ui.product.ListProductActivity;
import com.dalmelia.md.ui.record.ListRecordActivity;
import com.dalmelia.md.ui.setting.StoreSettingActivity;
import com.dalmelia.md.ui.setting.SystemSettingActivity;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.utils.ResourcesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class DashBoardTest extends ServerTest {

    private MainActivity main;
    private Intent toMain;

    /** Registers through the launch screen, so the session cookie is the app's. */
    @Before
    public void logIn() {
        // registerAndLogIn returns the launch screen; the Intent it started is kept for openMain.
        toMain = shadowOf(registerAndLogIn("13800000011")).getNextStartedActivity();
    }

    /** Opens the main screen with the launch screen's Intent and lets its data sync finish. */
    private void openMain() {
        main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        settle();
    }

    @Test
    public void eachButtonStartsItsScreen() {
        // Pairs of a view id name and the activity class that click should start; the cast below
        // relies on this order.
        Object[][] buttons = {
                {"product_btn_rl", ListProductActivity.class},
                {"commodity_btn_rl", ListCommodityActivity.class},
                {"bookkeeping_btn_rl", ListRecordActivity.class},
                {"ordermanage_btn_rl", ListOrderActivity.class},
                {"customermanage_btn_rl", ListCustomerActivity.class},
                {"promotion_btn_rl", ListCouponTemplateActivity.class},
                {"message_btn_rl", ListMessageActivity.class},
                {"shop_icon_iv", MicroSiteActivity.class},
                {"btn_shop_setting_ll", WebViewActivity.class},
                {"setting_btn_rl", StoreSettingActivity.class},
                {"actionbar_setting", SystemSettingActivity.class},
                {"iv_share", ShareActivity.class},
        };
        openMain();
        for (Object[] b : buttons) {
            String id = (String) b[0];
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) b[1];
            View button = main.findViewById(ResourcesUtils.id(id));
            assertNotNull(id, button);
            // performClick returns true only when the view has a click listener.
            assertTrue(id, button.performClick());
            // Taking the next started Intent consumes it, so each pass sees only this button's
            // start.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertNotNull(id + " started nothing", intent);
            assertEquals(id, screen.getName(), intent.getComponent().getClassName());

            // Built from the captured Intent, so the screen receives the extras the dashboard put
            // in.
            Activity a = Robolectric.buildActivity(screen, intent).setup().get();
            settle();
            assertFalse(id + " finished", a.isFinishing());
            ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
            assertTrue(id + " shows nothing", content.getChildCount() > 0);
            if (a instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                    // A fragment that is not added or is hidden may have no view; any other
                    // fragment must have one.
                    assertTrue(id + ": " + f + " has no view", !f.isAdded() || f.isHidden() || f.getView() != null);
                }
            }
        }
        // Clicked again because the loop already consumed this button's Intent.
        main.findViewById(ResourcesUtils.id("btn_shop_setting_ll")).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        JSONObject store = server.records("Store").get(0);
        assertEquals(store.getString("url"), web.getStringExtra("url"));
        assertEquals(store.getString("storeName"), web.getStringExtra("title"));
    }

    /** Idles the main looper until the stand-in has had no new request for a while. */
    private void settle() {
        // Arrays so the lambda can update them between polls.
        int[] seen = {-1};
        long[] since = {0};
        waitFor(() -> {
            int n = server.requests().size();
            long now = System.currentTimeMillis();
            // Every change in the request count restarts the clock; the first poll always counts
            // as a change, since seen starts at -1, so settle waits at least 300 ms.
            if (n != seen[0]) {
                seen[0] = n;
                since[0] = now;
            }
            return now - since[0] > 300;
        });
    }
}
