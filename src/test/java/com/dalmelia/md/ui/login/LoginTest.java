/*
 * Exercises SplashActivity's login and registration form against the test server. Each test builds
 * a fresh splash, types into its fields and presses btn_login. It then waits for a started
 * activity, a toast or a change in AppRuntime.isLogin. Tests that sign in twice log out in
 * between, so the second splash starts signed out. Failures are read from the latest toast, with
 * AppRuntime.isLogin staying false.
 */
package com.dalmelia.md.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalmelia.md.ui.MainActivity;
import com.dalmelia.md.ui.community.feed.ListFeedActivity;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.utils.ResourcesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTest {

    private SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /**
     * Unlike the customer tests' helper, this one does not idle the looper, so callers wait or
     * idle themselves.
     */
    private static void click(SplashActivity a, String id) {
        a.findViewById(ResourcesUtils.id(id)).performClick();
    }

    @Test
    public void startsToTheLoginForm() {
        SplashActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(ResourcesUtils.id("et_phone")).getVisibility());
        assertEquals(View.GONE, a.findViewById(ResourcesUtils.id("ll_register")).getVisibility());
        // A fresh splash shows the login form with the registration fields hidden and nobody
        // signed in.
        assertTrue(!AppRuntime.isLogin());
    }

    @Test
    public void registerThenLogIn() {
        SplashActivity a = start();
        // action_register switches the form to registration, so nickname and captcha can be typed.
        click(a, "action_register");
        type(a, "et_phone", "13800000001");
        type(a, "et_password", "secret1");
        type(a, "et_nickname", "Lily");
        type(a, "et_captcha", "123456");
        click(a, "btn_login");
        // Waits for either outcome, so a failed registration ends the wait with a toast, and the
        // next assertion uses that toast's text as its failure message.
        waitFor(() -> shadowOf(a).getNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), AppRuntime.isLogin());
        assertEquals(1, server.records("User").size());
        // Logs out so the second splash signs in with the stored phone and password.
        AppRuntime.logout();

        SplashActivity b = start();
        type(b, "et_phone", "13800000001");
        type(b, "et_password", "secret1");
        click(b, "btn_login");
        waitFor(AppRuntime::isLogin);
        Intent next = shadowOf(b).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The nickname given at registration comes back with the later login.
        assertEquals("Lily", AppRuntime.getUser().getAccount().getNickname());
    }

    @Test
    public void aFanAccountLogsInToTheCommunity() {
        registerAndLogIn("13800000003");
        AppRuntime.logout();
        // Marks the server's user record as a fan after logout, so only the next login sees it and
        // opens the feed instead of MainActivity.
        server.records("User").get(0).put("fan", true);

        SplashActivity b = start();
        type(b, "et_phone", "13800000003");
        type(b, "et_password", "secret1");
        click(b, "btn_login");
        waitFor(AppRuntime::isLogin);
        assertEquals(ListFeedActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShortPhoneIsRefusedBeforeAnythingIsSent() {
        SplashActivity a = start();
        // Four digits fail the phone check: the toast names the phone field and the server has
        // received no request at all.
        type(a, "et_phone", "1380");
        type(a, "et_password", "secret1");
        click(a, "btn_login");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.getTextOfLatestToast().contains(a.getString(ResourcesUtils.string("field_phonenum"))));
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void aLoginWithTheServerDownShowsTheFailure() {
        SplashActivity a = start();
        // Stopping the server after the splash is built makes the login request fail, which gives
        // the local login_failed toast.
        server.stop();
        type(a, "et_phone", "13800000004");
        type(a, "et_password", "secret1");
        click(a, "btn_login");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(ResourcesUtils.string("login_failed")), ShadowToast.getTextOfLatestToast());
        assertTrue(!AppRuntime.isLogin());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessage() {
        registerAndLogIn("13800000002");
        AppRuntime.logout();

        SplashActivity b = start();
        type(b, "et_phone", "13800000002");
        type(b, "et_password", "wrong11");
        click(b, "btn_login");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast shows the server's own error text, unlike the server-down case, which shows a
        // local string.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(!AppRuntime.isLogin());
    }
}
