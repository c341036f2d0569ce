/*
 * Robolectric tests of the community screens (feed list, feed detail, compose, tag picker, user
 * page and notices), run against ServerTest's backend. Users, feeds, comments and notices are
 * seeded as JSON through server.create. Tests then read and change the returned objects as the
 * backend's live records; for example, a like shows up in a feed's likes array, and setting
 * deleted makes the next request fail. openCommunity starts the list from home, and openDetail
 * taps a row and keeps both the list in community and the detail's controller in detailScreen.
 * closeDetail must follow openDetail, because it destroys that same detail. Answers arrive
 * asynchronously, so tests alternate waitFor with settle, which advances the main looper 200 ms,
 * or pause, which also sleeps in real time.
 */
package com.dalmelia.md.ui.community;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalmelia.md.ui.community.detail.FeedDetailActivity;
import com.dalmelia.md.ui.community.feed.ListFeedActivity;
import com.dalmelia.md.ui.community.message.CircleMessageActivity;
import com.dalmelia.md.ui.community.user.UserInfoActivity;
import com.dalmelia.mzg.ServerTest;
import com.dalmelia.mzg.core.AppRuntime;
import com.dalmelia.mzg.core.model.Feed;
import com.dalmelia.mzg.core.model.User;
import com.dalmelia.utils.ResourcesUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class CommunityTest extends ServerTest {

    /**
     * The logged-in shop user's backend record, used to check author, liker and reporter ids.
     */
    private JSONObject me;
    /** The screen the community is opened from. */
    private Activity home;

    /** Logs in through the app's own register form; the account is in trade "10". */
    @Before
    public void logIn() {
        // Any session still held is logged out so the register form runs from a logged-out state.
        if (AppRuntime.isLogin()) AppRuntime.logout();
        home = registerAndLogIn("13800000021");
        // Index 0 relies on the register form creating the first User record; users made by user()
        // come after it.
        me = server.records("User").get(0);
    }

    // ---- jobs ----

    @Test
    public void feedsOnTheBackendShowInTheFeedList() {
        JSONObject amy = user("Amy");
        // Sector "10" matches the account's trade, so the feed in sector "20" is left out. The
        // list puts the higher updated value first, so 200 comes before 100.
        feed(amy, "第一条", "10", 100);
        feed(amy, "第二条", "10", 200);
        feed(amy, "别的行业", "20", 300);
        ListView list = feedList(openCommunity());
        waitFor(() -> items(list) == 2);
        assertEquals(List.of("第二条", "第一条"), column(list, "tvDesc"));
        assertEquals(List.of("Amy", "Amy"), column(list, "tvWebName"));
    }


    @Test
    public void publishingAFeedReachesTheBackendAndTopsTheList() throws Exception {
        ListFeedActivity community = openCommunity();
        click(community, "ivCamera");
        // Compose is started for a result, and its intent is reused as the request when the result
        // is handed back.
        Intent compose = shadowOf(community).getNextStartedActivityForResult().intent;
        AddFeedActivity add = Robolectric.buildActivity(AddFeedActivity.class, compose).setup().get();
        addPicture(add);
        pickTags(add, "作品"); // a first picture asks for a tag
        type(add, "etDesc", "新作品");
        click(add, "tvRight");
        waitFor(add::isFinishing);
        JSONObject stored = server.records("Feed").get(0);
        assertEquals("新作品", stored.getString("content"));
        assertArrayEquals(PICTURE, fileAt(stored.getJSONArray("image_urls").getString(0)));
        assertEquals(me.getString("_id"), stored.getString("userId"));
        // The feed takes its sector from the account's trade, "10".
        assertEquals("10", stored.getString("sector"));
        shadowOf(community).receiveResult(compose, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        settle();
        waitFor(() -> items(feedList(community)) == 1);
        assertEquals(List.of("新作品"), column(feedList(community), "tvDesc"));
    }

    @Test
    public void aLikeFromTheDetailReachesTheBackendAndCounts() {
        JSONObject f = feed(user("Amy"), "看看", "10", 100);
        FeedDetailActivity detail = openDetail(0);
        click(detail, "llLike");
        // The wait reads the seeded record itself, because the backend adds the liker's id to that
        // same likes array.
        waitFor(() -> f.getJSONArray("likes").contains(me.getString("_id")));
        TextView likes = detail.findViewById(ResourcesUtils.id("tvLikeNum"));
        assertEquals("1", String.valueOf(likes.getText()));
        // After a like, the counter reads 1 and is drawn in its selected state.
        assertTrue(likes.isSelected());
    }

    @Test
    public void aCommentFromTheDetailReachesTheBackendAndShows() {
        feed(user("Amy"), "看看", "10", 100);
        FeedDetailActivity detail = openDetail(0);
        // Opens the comment bar, whose input and send button are used next.
        click(detail, "llCommentBtn");
        type(detail, "etComment", "真好看");
        click(detail, "tvSend");
        waitFor(() -> server.records("Comment").size() == 1);
        settle();
        assertEquals("真好看", server.records("Comment").get(0).getString("content"));
        assertEquals(List.of("真好看"), column(feedList(detail), "tvContent"));
        assertEquals("1", text(detail, "llCommentNum"));
    }

    @Test
    public void theOwnerDeletesTheirFeed() {
        JSONObject f = feed(me, "我的", "10", 100);
        FeedDetailActivity detail = openDetail(0);
        // The view with id 1 opens the detail's popup menu. For the owner, its first item is 删除.
        detail.findViewById(1).performClick();
        ListView menu = (ListView) latestPopup().getContentView().findViewById(ResourcesUtils.id("listView"));
        assertEquals("删除", String.valueOf(menu.getAdapter().getItem(0)));
        menu.performItemClick(null, 0, 0);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deletion is a flag on the backend record; the record itself stays.
        assertTrue(f.getBooleanValue("deleted"));
        // The detail finishes only some time after the toast, so the clock is advanced 1100 ms
        // before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(detail.isFinishing());
        closeDetail();
        // The card receives the deleted feed when the detail is destroyed, and the list drops it.
        assertEquals(0, items(feedList(community)));
    }

    @Test
    public void anotherUsersFeedIsReportedFromItsMenu() {
        JSONObject f = feed(user("Amy"), "看看", "10", 100);
        FeedDetailActivity detail = openDetail(0);
        detail.findViewById(1).performClick();
        ListView menu = (ListView) latestPopup().getContentView().findViewById(ResourcesUtils.id("listView"));
        assertEquals("举报", String.valueOf(menu.getAdapter().getItem(0)));
        menu.performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // 其他
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("举报成功，等待处理！", ShadowToast.getTextOfLatestToast());
        JSONObject accuse = server.records("Accuse").get(0);
        assertEquals(f.getString("_id"), accuse.getString("feedId"));
        // The chosen item at index 3 is stored as reasonType "4".
        assertEquals("4", accuse.getString("reasonType"));
        assertEquals(me.getString("_id"), accuse.getString("userId"));
    }

    @Test
    public void aUsersPageListsTheirFeeds() {
        JSONObject amy = user("Amy");
        feed(amy, "Amy的第一条", "10", 100);
        feed(amy, "Amy的第二条", "10", 200);
        feed(user("Bob"), "Bob的", "10", 300);
        ListFeedActivity community = openCommunity();
        ListView list = feedList(community);
        waitFor(() -> items(list) == 3);
        settle();
        // Rows are ordered by updated (Bob's 300, then Amy's 200 and 100), so row 1 is Amy的第二条.
        // Tapping its name opens Amy's page.
        row(list, 1).findViewById(ResourcesUtils.id("tvWebName")).performClick();
        Intent page = shadowOf(community).getNextStartedActivity();
        UserInfoActivity user = Robolectric.buildActivity(UserInfoActivity.class, page).setup().get();
        ListView feeds = feedList(user);
        waitFor(() -> items(feeds) == 2);
        assertEquals("Amy", text(user, "tvName"));
        assertEquals(List.of("Amy的第二条", "Amy的第一条"), column(feeds, "tvDesc"));
    }

    @Test
    public void communityNoticesListWhoDidWhat() {
        JSONObject amy = user("Amy");
        JSONObject f = feed(me, "我的", "10", 100);
        // Type 1 without content and type 2 with text show as 赞了你 and 评论了你. The later notice is
        // listed first.
        notice(amy, f, 1, null);
        notice(amy, f, 2, "好看");
        ListFeedActivity community = openCommunity();
        click(community, "rlNotice"); // the notice bar of the feed list
        CircleMessageActivity notices = Robolectric.buildActivity(CircleMessageActivity.class,
                shadowOf(community).getNextStartedActivity()).setup().get();
        settle();
        ListView list = feedList(notices);
        waitFor(() -> items(list) == 2);
        assertEquals(List.of("评论了你", "赞了你"), column(list, "tvAction"));
        assertEquals(List.of("Amy", "Amy"), column(list, "tvName"));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void theFeedListPagesOnByTheLastFeedsUpdatedTime() {
        JSONObject amy = user("Amy");
        // Feeds 第1条 to 第52条 get updated values 10 to 520, so 第52条 is the newest.
        for (int i = 1; i <= 52; i++) feed(amy, "第" + i + "条", "10", i * 10L);
        AppRuntime.getUser().getAccount().setFan(true); // a fan's community opens with its trades menu
        ListView list = feedList(openCommunity());
        // The trades popup appears only after a delay, so the clock is advanced 300 ms before
        // reading it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View nails = latestPopup().getContentView().findViewById(ResourcesUtils.id("ivFingernail"));
        nails.performClick();
        // The first page holds 50 of the 52 feeds.
        waitFor(() -> items(list) == 50);
        // Selecting the last row and dragging asks for the next page, which brings the two oldest
        // feeds.
        list.setSelection(49);
        drag(list); // at the end: the next page is asked for
        waitFor(() -> items(list) == 52);
        assertEquals("第52条", ((Feed) list.getItemAtPosition(0)).getContent());
        assertEquals("第1条", ((Feed) list.getItemAtPosition(51)).getContent());

        // picking a trade asks for its first page, not for what follows the last row
        latestPopup().getContentView().findViewById(ResourcesUtils.id("ivHair")).performClick();
        // The hair trade has no feeds here, so the list empties. Picking nails again must start
        // from 第52条 and not after the last row shown.
        waitFor(() -> items(list) == 0);
        nails.performClick();
        waitFor(() -> items(list) == 50);
        assertEquals("第52条", ((Feed) list.getItemAtPosition(0)).getContent());
    }

    @Test
    public void aSecondTapTakesTheLikeBackAndTheCardShowsIt() {
        JSONObject f = feed(user("Amy"), "看看", "10", 100);
        FeedDetailActivity detail = openDetail(0);
        click(detail, "llLike");
        waitFor(() -> f.getJSONArray("likes").size() == 1);
        click(detail, "llLike");
        // Requests are recorded as method and path, so the second tap is seen as the unlike call.
        waitFor(() -> server.requests().contains("DELETE /community/feeds/like"));
        assertTrue(f.getJSONArray("likes").isEmpty());
        assertEquals("0", text(detail, "tvLikeNum"));
        assertTrue(!detail.findViewById(ResourcesUtils.id("tvLikeNum")).isSelected());
        closeDetail();
        // The card shows 0 only after the detail is destroyed and hands its feed back.
        assertEquals(List.of("0"), column(feedList(community), "tvGoodNum"));
    }

    @Test
    public void aLikeTheBackendRefusesIsTakenBackOnScreen() {
        JSONObject f = feed(user("Amy"), "看看", "10", 100);
        FeedDetailActivity detail = openDetail(0);
        // The feed is marked deleted after the detail has loaded, so the backend refuses the
        // coming like.
        f.put("deleted", true);
        click(detail, "llLike");
        // The count rises to 1 at once, before the answer arrives, and goes back to 0 when the
        // like is refused.
        assertEquals("1", text(detail, "tvLikeNum"));
        waitFor(() -> "0".equals(text(detail, "tvLikeNum")));
        assertTrue(!detail.findViewById(ResourcesUtils.id("tvLikeNum")).isSelected());
    }

    @Test
    public void tappingAnothersCommentRepliesToThemByName() {
        JSONObject amy = user("Amy");
        JSONObject f = feed(me, "我的", "10", 100);
        comment(amy, f, "不错");
        FeedDetailActivity detail = openDetail(0);
        ListView comments = feedList(detail);
        waitFor(() -> items(comments) == 1);
        // Tapping a comment by another user turns the input into a reply to that user.
        row(comments, 0).performClick();
        settle();
        assertEquals("回复:Amy", String.valueOf(((EditText) detail.findViewById(ResourcesUtils.id("etComment"))).getHint()));
        type(detail, "etComment", "谢谢");
        click(detail, "tvSend");
        waitFor(() -> server.records("Comment").size() == 2);
        JSONObject reply = server.records("Comment").get(1);
        assertEquals(amy.getString("_id"), reply.getString("replyUserId"));
        assertEquals("Amy", reply.getString("replyNickName"));
        waitFor(() -> items(comments) == 2);
        // The first comment is no reply, so its reply name is hidden; the reply shows Amy.
        assertEquals(List.of("", "Amy"), visibleColumn(comments, "tvReplyName"));
    }

    @Test
    public void deletingACommentCountsItOff() {
        JSONObject f = feed(user("Amy"), "看看", "10", 100);
        comment(me, f, "一");
        comment(me, f, "二");
        FeedDetailActivity detail = openDetail(0);
        ListView comments = feedList(detail);
        waitFor(() -> items(comments) == 2);
        assertEquals("2", text(detail, "llCommentNum"));
        row(comments, 0).performLongClick();
        // Item 1 of the long-press dialog deletes the comment. The counts in the detail and on the
        // card both drop from 2 to 1.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 删除
        waitFor(() -> server.records("Comment").size() == 1 && items(comments) == 1);
        assertEquals("1", text(detail, "llCommentNum"));
        closeDetail();
        assertEquals(List.of("1"), column(feedList(community), "tvComment"));
    }

    @Test
    public void tappingOnesOwnCommentDoesNotReply() {
        JSONObject f = feed(user("Amy"), "看看", "10", 100);
        comment(me, f, "自己的");
        FeedDetailActivity detail = openDetail(0);
        ListView comments = feedList(detail);
        waitFor(() -> items(comments) == 1);
        row(comments, 0).performClick();
        settle();
        // The user's own comment leaves the comment bar hidden.
        assertEquals(View.GONE, detail.findViewById(ResourcesUtils.id("llCommentRoot")).getVisibility());
    }

    @Test
    public void aFeedGoneFromTheBackendClosesItsDetailWithTheServersWord() {
        JSONObject f = feed(user("Amy"), "看看", "10", 100);
        ListFeedActivity community = openCommunity();
        ListView list = feedList(community);
        waitFor(() -> items(list) == 1);
        // The feed is deleted after the list has loaded but before the tap. The detail's own fetch
        // then gets the server's message and closes.
        f.put("deleted", true);
        row(list, 0).performClick();
        FeedDetailActivity detail = Robolectric.buildActivity(FeedDetailActivity.class,
                shadowOf(community).getNextStartedActivity()).setup().get();
        waitFor(detail::isFinishing);
        assertEquals("动态不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUsersPageScrollsBackToTheTop() {
        JSONObject amy = user("Amy");
        for (int i = 1; i <= 8; i++) feed(amy, "第" + i + "条", "10", i * 10L);
        User u = new User();
        u.setId(amy.getString("_id"));
        // The page is opened with a User that holds only the id.
        UserInfoActivity.startActivity(home, u);
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView feeds = feedList(page);
        waitFor(() -> items(feeds) == 8);
        // Selecting row 7 of the 8 scrolls down; ivTop must bring the first visible row back to 0.
        feeds.setSelection(7);
        settle();
        click(page, "ivTop");
        settle();
        assertEquals(0, feeds.getFirstVisiblePosition());
    }

    @Test
    public void theRecommendedTabSizesACardByItsPicturesProportions() {
        JSONObject f = feed(user("Amy"), "图", "10", 100);
        f.getJSONArray("image_urls").add(server.host() + "/file/none_800X400");
        // Gallery feeds are the ones the tvTab2 tab lists.
        f.put("inGallery", true);
        ListFeedActivity community = openCommunity();
        click(community, "tvTab2");
        settle();
        ListView list = feedList(community);
        waitFor(() -> items(list) == 1);
        android.graphics.drawable.Drawable card = ((android.widget.ImageView) row(list, 0)
                .findViewById(ResourcesUtils.id("ivImage"))).getDrawable();
        assertEquals(card.getIntrinsicWidth() / 2, card.getIntrinsicHeight()); // 800X400: half as high as wide
    }

    @Test
    public void aCircleTagStaysPickedWhenThePickerIsOpenedAgain() {
        AppRuntime.logout(); // a shop without a trade: the picker shows the circle tags alone
        // The store record loses its sector, and the next login picks up the changed store.
        server.records("Store").get(0).remove("sector");
        home = logIn("13800000021");
        ListFeedActivity community = openCommunity();
        click(community, "ivCamera");
        AddFeedActivity add = Robolectric.buildActivity(AddFeedActivity.class,
                shadowOf(community).getNextStartedActivityForResult().intent).setup().get();
        pickTags(add, "作品");
        // Confirming with no new clicks succeeds only because 作品 is still ticked, and at least one
        // tag is needed.
        assertTrue(tagBox(pickTags(add), "作品").isChecked()); // opened again and confirmed as it stands
        type(add, "etDesc", "带标签");
        click(add, "tvRight");
        waitFor(add::isFinishing);
        assertEquals("作品", server.records("Feed").get(0).getString("tag"));
    }

    @Test
    public void aGmTakesBackTheRecommendationJustMade() {
        // Only the local account gets the GM flag, which adds the recommend item at index 1 of the
        // menu.
        AppRuntime.getUser().getAccount().setGM(true);
        JSONObject f = feed(user("Amy"), "看看", "10", 100);
        FeedDetailActivity detail = openDetail(0);
        detail.findViewById(1).performClick();
        ListView menu = (ListView) latestPopup().getContentView().findViewById(ResourcesUtils.id("listView"));
        assertEquals("推荐到图库", String.valueOf(menu.getAdapter().getItem(1)));
        menu.performItemClick(null, 1, 1);
        waitFor(() -> f.getBooleanValue("inGallery"));
        detail.findViewById(1).performClick();
        menu = (ListView) latestPopup().getContentView().findViewById(ResourcesUtils.id("listView"));
        // After recommending, the same item offers to take the feed out of the gallery, and that
        // sends the DELETE request.
        assertEquals("从图库删除", String.valueOf(menu.getAdapter().getItem(1)));
        menu.performItemClick(null, 1, 1);
        waitFor(() -> server.requests().contains("DELETE /community/feeds/recommend"));
        assertTrue(!f.getBooleanValue("inGallery"));
    }

    // ---- helpers ----

    /** Opens the tag picker from the compose screen, ticks the given tags, confirms, and hands the result back. */
    private static SelectFeedCategoryActivity pickTags(AddFeedActivity add, String... tags) {
        click(add, "hs_tag_group");
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        SelectFeedCategoryActivity picker = Robolectric.buildActivity(SelectFeedCategoryActivity.class, pick).setup().get();
        for (String t : tags) tagBox(picker, t).performClick();
        click(picker, "actionBarTvFinish");
        assertTrue(picker.isFinishing()); // at least one tag is needed to confirm
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        return picker;
    }

    /**
     * Returns the first CheckBox among the views that findViewsWithText reports for text; that
     * search also accepts text that merely contains it, ignoring case. Unlike a null return, a
     * missing tag fails the test here.
     */
    private static android.widget.CheckBox tagBox(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v instanceof android.widget.CheckBox) return (android.widget.CheckBox) v;
        throw new AssertionError("no tag " + text);
    }


    /**
     * Set by openDetail and read after closeDetail, so that the list the detail came from is
     * checked.
     */
    private ListFeedActivity community;
    /**
     * Kept so that closeDetail can end the same detail's lifecycle.
     */
    private ActivityController<FeedDetailActivity> detailScreen;

    /** Leaves the detail screen (its onDestroy hands the feed back to the card that opened it). */
    private void closeDetail() {
        // Runs pause, stop and destroy in that order so that onDestroy runs, then lets the list
        // redraw.
        detailScreen.pause().stop().destroy();
        settle();
    }

    /** Opens the community, then the detail of the feed in row pos by a tap on its card. */
    private FeedDetailActivity openDetail(int pos) {
        // Each call starts a new community screen and replaces the previous one.
        community = openCommunity();
        ListView list = feedList(community);
        waitFor(() -> items(list) > pos);
        settle();
        row(list, pos).performClick();
        Intent i = shadowOf(community).getNextStartedActivity();
        detailScreen = Robolectric.buildActivity(FeedDetailActivity.class, i).setup();
        // Waits for the detail's own feed request before giving it time to answer.
        waitFor(() -> server.requests().contains("GET /community/feeds"));
        pause(); // for the answer to come back
        return detailScreen.get();
    }

    /** The rows of data a list holds, without its header and footer rows. */
    private static int items(ListView list) {
        // Example: a list with one header, one footer and three feeds has an adapter count of 5,
        // so this returns 5 - 1 - 1 = 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View row(ListView list, int pos) {
        settle();
        // Turns a data position into a child index. With one header and the first visible position
        // at 0, pos 1 is child 2.
        return list.getChildAt(pos + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static android.widget.PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String text(Activity a, String id) {
        return String.valueOf(((TextView) a.findViewById(ResourcesUtils.id(id))).getText());
    }

    private JSONObject comment(JSONObject from, JSONObject feed, String content) {
        // An ordered JSONObject keeps the fields in the order they are put.
        JSONObject c = new JSONObject(true);
        c.put("feedId", feed.getString("_id"));
        c.put("content", content);
        c.put("userId", from.getString("_id"));
        c = server.create("Comment", c);
        // The backend sets createdTime on create, and the comment's time is copied from it.
        c.put("time", c.getLongValue("createdTime"));
        return c;
    }

    private JSONObject notice(JSONObject from, JSONObject feed, int type, String content) {
        JSONObject m = new JSONObject(true);
        m.put("type", type);
        m.put("content", content);
        m.put("userId", from.getString("_id"));
        m.put("toUserId", me.getString("_id"));
        m.put("feedId", feed.getString("_id"));
        return server.create("Message", m);
    }

    private ListFeedActivity openCommunity() {
        // Clearing the record first makes the next read return this list's intent and not an older
        // one.
        shadowOf(home).clearNextStartedActivities();
        ListFeedActivity.startActivity(home);
        Intent i = shadowOf(home).getNextStartedActivity();
        ListFeedActivity a = Robolectric.buildActivity(ListFeedActivity.class, i).setup().get();
        settle(); // the first page is asked for 150 ms after the list is made
        return a;
    }

    private static ListView feedList(Activity a) {
        return (ListView) a.findViewById(ResourcesUtils.id("listView"));
    }

    /** The text of one view id in every row the list draws (header rows excluded). */
    private static List<String> column(ListView list, String id) {
        settle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Skips children that are header rows; this holds only while the first visible
            // position is below the header count.
            if (list.getFirstVisiblePosition() + i < list.getHeaderViewsCount()) continue;
            TextView t = list.getChildAt(i).findViewById(ResourcesUtils.id(id));
            if (t != null) texts.add(String.valueOf(t.getText()));
        }
        return texts;
    }

    /** Like column, but "" for a row whose view is not shown. */
    private static List<String> visibleColumn(ListView list, String id) {
        settle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getFirstVisiblePosition() + i < list.getHeaderViewsCount()) continue;
            TextView t = list.getChildAt(i).findViewById(ResourcesUtils.id(id));
            if (t != null) texts.add(t.getVisibility() == View.VISIBLE ? String.valueOf(t.getText()) : "");
        }
        return texts;
    }

    /** A finger drawn upwards over the list, as to scroll on. */
    private static void drag(View v) {
        long t = SystemClock.uptimeMillis();
        // The drag starts at the centre, 10 px above the bottom. Five moves of 40 px and the final
        // up event take it 200 px upwards.
        int x = v.getWidth() / 2, y = v.getHeight() - 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - 200, 0));
        // Advances one second so that the scroll and any page request it starts can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void pause() {
        try {
            // Sleeps in real time because answers from the backend do not arrive on the main
            // looper alone; settle then runs what they posted.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        settle();
    }

    private static void settle() {
        // Advances the main looper's clock by 200 ms and runs what falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private JSONObject user(String nickname) {
        JSONObject u = new JSONObject(true);
        u.put("nickname", nickname);
        u.put("avatar", "");
        // Sector "10" is the same trade as the logged-in account.
        u.put("sector", "10");
        u.put("showDetailsInSocial", 1);
        u.put("banned", "0");
        u.put("fan", false);
        u.put("gm", false);
        return server.create("User", u);
    }

    private JSONObject feed(JSONObject author, String content, String sector, long updated) {
        JSONObject f = new JSONObject(true);
        f.put("content", content);
        f.put("image_urls", new JSONArray());
        f.put("tag", "");
        f.put("type", 1);
        f.put("sector", sector);
        f.put("userId", author.getString("_id"));
        f.put("inGallery", false);
        f.put("disable", false);
        f.put("likes", new JSONArray());
        // updated orders the feeds, newest first, and serves as the paging key.
        f.put("updated", updated);
        return server.create("Feed", f);
    }

    private static void click(Activity a, String id) {
        a.findViewById(ResourcesUtils.id(id)).performClick();
    }
}
