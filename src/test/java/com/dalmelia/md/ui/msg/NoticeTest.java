/*
 * Checks the messages screen's notice tab and its message tip against notices and community
 * messages created directly on the test server. Each test registers an account, creates records,
 * then opens ListMessageActivity, waits for a new "/Update/list" request and lets half a second of
 * answers settle before reading anything. Rows are read by asking the notice tab's adapter to
 * build each view. The tip tests depend on timing: messageTip sleeps just over a second before
 * opening the screen, and the logout test chains three accounts to show the tip is worked out per
 * account.
 */
package com.dalmelia.md.ui.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalmelia.md.ui.WebViewActivity;
import com.dalmelia.md.ui.setting.SystemSettingActivity;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.old.model.dao.Notice;
import com.dalmelia.utils.ResourcesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class NoticeTest extends ServerTest {

    /** Registers and logs in through the launch screen, as a user would. */
    private void logIn() {
        AppRuntime.logout();
        registerAndLogIn("13800000031");
    }

    private JSONObject notice(String content, String url) {
        JSONObject n = new JSONObject();
        n.put("content", content);
        n.put("url", url);
        // The held record is returned; one test later changes this object in place and expects the
        // next sync to see the change.
        return server.create("NoticeMessage", n);
    }

    /** The messages screen as the dashboard's message button starts it (no extras); the notice tab opens first. */
    private ListMessageActivity openMessages() {
        // Counts the syncs already made, so the wait below ends only on a sync this screen starts
        // and not on one an earlier screen made.
        long synced = server.requests().stream().filter(r -> r.contains("/Update/list")).count();
        ListMessageActivity a = Robolectric.buildActivity(ListMessageActivity.class).setup().get();
        waitFor(() -> server.requests().stream().filter(r -> r.contains("/Update/list")).count() > synced);
        settle();
        return a;
    }

    /** Lets the answers of requests the stand-in has already seen reach the screen. */
    private static void settle() {
        // For a fixed 500 ms, each 20 ms step calls waitFor with a condition already met and then
        // sleeps in real time, so answers arriving in that window have a turn to reach the screen
        // before the caller reads it.
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            waitFor(() -> true);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so helpers can be used inside lambdas and
                // tests without throws clauses.
                throw new RuntimeException(e);
            }
        }
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    private static ListView noticeList(ListMessageActivity a) {
        // Finds the notice tab by type among the attached fragments rather than by position.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof ListNoticeFragment) {
                return (ListView) f.getView().findViewById(ResourcesUtils.id("listview"));
            }
        }
        throw new AssertionError("no notice tab");
    }

    private static View row(ListView list, int position) {
        // Passing no recycled view makes the adapter build a fresh row, so each read reflects the
        // adapter's current data.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, String id) {
        return ((TextView) row.findViewById(ResourcesUtils.id(id))).getText().toString();
    }

    @Test
    public void noticesCreatedOnTheBackendShowInTheList() {
        logIn();
        notice("店铺功能升级", "");
        notice("新年活动开始", "");
        ListMessageActivity a = openMessages();
        // Id 1 is looked up across the whole window because the service button sits in the bar,
        // not in the content layout.
        TextView service = (TextView) a.getWindow().getDecorView().findViewById(1); // the bar's button
        assertEquals("客服", service.getText().toString());
        // performClick returns true only when a click listener is set, so this checks the button
        // is wired.
        assertTrue(service.performClick());
        ListView list = noticeList(a);
        // Both notices are listed, the one created last in the first row.
        assertEquals(2, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("新年活动开始", text(first, "tv_title"));
        // An unopened notice shows its marker.
        assertEquals(View.VISIBLE, first.findViewById(ResourcesUtils.id("iv_open")).getVisibility());
        assertEquals("店铺功能升级", text(row(list, 1), "tv_title"));
    }

    @Test
    public void openingANoticeMarksItReadAndFollowsItsLink() throws Exception {
        logIn();
        notice("新年活动开始", "http://127.0.0.1/h5/activity");
        ListMessageActivity a = openMessages();
        ListView list = noticeList(a);
        // Clicks position 0 through the list's item listener; no row view is needed for that.
        list.performItemClick(null, 0, 0);

        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/h5/activity", web.getStringExtra("url"));
        // Once opened, the row's marker turns INVISIBLE, not GONE, so the row keeps its layout.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(ResourcesUtils.id("iv_open")).getVisibility());
        // The notice kept in the local database has its content and is marked open.
        Notice kept = (Notice) AppRuntime.getDao(Notice.class).queryForAll().get(0);
        assertEquals("新年活动开始", kept.getContent());
        assertTrue(kept.isOpen());
    }

    @Test
    public void aNoticeDeletedOnTheBackendLeavesTheListOnTheNextOpen() {
        logIn();
        JSONObject n = notice("新年活动开始", "");
        assertEquals(1, noticeList(openMessages()).getAdapter().getCount());

        // Setting a deleted time and moving the update time ahead makes the held notice look
        // changed, so the next sync drops it and the list on the second open is empty.
        n.put("deletedTime", System.currentTimeMillis());
        n.put("updateTime", System.currentTimeMillis() + 1000);
        assertEquals(0, noticeList(openMessages()).getAdapter().getCount());
    }

    /** A community message to the account logged in last, created at the given time. */
    private void message(long createTime) {
        JSONObject msg = new JSONObject();
        // The last User record is the account registered most recently, so the message goes to
        // whoever is logged in now.
        msg.put("toUserId", server.records("User").get(server.records("User").size() - 1).getString("_id"));
        msg.put("content", "赞了你的作品");
        msg.put("type", 3);
        msg.put("createTime", createTime);
        server.create("Message", msg);
    }

    /** The messages screen's message tip, once an earlier screen's ask has aged (the tip asks at most once a second). */
    private View messageTip() {
        // Sleeps 1.1 s so the once-a-second limit on the tip's ask has passed since any earlier
        // screen asked.
        sleep(1100);
        return openMessages().findViewById(ResourcesUtils.id("ivMessageTips"));
    }

    @Test
    public void aNewCommunityMessageShowsTheMessageTip() {
        logIn();
        message(System.currentTimeMillis());
        View tip = messageTip();
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
    }

    /** Logout forgets the tips: the next account's tip tells of its own messages, read or not. */
    @Test
    public void afterALogoutTheNextAccountsTipIsItsOwn() {
        logIn();
        // One second before now, so this message counts as read once the read tab has loaded it.
        long read = System.currentTimeMillis() - 1000;
        message(read);
        ListMessageActivity messages = openMessages();
        // Switching to the read tab marks what it loads as read.
        messages.findViewById(ResourcesUtils.id("tvTab2")).performClick(); // read
        // The tab asks for its first page only after 150 ms, so the main looper's clock is moved
        // 200 ms on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the tab asks for its first page after 150 ms
        // Waits for the tab's page request and lets its answer settle before a newer, unread
        // message is added.
        waitFor(() -> server.requests().contains("GET /community/notice"));
        settle();
        message(System.currentTimeMillis()); // left unread
        View tip = messageTip();
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        // Logs out through the system settings screen's button, as a user would.
        start(SystemSettingActivity.class, new Intent()).findViewById(ResourcesUtils.id("btn_logout")).performClick();

        registerAndLogIn("13800000032"); // no messages
        // An account with no messages shows no tip, so the first account's unread message does not
        // carry over.
        assertEquals(View.INVISIBLE, messageTip().getVisibility());
        start(SystemSettingActivity.class, new Intent()).findViewById(ResourcesUtils.id("btn_logout")).performClick();

        registerAndLogIn("13800000033");
        // This message is older than the first account's read one, yet still shows the tip: the
        // first account's read state is not applied to the third.
        message(read - 1000); // older than the messages the first account read
        View older = messageTip();
        waitFor(() -> older.getVisibility() == View.VISIBLE);
    }
}
