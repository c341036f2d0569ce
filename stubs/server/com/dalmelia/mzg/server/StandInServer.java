/*
 * Stand-in for the app's backend (UrlConfig.Url.Api = <host>/V1.0.0, Url.CommunityApi = <host>/community,
 * H5 pages <host>/h5/...) and for the Qiniu upload host (form upload, POST multipart to "/";
 * uploaded files are served back under /file/<key>), for tests and the start runner.
 * Everything is kept in memory; it listens on 127.0.0.1 (loopback) only.
 * It speaks plain HTTP/1.1 over a ServerSocket (one request per connection) rather than through
 * com.sun.net.httpserver, because that server rewrites header names ("X-reqid") and the Qiniu SDK
 * counts an upload as done only when it finds the header "X-Reqid" spelt exactly so.
 */
package com.dalmelia.mzg.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInServer {

    final Map<String, List<JSONObject>> tables = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Set<String> tokens = new HashSet<>();
    /** session id (cookie "sid") -> account _id */
    final Map<String, String> sessions = new HashMap<>();
    private final List<String> requests = new ArrayList<>();
    private long lastTime;
    private ServerSocket socket;
    private ExecutorService executor;
    private Future<?> acceptLoop;
    private final ShopApi shop = new ShopApi(this);
    private final CommunityApi community = new CommunityApi(this);

    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer();
        server.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.acceptLoop = server.executor.submit(() -> {
            while (!server.socket.isClosed()) {
                try {
                    Socket client = server.socket.accept();
                    try {
                        server.executor.execute(() -> server.serve(client));
                    } catch (RejectedExecutionException stopped) {
                        client.close();
                    }
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        });
        return server;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        executor.shutdownNow();
        // The port is free only once the thread blocked in accept() has left it.
        try {
            acceptLoop.get(5, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        }
    }

    /** e.g. http://127.0.0.1:18080 */
    public String host() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    /** The live records of a table: Product, Customer, Order, Account, Commodity, Coupon, CouponTemplate,
     *  CouponCollection, CommodityCategory, NoticeMessage, Mission, Captcha, User (accounts), Store, Feed,
     *  Comment, Message (community notices), Accuse. */
    public synchronized List<JSONObject> records(String table) {
        return new ArrayList<>(table(table));
    }

    /** The bytes uploaded under a key, or null. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    /** "METHOD /path" of every request answered so far. */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** Adds a record as the app's PUT would (assigns _id if absent, createdTime/createTime/updateTime). */
    public synchronized JSONObject create(String table, JSONObject rec) {
        long now = now();
        if (isEmpty(rec.getString("_id"))) rec.put("_id", newId());
        if (!rec.containsKey("createdTime")) rec.put("createdTime", now);
        if (!rec.containsKey("createTime")) rec.put("createTime", now);
        rec.put("updateTime", now);
        if (!rec.containsKey("deletedTime")) rec.put("deletedTime", 0L);
        table(table).add(rec);
        return rec;
    }

    /** A token the upload endpoints accept, as GET /V1.0.0/Upload/token hands out. */
    public synchronized String newUploadToken() {
        // The token is "standin", a random id and the Base64 policy. There is no signature in it,
        // unlike a Qiniu upload token, whose middle part is an HMAC-SHA1 signature of the policy
        // made with a secret key.
        String policy = "{\"scope\":\"standin\",\"deadline\":" + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String token = "standin:" + newId() + ":"
                + Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        tokens.add(token);
        return token;
    }

    // ---- helpers shared by the route classes ----

    List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JSONObject find(String table, String key, Object value) {
        if (value == null) return null;
        for (JSONObject rec : table(table)) {
            if (String.valueOf(value).equals(rec.getString(key))) return rec;
        }
        return null;
    }

    /** Strictly increasing milliseconds, so "changed since t" never misses a change made in the same ms. */
    long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static String newId() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
    }

    /** A shallow copy (fastjson's JSONObject(Map) would share the map). */
    static JSONObject copy(JSONObject o) {
        JSONObject c = new JSONObject(true);
        c.putAll(o);
        return c;
    }

    /** obj("a", 1, "b", x) = {"a":1,"b":x} */
    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Answers each image field of a record (a banner, logo, avatar, pictures) that holds a bare upload
     *  key with the address where /file/ serves it; an address stays as it is. */
    JSONObject served(JSONObject rec) {
        for (String k : new String[]{"topBanner", "logo", "avatar"}) {
            if (rec.get(k) instanceof String) rec.put(k, address(rec.getString(k)));
        }
        for (String k : new String[]{"images", "image_urls"}) {
            if (rec.get(k) instanceof JSONArray) rec.getJSONArray(k).replaceAll(v -> v instanceof String ? address((String) v) : v);
        }
        return rec;
    }

    private String address(String key) {
        return isEmpty(key) || key.contains("://") ? key : host() + "/file/" + key;
    }

    JSONObject me(Req r) {
        return find("User", "_id", sessions.get(r.cookies.get("sid")));
    }

    /** Success: HTTP 200 {"code":200,"status":"success","msg":"成功","data":data}. */
    static Resp ok(Object data) {
        return envelope(200, 200, "success", "成功", data);
    }

    /** Failure: a non-2xx status (so loopj calls onFailure) with {"code":code,"status":"failed"|"duplicate","msg":msg}. */
    static Resp fail(int httpStatus, int code, String msg) {
        return envelope(httpStatus, code, code == 551 ? "duplicate" : "failed", msg, null);
    }

    private static Resp envelope(int httpStatus, int code, String status, String msg, Object data) {
        JSONObject body = new JSONObject();
        body.put("code", code);
        body.put("status", status);
        body.put("msg", msg);
        body.put("data", data);
        return new Resp(httpStatus, body);
    }

    // ---- dispatch ----

    private void serve(Socket client) {
        try (Socket c = client) {
            InputStream in = new BufferedInputStream(c.getInputStream());
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                for (int n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16); n > 0;
                     n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) {
                    body.write(in.readNBytes(n));
                    readLine(in);
                }
            } else if (headers.containsKey("content-length")) {
                body.write(in.readNBytes(Integer.parseInt(headers.get("content-length"))));
            }
            Resp resp = handle(new Req(line[0], line[1], headers, body.toByteArray()));
            byte[] bytes = resp.json == null ? resp.body : JSON.toJSONString(resp.json,
                    SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
            StringBuilder head = new StringBuilder("HTTP/1.1 " + resp.status + " " + (resp.status < 300 ? "OK" : "Error") + "\r\n");
            resp.headers.put("Content-Type", resp.type);
            resp.headers.put("Content-Length", String.valueOf(bytes.length));
            resp.headers.put("X-Reqid", newId());
            resp.headers.put("Connection", "close");
            for (Map.Entry<String, String> h : resp.headers.entrySet()) head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
            OutputStream out = c.getOutputStream();
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
            out.write(bytes);
            out.flush();
        } catch (Exception e) {
            // the client went away
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b < 0) break;
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private synchronized Resp handle(Req r) {
        try {
            requests.add(r.method + " " + r.path);
            return route(r);
        } catch (Exception e) {
            e.printStackTrace();
            return fail(500, 500, "服务器异常");
        }
    }

    private Resp route(Req r) {
        String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
        boolean open = path.equalsIgnoreCase("/V1.0.0/User/login") || path.equalsIgnoreCase("/V1.0.0/User/register");
        if ((path.startsWith("/V1.0.0/") && !open || path.startsWith("/community/")) && me(r) == null) {
            return fail(401, 7001, "用户未登录");
        }
        if (path.startsWith("/V1.0.0/")) return shop.route(r, path.substring("/V1.0.0".length()));
        if (path.startsWith("/community/")) return community.route(r, path.substring("/community".length()));
        if (path.startsWith("/h5/")) return page(path);
        if (path.startsWith("/file/") && r.method.equals("GET")) {
            byte[] bytes = files.get(path.substring("/file/".length()));
            return bytes == null ? fail(404, 404, "文件不存在") : new Resp(200, "application/octet-stream", bytes);
        }
        if (path.equals("/") && r.method.equals("POST")) {
            // Only a token that newUploadToken handed out passes this check, tested by membership
            // in the set alone. Nothing here checks a signature or the deadline in the token's
            // policy, while Qiniu verifies the token's signature and refuses an expired token.
            if (!tokens.contains(r.p.getString("token"))) return qiniuError();
            byte[] bytes = r.files.containsKey("file") ? r.files.get("file") : new byte[0];
            String key = r.p.getString("key");
            // With no key given, the stub stores the upload under its own hash of the bytes. Qiniu
            // by default keys such an upload by the file's etag, a SHA-1 based hash, so the keys
            // and hashes the stub answers never match Qiniu's.
            return storeFile(isEmpty(key) ? hash(bytes) : key, bytes);
        }
        return fail(404, 4001, "未找到此接口");
    }

    /** Qiniu's answers: {"key","hash"}, or 401 {"error"} for a token it did not hand out. */
    private Resp storeFile(String key, byte[] bytes) {
        files.put(key, bytes);
        return new Resp(200, JSON.parseObject("{\"key\":" + JSON.toJSONString(key) + ",\"hash\":\"" + hash(bytes) + "\"}"));
    }

    private static Resp qiniuError() {
        return new Resp(401, JSON.parseObject("{\"error\":\"invalid token\"}"));
    }

    /** A small H5 page; the last path segment is looked up as a store or record id for its title. */
    private Resp page(String path) {
        String id = path.substring(path.lastIndexOf('/') + 1);
        JSONObject rec = find("Store", "storeId", id);
        for (String t : tables.keySet()) {
            if (rec == null) rec = find(t, "_id", id);
        }
        String title = rec == null ? "页面" : String.valueOf(rec.getOrDefault("storeName", rec.getOrDefault("title",
                rec.getOrDefault("nickname", rec.getOrDefault("name", rec.getString("content"))))));
        String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1></body></html>";
        return new Resp(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String hash(byte[] bytes) {
        // This value comes from Arrays.hashCode and the byte count, so two different files can get
        // the same value. Qiniu's hash is an etag built from SHA-1 digests of the content.
        return "Fh" + Integer.toHexString(java.util.Arrays.hashCode(bytes)) + Integer.toHexString(bytes.length);
    }

    // ---- request and response ----

    /** One request: method, path, params from the query and the form or multipart body, cookies, uploaded files. */
    static class Req {
        final String method;
        final String path;
        final JSONObject p = new JSONObject();
        final Map<String, String> cookies = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final byte[] body;
        private final Map<String, String> headers;

        Req(String method, String target, Map<String, String> headers, byte[] body) {
            this.method = method.toUpperCase();
            this.headers = headers;
            this.body = body;
            int q = target.indexOf('?');
            path = q < 0 ? target : target.substring(0, q);
            String query = q < 0 ? null : target.substring(q + 1);
            if (query != null) form(query);
            String type = header("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                multipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type == null || type.contains("x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8));
            }
            String cookie = header("Cookie");
            if (cookie != null) {
                for (String c : cookie.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
            for (String sys : new String[]{"version", "machineType", "platform"}) p.remove(sys);
        }

        String header(String name) {
            return headers.get(name.toLowerCase());
        }

        String s(String key) {
            return p.getString(key);
        }

        long l(String key, long def) {
            try {
                return p.containsKey(key) ? p.getLongValue(key) : def;
            } catch (Exception e) {
                return def;
            }
        }

        private void form(String s) {
            for (String pair : s.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                add(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s; // DELETE params come unencoded
            }
        }

        /** a=1, list[0]=x / list[]=x / repeated list=x, map[k]=v; JSON-looking values are parsed. */
        private void add(String key, String raw) {
            Object value = raw;
            String t = raw.trim();
            if ((t.startsWith("{") && t.endsWith("}")) || (t.startsWith("[") && t.endsWith("]"))) {
                try {
                    value = JSON.parse(t);
                } catch (Exception ignored) {
                }
            }
            int br = key.indexOf('[');
            if (br < 0) {
                Object old = p.get(key);
                if (old == null) {
                    p.put(key, value);
                } else if (old instanceof JSONArray && !(value instanceof JSONArray)) {
                    ((JSONArray) old).add(value);
                } else {
                    JSONArray list = new JSONArray();
                    list.add(old);
                    list.add(value);
                    p.put(key, list);
                }
                return;
            }
            String base = key.substring(0, br);
            String inner = key.substring(br + 1, key.indexOf(']', br));
            if (inner.isEmpty() || inner.chars().allMatch(Character::isDigit)) {
                if (!(p.get(base) instanceof JSONArray)) p.put(base, new JSONArray());
                p.getJSONArray(base).add(value);
            } else {
                if (!(p.get(base) instanceof JSONObject)) p.put(base, new JSONObject());
                p.getJSONObject(base).put(inner, value);
            }
        }

        private void multipart(String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(part);
                if (headEnd < 0 || !name.find()) continue;
                byte[] content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2))
                        .getBytes(StandardCharsets.ISO_8859_1); // minus the CRLF before the next boundary
                if (part.substring(0, headEnd).contains("filename=")) {
                    files.put(name.group(1), content);
                } else {
                    add(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
        }
    }

    /** An answer: a JSON body (written when sent) or raw bytes. */
    static class Resp {
        final int status;
        final String type;
        final byte[] body;
        final JSONObject json;
        final Map<String, String> headers = new LinkedHashMap<>();

        Resp(int status, JSONObject json) {
            this.status = status;
            this.type = "application/json; charset=utf-8";
            this.body = null;
            this.json = json;
        }

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.json = null;
        }
    }
}
