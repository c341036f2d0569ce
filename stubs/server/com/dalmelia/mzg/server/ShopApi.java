/*
 * Stand-in for the app's shop API (UrlConfig.Url.Api = <host>/V1.0.0): accounts and login, the store,
 * upload tokens, the generic /X/info and /X/list resources and the /Update/list sync; in memory, for tests
 * and the start runner. Part of StandInServer.
 */
package com.dalmelia.mzg.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import static com.dalmelia.mzg.server.StandInServer.fail;
import static com.dalmelia.mzg.server.StandInServer.isEmpty;
import static com.dalmelia.mzg.server.StandInServer.obj;
import static com.dalmelia.mzg.server.StandInServer.ok;

class ShopApi {

    private final StandInServer server;
    private final Random random = new Random();

    ShopApi(StandInServer server) {
        this.server = server;
    }

    StandInServer.Resp route(StandInServer.Req r, String path) {
        String m = r.method;
        switch (path.toLowerCase()) {
            case "/user/login":
                return login(r);
            case "/user/register":
                return register(r);
            case "/user/userinfo":
                return own(r, server.me(r), "_id", "password", "phonenum", "storeId");
            case "/store/info":
                return own(r, store(r), "_id", "storeId", "url");
            case "/upload/token":
                return ok(obj("token", server.newUploadToken()));
            case "/update/list":
                return updateList(r);
            case "/mission/missionlist":
                return ok(obj("mission", server.table("Mission").stream().filter(x -> isEmpty(r.s("missionGroup"))
                        || r.s("missionGroup").equals(x.getString("missionGroup"))).collect(Collectors.toList())));
            case "/coupon/captchaforget":
                server.create("Captcha", obj("phonenum", r.s("phonenum"), "collectionId", r.s("collectionId"),
                        "captcha", String.valueOf(100000 + random.nextInt(900000))));
                return ok(null);
            default:
        }
        if (path.toLowerCase().equals("/customer/list") && m.equals("PUT")) return bulkCustomers(r);
        int cut = path.lastIndexOf('/');
        String table = tableName(path.substring(0, Math.max(cut, 0)));
        String op = path.substring(cut + 1).toLowerCase();
        if (table.isEmpty()) return fail(404, 4001, "未找到此接口");
        if (op.equals("list") && m.equals("GET")) return ok(obj("list", changedSince(r, table, r.l("updateTime", 0), -1)));
        if (!op.equals("info")) return fail(404, 4001, "未找到此接口");
        JSONObject params = server.served(fields(r));
        String id = params.getString("_id");
        JSONObject rec = server.find(table, "_id", id);
        if (rec == null && isEmpty(id) && !isEmpty(params.getString("captcha")) && !m.equals("PUT")) {
            rec = server.find(table, "captcha", params.getString("captcha"));
        }
        switch (m) {
            case "PUT":
                if (table.equals("Product") || table.equals("Commodity")) {
                    params.putIfAbsent("images", new JSONArray());
                    params.putIfAbsent("category", new JSONArray());
                }
                if (table.equals("Commodity")) params.putIfAbsent("show", 1); // a new service starts shown
                JSONObject from = couponSource(table, params);
                rec = insert(r, table, params);
                if (rec == null) return fail(409, 551, "数据重复");
                if (table.equals("Coupon") && from != null) { // a claim takes one from its batch
                    from.put("tookNum", from.getIntValue("tookNum") + 1);
                    from.put("remainNum", from.getIntValue("remainNum") - 1);
                    from.put("updateTime", server.now());
                }
                break;
            case "POST":
                if (rec == null || rec.getLongValue("deletedTime") > 0) return fail(400, 1005, "数据更新失败");
                if (table.equals("Coupon") && params.getBooleanValue("used")) { // a check uses the coupon once
                    if (rec.getBooleanValue("used")) return fail(400, 1006, "优惠券已使用");
                    JSONObject batch = server.find("CouponCollection", "_id", rec.getString("couponCollectionId"));
                    if (batch != null) {
                        batch.put("useNum", batch.getIntValue("useNum") + 1);
                        batch.put("updateTime", server.now());
                    }
                }
                params.remove("_id");
                rec.putAll(params);
                rec.put("updateTime", server.now());
                break;
            case "DELETE":
                if (rec == null || rec.getLongValue("deletedTime") > 0) return fail(400, 1005, "数据更新失败");
                long now = server.now();
                rec.put("deletedTime", now);
                rec.put("deleted", true);
                rec.put("isDeleted", true);
                rec.put("updateTime", now);
                return ok(null);
            default:
                if (rec == null) return fail(404, 1001, "数据查询失败");
        }
        return ok(obj(Character.toLowerCase(table.charAt(0)) + table.substring(1) + "Info", rec, "changedData", params));
    }

    /** Creates a record from PUT params, stamped with the caller's store; null when its _id is taken. */
    private JSONObject insert(StandInServer.Req r, String table, JSONObject params) {
        JSONObject old = server.find(table, "_id", params.getString("_id"));
        if (old != null && old.getLongValue("deletedTime") == 0) return null;
        if (old != null) server.table(table).remove(old);
        JSONObject store = store(r);
        if (store != null && !params.containsKey("storeId")) params.put("storeId", store.getString("storeId"));
        return server.create(table, params);
    }

    /** A new batch (CouponCollection) takes its template's title, payment and value, all of it remaining and
     *  nothing taken or used; a claimed Coupon takes its batch's template id, title, payment and value.
     *  Answers that template or batch, or null. */
    private JSONObject couponSource(String table, JSONObject params) {
        boolean batch = table.equals("CouponCollection");
        JSONObject from = batch ? server.find("CouponTemplate", "_id", params.getString("couponTemplateId"))
                : table.equals("Coupon") ? server.find("CouponCollection", "_id", params.getString("couponCollectionId")) : null;
        if (from == null) return null;
        for (String k : new String[]{"couponTemplateId", "title", "payment", "value"}) {
            if (from.containsKey(k)) params.putIfAbsent(k, from.get(k));
        }
        if (batch) {
            params.put("remainNum", params.getIntValue("totalNum"));
            params.put("tookNum", 0);
            params.put("useNum", 0);
        }
        return from;
    }

    /** "/Coupon/Template" -> "CouponTemplate", "/customer" -> "Customer" (the names /Update/list uses). */
    static String tableName(String path) {
        StringBuilder name = new StringBuilder();
        for (String seg : path.split("/")) {
            if (!seg.isEmpty()) name.append(Character.toUpperCase(seg.charAt(0))).append(seg.substring(1));
        }
        return name.toString();
    }

    /** The request's params as a record: everything but the list flags. */
    private static JSONObject fields(StandInServer.Req r) {
        JSONObject params = StandInServer.copy(r.p);
        params.remove("new");
        params.remove("updateTime");
        return params;
    }

    private JSONObject store(StandInServer.Req r) {
        JSONObject me = server.me(r);
        return me == null ? null : server.find("Store", "storeId", me.getString("storeId"));
    }

    /** Records of a table changed after t, oldest change first, of the given store (or of no store). */
    private List<JSONObject> changedSince(StandInServer.Req r, String table, long t, int limit) {
        String storeId = r.s("storeId");
        if (isEmpty(storeId) && store(r) != null) storeId = store(r).getString("storeId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject rec : server.table(table)) {
            String owner = rec.getString("storeId");
            if (rec.getLongValue("updateTime") > t && (isEmpty(owner) || isEmpty(storeId) || owner.equals(storeId))) {
                list.add(rec);
            }
        }
        list.sort(Comparator.comparingLong(rec -> rec.getLongValue("updateTime")));
        return limit > 0 && list.size() > limit ? list.subList(0, limit) : list;
    }

    /** data.<path> = records of that path changed since the value given, for each path param. */
    private StandInServer.Resp updateList(StandInServer.Req r) {
        int limit = (int) r.l("limit", -1);
        JSONObject data = new JSONObject();
        for (String key : r.p.keySet()) {
            if (key.equals("limit") || key.equals("storeId") || key.equals("new")) continue;
            data.put(key, changedSince(r, key, r.l(key, 0), limit));
        }
        return ok(data);
    }

    /** PUT /Customer/list: list = JSON array of customers; ids already there come back in errorList. */
    private StandInServer.Resp bulkCustomers(StandInServer.Req r) {
        JSONArray in = r.p.get("list") instanceof JSONArray ? r.p.getJSONArray("list") : new JSONArray();
        JSONArray list = new JSONArray();
        JSONArray errorList = new JSONArray();
        for (int i = 0; i < in.size(); i++) {
            JSONObject rec = insert(r, "Customer", in.getJSONObject(i));
            if (rec == null) {
                errorList.add(obj("_id", in.getJSONObject(i).getString("_id")));
            } else {
                list.add(rec);
            }
        }
        return ok(obj("list", list, "errorList", errorList));
    }

    // ---- accounts and store ----

    private StandInServer.Resp register(StandInServer.Req r) {
        String phone = r.s("phonenum");
        if (isEmpty(phone)) return fail(400, 6005, "手机号错误");
        if (isEmpty(r.s("password"))) return fail(400, 6031, "密码不能为空");
        if (server.find("User", "phonenum", phone) != null) return fail(400, 6001, "手机号已被占用");
        String nickname = isEmpty(r.s("nickname")) ? phone : r.s("nickname");
        JSONObject store = JSON.parseObject("{storeType:0,sector:'10',serviceToHome:false,serviceInStore:false,visitCount:0,"
                + "topBanner:'',logo:'',serviceArea:'',openTime:'',description:'',orderNotice:''}", Feature.OrderedField);
        store.put("storeId", StandInServer.newId());
        store.put("url", server.host() + "/h5/store/" + store.getString("storeId"));
        store.put("storeName", nickname + "的店铺");
        server.create("Store", store);
        JSONObject account = JSON.parseObject("{avatar:'',wxNum:'',faith:'',account:'',company:'',sector:'10',"
                + "showDetailsInSocial:1,banned:'0',fan:false,gm:false}", Feature.OrderedField);
        account.put("phonenum", phone);
        account.put("password", r.s("password"));
        account.put("nickname", nickname);
        account.put("gender", r.p.getIntValue("gender"));
        account.put("storeId", store.getString("storeId"));
        server.create("User", account);
        return session(account, store);
    }

    /** GET (or POST) phonenum + password; a wrong password answers 6042. */
    private StandInServer.Resp login(StandInServer.Req r) {
        JSONObject account = server.find("User", "phonenum", r.s("phonenum"));
        if (account == null) return fail(400, 6041, "用户不存在");
        if (!account.getString("password").equals(r.s("password"))) return fail(400, 6042, "手机号或密码错误");
        return session(account, server.find("Store", "storeId", account.getString("storeId")));
    }

    /** data.userInfo = the account, data.storeInfo = its store; sets the session cookie "sid". */
    private StandInServer.Resp session(JSONObject account, JSONObject store) {
        String sid = StandInServer.newId();
        server.sessions.put(sid, account.getString("_id"));
        StandInServer.Resp resp = ok(obj("userInfo", CommunityApi.pub(account), "storeInfo", store));
        resp.headers.put("Set-Cookie", "sid=" + sid + "; Path=/");
        return resp;
    }

    /** /User/userInfo, /Store/info: GET answers the account (store); POST sets the given fields and answers it
     *  plus data.changedData. */
    private StandInServer.Resp own(StandInServer.Req r, JSONObject rec, String... fixed) {
        if (rec == null) return fail(401, 7001, "用户未登录");
        JSONObject changed = server.served(StandInServer.copy(r.p));
        for (String k : fixed) changed.remove(k);
        if (r.method.equals("POST")) {
            rec.putAll(changed);
            rec.put("updateTime", server.now());
            if (changed.containsKey("sector")) server.me(r).put("sector", changed.getString("sector"));
        }
        JSONObject data = CommunityApi.pub(rec);
        if (r.method.equals("POST")) data.put("changedData", changed);
        return ok(data);
    }
}
