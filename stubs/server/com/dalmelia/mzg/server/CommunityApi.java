/*
 * Stand-in for the app's community API (UrlConfig.Url.CommunityApi = <host>/community): feeds, likes,
 * comments, reports, notices (messages to the author), users; in memory, for tests and the start runner.
 * Part of StandInServer.
 */
package com.dalmelia.mzg.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.dalmelia.mzg.server.StandInServer.fail;
import static com.dalmelia.mzg.server.StandInServer.isEmpty;
import static com.dalmelia.mzg.server.StandInServer.obj;
import static com.dalmelia.mzg.server.StandInServer.ok;

/**
 * Serves the community endpoints from the tables of a shared StandInServer: route picks a branch
 * by path and HTTP method, then reads and changes Feed, Comment, Message, Accuse and User records
 * there. Answers are built by view, user and pub, which add author info, like and comment counts
 * and leave out passwords and phone numbers. Likes, comments, replies and gallery adds call
 * notify, which writes Message rows that /notice lists and /pull/whatsNew checks. A deleted feed
 * stays in its table flagged "deleted", and live hides it from route and page.
 */
class CommunityApi {

    /** community notice types, as the message rows show them */
    static final int LIKE = 1, COMMENT = 2, REPLY = 4, COLLECT = 5;

    /**
     * Holds the tables, the current-user lookup and the clock; this class keeps no state of its
     * own.
     */
    private final StandInServer server;

    CommunityApi(StandInServer server) {
        this.server = server;
    }

    /** An account as its owner sees it: everything but the password. */
    static JSONObject pub(JSONObject account) {
        // A null account passes through as null, so user can hand it the result of find without
        // its own check.
        if (account == null) return null;
        JSONObject user = StandInServer.copy(account);
        user.remove("password");
        return user;
    }

    /** A user as others see it: no password, no phone number. */
    private JSONObject user(String id) {
        // An id with no user gives null here, as pub passes null through; view stores that as
        // replyUserInfo for a comment that replies to no one.
        JSONObject user = pub(server.find("User", "_id", id));
        if (user != null) user.remove("phonenum");
        return user;
    }

    StandInServer.Resp route(StandInServer.Req r, String path) {
        JSONObject me = server.me(r);
        String m = r.method;
        // Both spellings are accepted; when both are sent, feed_id wins.
        String feedId = r.s("feed_id") != null ? r.s("feed_id") : r.s("feedId");
        // Resolved once before the switch; a deleted feed counts as absent, so every branch that
        // needs it answers 404 with code 1001.
        JSONObject feed = live(server.find("Feed", "_id", feedId));
        // With no sector parameter every feed passes; otherwise only feeds of exactly that sector
        // pass.
        Predicate<JSONObject> inSector = f -> isEmpty(r.s("sector")) || r.s("sector").equals(f.getString("sector"));
        switch (path) {
            case "/feeds":
                // Creation comes before the feed check, because a new feed has no id yet.
                if (m.equals("PUT")) return createFeed(r, me);
                if (feed == null) return fail(404, 1001, "动态不存在");
                if (m.equals("DELETE")) {
                    // The record stays in the table with its comments and messages; only the flag
                    // hides it from route and page.
                    feed.put("deleted", true);
                    feed.put("updateTime", server.now());
                    // The text goes under both "msg" and "message".
                    return withMessage("删除成功");
                }
                // Any method other than PUT and DELETE returns the one feed with its comments.
                return ok(view(feed, me, true));
            case "/feeds/all":
                return ok(page(r, me, inSector, "updated"));
            case "/feeds/recommend":
                // GET lists gallery feeds. Any other method sets inGallery to whether the method
                // is PUT, so DELETE takes the feed out.
                if (m.equals("GET")) return ok(page(r, me, inSector.and(f -> f.getBooleanValue("inGallery")), "updated"));
                if (feed == null) return fail(404, 1001, "动态不存在");
                feed.put("inGallery", m.equals("PUT"));
                feed.put("updateTime", server.now());
                // Each PUT sends a new COLLECT notice, even when the feed is already in the
                // gallery.
                if (m.equals("PUT")) notify(me, feed.getString("userId"), COLLECT, null, feed);
                return ok(null);
            case "/feeds/outbox":
                // Outbox and gallery sort by createdTime, so goUp without created=1 moves a feed
                // up in /feeds/all but not here.
                return ok(page(r, me, f -> f.getString("userId").equals(r.s("userId")), "createdTime"));
            case "/feeds/gallery":
                return ok(page(r, me, f -> f.getString("userId").equals(r.s("userId")) && f.getBooleanValue("inGallery"), "createdTime"));
            case "/feeds/like":
                if (feed == null) return fail(404, 1001, "动态不存在");
                JSONArray likes = feed.getJSONArray("likes");
                // A second PUT by the same user adds no duplicate and sends no notice. DELETE of a
                // user who never liked changes nothing, and any other method only touches
                // updateTime.
                if (m.equals("PUT") && !likes.contains(me.getString("_id"))) {
                    likes.add(me.getString("_id"));
                    notify(me, feed.getString("userId"), LIKE, null, feed);
                } else if (m.equals("DELETE")) {
                    likes.remove(me.getString("_id"));
                }
                feed.put("updateTime", server.now());
                return ok(null);
            case "/feeds/goUp":
                if (feed == null) return fail(404, 1001, "动态不存在");
                // One timestamp is used for all fields, so with created=1 the feed also tops
                // outbox pages and counts as newer for latest_created paging.
                long now = server.now();
                feed.put("updated", now);
                feed.put("updateTime", now);
                if ("1".equals(r.s("created"))) feed.put("createdTime", now);
                return ok(null);
            case "/feeds/accuse":
            case "/comments/accuse":
                // Feed and comment reports share the Accuse table and keep every request parameter
                // plus the reporter's id.
                JSONObject accuse = StandInServer.copy(r.p);
                accuse.put("userId", me.getString("_id"));
                server.create("Accuse", accuse);
                return ok(null);
            case "/comments":
                if (feed == null) return fail(404, 1001, "动态不存在");
                if (m.equals("PUT")) return comment(r, me, feed);
                // When the comment is missing or the method is not DELETE, nothing changes and the
                // feed is returned with its comments.
                JSONObject c = server.find("Comment", "_id", r.s("comment_id"));
                if (c != null && m.equals("DELETE")) {
                    server.table("Comment").remove(c);
                    feed.put("updateTime", server.now());
                }
                return ok(view(feed, me, true));
            case "/notice":
                return ok(notices(r, me));
            case "/pull/whatsNew":
                // With the default 0, any message to the current user counts. With 1000, a message
                // created at 1000 does not count, since the test is strict.
                long since = r.l("noticeLatestCreated", 0);
                boolean any = false;
                for (JSONObject msg : server.table("Message")) {
                    any |= me.getString("_id").equals(msg.getString("toUserId")) && msg.getLongValue("createTime") > since;
                }
                return ok(obj("notice", any));
            case "/users":
                JSONObject user = user(r.s("userId"));
                return user == null ? fail(404, 6041, "用户不存在") : ok(user);
            case "/users/banUser":
            case "/users/unbanUser":
                JSONObject target = server.find("User", "_id", r.s("user_id"));
                if (target == null) return fail(404, 6041, "用户不存在");
                // banned holds the request's type when banning and "0" when unbanning, so "0"
                // reads as not banned.
                target.put("banned", path.endsWith("unbanUser") ? "0" : r.s("type"));
                target.put("updateTime", server.now());
                return ok(null);
            default:
                return fail(404, 4001, "未找到此接口");
        }
    }

    private static JSONObject live(JSONObject feed) {
        return feed == null || feed.getBooleanValue("deleted") ? null : feed;
    }

    /** data null, the notice in "message" (and "msg"). */
    private static StandInServer.Resp withMessage(String message) {
        StandInServer.Resp resp = ok(null);
        resp.json.put("msg", message);
        resp.json.put("message", message);
        return resp;
    }

    /** PUT /feeds: feed = JSON of {title, url, from, content, image_urls, tag, type, sector}; answers data.feed. */
    private StandInServer.Resp createFeed(StandInServer.Req r, JSONObject me) {
        // Only an already parsed JSON object is read. A missing or string "feed" gives an empty
        // input, and a feed with null fields is still created.
        JSONObject in = r.p.get("feed") instanceof JSONObject ? r.p.getJSONObject("feed") : new JSONObject();
        // image_urls is preferred; imageUrls is used only when it is absent.
        JSONArray images = in.getJSONArray("image_urls") != null ? in.getJSONArray("image_urls") : in.getJSONArray("imageUrls");
        String tag = in.getString("tag") == null ? "" : in.getString("tag");
        // Tags come from splitting tag on '#' and ',', trimming and dropping empties. For example
        // "#cat, dog#" gives ["cat","dog"]. The sector falls back to the author's.
        JSONObject feed = obj("title", in.getString("title"), "url", in.getString("url"), "from", in.getString("from"),
                "content", in.getString("content"), "tag", in.getString("tag"), "image_urls", images != null ? images : new JSONArray(),
                "tags", Arrays.stream(tag.split("[#,]")).map(String::trim).filter(t -> !t.isEmpty()).collect(Collectors.toList()),
                "type", in.getIntValue("type"), "sector", in.getString("sector") != null ? in.getString("sector") : me.getString("sector"),
                "userId", me.getString("_id"), "inGallery", false, "disable", false, "likes", new JSONArray());
        server.create("Feed", server.served(feed));
        // Starting updated at createdTime puts a new feed at the same place in either sort order.
        feed.put("updated", feed.getLongValue("createdTime"));
        return ok(obj("feed", view(feed, me, true)));
    }

    /** PUT /comments: feed_id, content, optional replyUserId/replyNickName; answers data.comment_id. */
    private StandInServer.Resp comment(StandInServer.Req r, JSONObject me, JSONObject feed) {
        JSONObject c = server.create("Comment", obj("feedId", feed.getString("_id"), "content", r.s("content"),
                "userId", me.getString("_id"), "replyUserId", r.s("replyUserId"), "replyNickName", r.s("replyNickName")));
        // time mirrors createdTime for the app.
        c.put("time", c.getLongValue("createdTime"));
        feed.put("updateTime", server.now());
        // A reply notifies the replied-to user instead of the feed's author, so the author gets no
        // COMMENT notice for it.
        if (!isEmpty(r.s("replyUserId"))) {
            notify(me, r.s("replyUserId"), REPLY, r.s("content"), feed);
        } else {
            notify(me, feed.getString("userId"), COMMENT, r.s("content"), feed);
        }
        return ok(obj("comment_id", c.getString("_id")));
    }

    /** A message to the user "to" about feed, unless "from" is that user. */
    private void notify(JSONObject from, String to, int type, String content, JSONObject feed) {
        // No message is made without a sender or recipient, or for acting on one's own feed, such
        // as liking it.
        if (from == null || to == null || to.equals(from.getString("_id"))) return;
        server.create("Message", obj("type", type, "content", content, "userId", from.getString("_id"),
                "toUserId", to, "feedId", feed.getString("_id")));
    }

    /** GET /notice: the current user's messages, newest first; latest_created with order=-1 asks for newer ones,
     *  without it for older ones (next page); limit. */
    private List<JSONObject> notices(StandInServer.Req r, JSONObject me) {
        long latest = r.l("latest_created", 0);
        boolean newer = "-1".equals(r.s("order"));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject msg : server.table("Message")) {
            long t = msg.getLongValue("createTime");
            if (!me.getString("_id").equals(msg.getString("toUserId"))) continue;
            // With latest 500 and order=-1 only messages after 500 remain; without order=-1 only
            // those before 500 remain. latest 0 keeps every message to the user.
            if (latest > 0 && (newer ? t <= latest : t >= latest)) continue;
            JSONObject v = StandInServer.copy(msg);
            v.put("userInfo", user(msg.getString("userId")));
            JSONObject feed = server.find("Feed", "_id", msg.getString("feedId"));
            // This lookup skips live, so notices about a deleted feed still carry it, without
            // comments.
            v.put("feed", feed == null ? null : view(feed, me, false));
            list.add(v);
        }
        // Sorting comes before the limit, so the limit keeps the newest messages; a limit of 0 or
        // less returns all.
        list.sort(Comparator.comparingLong((JSONObject v) -> v.getLongValue("createTime")).reversed());
        int limit = (int) r.l("limit", 50);
        return limit > 0 && list.size() > limit ? list.subList(0, limit) : list;
    }

    /** Live feeds matching, newest first by "order" (updated or createdTime); paging: updated (older than),
     *  latest_feed_id (older than that feed), latest_created + order=-1 (newer than); limit (default 50). */
    private List<JSONObject> page(StandInServer.Req r, JSONObject me, Predicate<JSONObject> match, String order) {
        // latest_feed_id overrides updated. The cursor is read from that feed's own sort field,
        // and since find skips live, a deleted feed still works as a cursor.
        long before = r.l("updated", Long.MAX_VALUE);
        JSONObject last = server.find("Feed", "_id", r.s("latest_feed_id"));
        if (last != null) before = last.getLongValue(order);
        // after applies only with order=-1 and always compares createdTime, whatever the sort
        // field.
        long after = "-1".equals(r.s("order")) ? r.l("latest_created", 0) : 0;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject f : server.table("Feed")) {
            // Both comparisons are strict, so the cursor feed and feeds sharing its timestamp are
            // left out.
            if (live(f) != null && match.test(f) && f.getLongValue(order) < before && f.getLongValue("createdTime") > after) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparingLong((JSONObject f) -> f.getLongValue(order)).reversed());
        int limit = (int) r.l("limit", 50);
        List<JSONObject> views = new ArrayList<>();
        for (JSONObject f : list) {
            // A limit of 0 or less means no cap.
            if (limit > 0 && views.size() >= limit) break;
            views.add(view(f, me, false));
        }
        return views;
    }

    /** A feed as the app reads it: author in userInfo, likeCount/liked for the asker, commentCount, comments. */
    private JSONObject view(JSONObject feed, JSONObject me, boolean withComments) {
        JSONObject v = StandInServer.copy(feed);
        // The raw like list is removed, so an asker sees only likeCount and liked; with no current
        // user, liked is false.
        JSONArray likes = feed.getJSONArray("likes");
        v.remove("likes");
        v.put("userInfo", user(feed.getString("userId")));
        v.put("likeCount", likes.size());
        v.put("liked", me != null && likes.contains(me.getString("_id")));
        JSONArray comments = new JSONArray();
        // Comments keep their table order and each gets its author and replied-to user as others
        // see them.
        for (JSONObject c : server.table("Comment")) {
            if (!feed.getString("_id").equals(c.getString("feedId"))) continue;
            JSONObject cv = StandInServer.copy(c);
            cv.put("userInfo", user(c.getString("userId")));
            cv.put("replyUserInfo", user(c.getString("replyUserId")));
            comments.add(cv);
        }
        // commentCount is set even when the comments themselves are left out for list pages.
        v.put("commentCount", comments.size());
        if (withComments) v.put("comments", comments);
        return v;
    }
}
