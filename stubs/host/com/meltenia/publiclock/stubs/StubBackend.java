/*
 * Runs a com.sun HttpServer whose handler first serves GET port/... from the files map. Otherwise
 * it looks up the exact "METHOD path" key, and failing that the first registered key ending in "/"
 * that prefixes it, decoding the rest into path parameters. Query parameters are merged into the
 * JSON body. The Access-Token header selects the caller unless the route is in the open set, and a
 * route queued by failNext answers 503 once. Route lambdas run inside synchronized(this), as do
 * the public report and set methods, so server threads and test code share the maps under one
 * lock.
 */
package com.meltenia.publiclock.stubs;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the app's REST backend (the 44 endpoints of http/HttpService): users and sessions,
 * SMS codes, locks, members, passwords, cards, fingerprints, accredits, contacts, push switch,
 * unlock records, battery, firmware and app version records. All state is in memory; the server
 * listens on 127.0.0.1 only. Replies are {"code":..,"data":..}: 1 done, 502 session not valid,
 * 0 refused or bad request, plus the codes the app's views test (301 unknown lock, 302 label exists,
 * 303 user exists, 305 no such phone, 205 wrong password, 203 wrong gesture, 206 wrong code,
 * 309 phone exists, 306/307/308 credential id re-added, 310 credential id taken from another user).
 * Secrets (password, gesture, admin password) are stored as the app sends them, AES text included,
 * and compared like for like. SMS codes are printed to stdout and readable with {@link #lastCode}.
 * Unlock records and battery levels come only from {@link #reportUnlock}/{@link #reportBattery}.
 */
public final class StubBackend {
    public static final String BASE_URL_PROPERTY = "publiclock.base_url";
    private static final long MIN = 60_000L;
    private static final int PAGE = 10;
    private static final Pattern DIGITS = Pattern.compile("\\d+");
    private static final String[] METHODS = {"蓝牙开锁", "密码开锁", "指纹开锁", "门卡开锁"};

    private static final class User { int id; String phone, pwd, gesture, token, device; }
    private static final class Cred { int user, type; String label, value, time; }
    private static final class Acc { int appUser; long time; }
    private static final class Rec { int lockId, lockUser, method; long time; String label; }
    private static final class Share { int lockId; long expires; }
    private static final class Lock {
        int id, admin; Integer battery;
        String mac, name, skey, mcu, adminPwd;
        final TreeMap<Integer, String> members = new TreeMap<>();        // lock user -> label
        final Map<String, String> linkmen = new LinkedHashMap<>();       // label -> phone
        final Map<String, TreeMap<Integer, Cred>> creds = new HashMap<>();// kind -> lock index -> credential
        final TreeMap<Integer, Acc> accredits = new TreeMap<>();         // lock user -> accredited app user
        final Map<Integer, String> alias = new HashMap<>();              // app user -> own name for the lock
        final Map<Integer, Integer> push = new HashMap<>();              // app user -> push switch
        TreeMap<Integer, Cred> kind(String k) {
            TreeMap<Integer, Cred> m = creds.get(k);
            if (m == null) creds.put(k, m = new TreeMap<>());
            return m;
        }
        Integer lockUserOf(int appUser) {
            for (Map.Entry<Integer, Acc> e : accredits.entrySet()) if (e.getValue().appUser == appUser) return e.getKey();
            return null;
        }
    }
    private static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code) { super(null, null, false, false); this.code = code; }
    }
    private static final class Req { JsonObject b; String[] p; User me; }
    private interface Fn { JsonObject run(Req r); }

    private final Map<String, Fn> routes = new LinkedHashMap<>();
    private final Set<String> open = new LinkedHashSet<>();
    private final SecureRandom rnd = new SecureRandom();
    private final Map<Integer, User> users = new HashMap<>();
    private final Map<String, User> byPhone = new HashMap<>();
    private final Map<String, User> byToken = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();   // phone -> {code, expiry}
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Long> verified = new HashMap<>();    // phone -> expiry of a verified code
    private final TreeMap<Integer, Lock> locks = new TreeMap<>();
    private final Map<String, Share> shares = new HashMap<>();
    private final List<Rec> records = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();     // "<dir>/<file>" served under /port/
    private JsonObject appVersion;
    private String fwVersion, fwFile;
    private final Set<String> failing = new LinkedHashSet<>();     // routes whose next call fails as a server error
    private int nextUser = 10001, nextLock = 1;
    private HttpServer server;
    private ExecutorService pool;
    private String baseUrl;

    private StubBackend() {
        setupRoutes();
        setFirmware("9.9.9", null);
        setLatestVersion(101, "1.0.1", 2, "");
    }

    /** Starts on 127.0.0.1:port (0 = any free port) and sets {@value #BASE_URL_PROPERTY}. */
    public static StubBackend start(int port) throws IOException {
        StubBackend s = new StubBackend();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        s.pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-backend"); t.setDaemon(true); return t; });
        s.server.setExecutor(s.pool);
        s.server.createContext("/", s::handle);
        s.baseUrl = "http://127.0.0.1:" + s.server.getAddress().getPort() + "/";
        s.server.start();
        System.setProperty(BASE_URL_PROPERTY, s.baseUrl);
        return s;
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        try { pool.awaitTermination(2, TimeUnit.SECONDS); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        if (baseUrl.equals(System.getProperty(BASE_URL_PROPERTY))) System.clearProperty(BASE_URL_PROPERTY);
    }

    public String baseUrl() { return baseUrl; }

    /** The next call of this route ("METHOD path", as registered) answers 503, as an unreachable server would. */
    public synchronized void failNext(String route) { failing.add(route); }

    /** The last SMS code made for this phone (null if none). */
    public synchronized String lastCode(String phone) { return lastCodes.get(phone == null ? null : phone.trim()); }

    /**
     * The lock reports an unlock by lock user number userId; method 0 Bluetooth, 1 password, 2 fingerprint, 3 card.
     * Each account of the lock with its push switch on gets a notice at the device id of its last gesture check.
     */
    public synchronized boolean reportUnlock(String mac, int userId, int method, long timeMillis) {
        Lock l = byMac(mac);
        if (l == null) return false;
        Rec r = new Rec();
        r.lockId = l.id; r.lockUser = userId; r.method = method; r.time = timeMillis;
        r.label = l.members.getOrDefault(userId, String.valueOf(userId));
        records.add(r);
        Set<Integer> accounts = new LinkedHashSet<>();
        accounts.add(l.admin);
        for (Acc a : l.accredits.values()) accounts.add(a.appUser);
        for (int id : accounts) {
            User u = users.get(id);
            if (u != null && u.device != null && l.push.getOrDefault(id, 1) == 1)
                PushServiceFactory.deliver(u.device, lockName(l, id), "【" + r.label + "】" + METHODS[method]);
        }
        return true;
    }

    /** The lock reports its battery level (0-100). False for an unknown lock. */
    public synchronized boolean reportBattery(String mac, int percent) {
        Lock l = byMac(mac);
        if (l == null) return false;
        l.battery = Math.max(0, Math.min(100, percent));
        return true;
    }

    /** Sets the app version record returned by upSoftware; its a_url is served by this server. */
    public synchronized void setLatestVersion(int verNo, String verName, int isForced, String content) {
        String file = "apk/publiclock_" + verNo + ".apk";
        files.put(file, image("APK " + verName, 256));
        JsonObject v = obj("a_ver_no", verNo, "a_ver_name", verName, "a_isForced", isForced, "isForced", isForced,
                "a_up_content", content, "content", content, "a_url", "port/" + file, "version", verNo);
        appVersion = v;
    }

    /** Sets the newest "geelocks" firmware, no longer serving the one before; image null makes a deterministic 384-byte one. */
    public synchronized void setFirmware(String version, byte[] image) {
        files.remove(fwFile);
        fwVersion = version;
        fwFile = "firmware/geelocks_" + version.replaceAll("[^0-9A-Za-z._-]", "_") + ".bin";
        files.put(fwFile, image != null ? image.clone() : image("QZHFW " + version, 384));
    }

    /** The bytes this server serves for a URL it handed out (null if none). */
    public synchronized byte[] servedFile(String url) {
        int i = url.indexOf("port/");
        byte[] b = i < 0 ? null : files.get(url.substring(i + 5));
        return b == null ? null : b.clone();
    }

    private static byte[] image(String head, int n) {
        byte[] b = new byte[n];
        int x = head.hashCode();
        for (int i = 0; i < n; i++) { x = x * 1103515245 + 12345; b[i] = (byte) (x >>> 16); }
        byte[] h = (head + "\0").getBytes(StandardCharsets.UTF_8);
        System.arraycopy(h, 0, b, 0, Math.min(h.length, n));
        return b;
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            if (method.equals("GET") && path.startsWith("port/")) {
                byte[] f;
                synchronized (this) { f = files.get(dec(path.substring(5))); }
                if (f == null) { send(ex, 404, "application/octet-stream", new byte[0]); return; }
                send(ex, 200, "application/octet-stream", f);
                return;
            }
            String key = method + " " + path;
            Fn fn = routes.get(key);
            String[] params = new String[0];
            if (fn == null) {
                for (Map.Entry<String, Fn> e : routes.entrySet()) {
                    if (e.getKey().endsWith("/") && key.startsWith(e.getKey())) {
                        fn = e.getValue();
                        params = key.substring(e.getKey().length()).split("/");
                        for (int i = 0; i < params.length; i++) params[i] = dec(params[i]);
                        key = e.getKey();
                        break;
                    }
                }
            }
            if (fn == null) { send(ex, 404, "application/json; charset=utf-8", "{\"code\":0}".getBytes(StandardCharsets.UTF_8)); return; }
            boolean fail;
            synchronized (this) { fail = failing.remove(key); }
            if (fail) { send(ex, 503, "application/json; charset=utf-8", new byte[0]); return; }
            Req r = new Req();
            r.p = params;
            r.b = body(ex);
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) for (String kv : q.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.b.addProperty(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            JsonObject out;
            synchronized (this) {
                String token = ex.getRequestHeaders().getFirst("Access-Token");
                r.me = token == null ? null : byToken.get(token);
                if (r.me == null && !open.contains(key)) out = code(502);
                else {
                    try { out = fn.run(r); }
                    catch (Fail f) { out = code(f.code); }
                    catch (RuntimeException e) { out = code(0); }
                }
            }
            send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(ex, 500, "application/json; charset=utf-8", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        }
        String s = new String(bos.toByteArray(), StandardCharsets.UTF_8).trim();
        if (s.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        if (b.length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; }
    }

    private void route(String key, Fn fn) { routes.put(key, fn); }

    // ------------------------------------------------------------------ JSON helpers

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            String k = (String) kv[i]; Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else if (v != null) o.addProperty(k, v.toString());
        }
        return o;
    }

    private static JsonObject code(int c) { return obj("code", c); }
    private static JsonObject ok(Object data) { JsonObject o = code(1); if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : obj("v", data).get("v")); return o; }

    private static String s(JsonObject b, String k) {
        JsonElement e = b.get(k);
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A required non-empty string, else code 0. */
    private static String need(JsonObject b, String k) {
        String v = s(b, k);
        if (v == null || v.trim().isEmpty()) throw new Fail(0);
        return v.trim();
    }

    private static int num(String v) {
        if (v == null) throw new Fail(0);
        try { return (int) Double.parseDouble(v.trim()); } catch (NumberFormatException e) { throw new Fail(0); }
    }

    private static int n(JsonObject b, String k) { return num(s(b, k)); }

    private static String normMac(String mac) { return mac == null ? null : mac.replaceAll("[^0-9A-Za-z]", "").toUpperCase(); }

    private static String fmt(long t) { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(t)); }

    private static long now() { return System.currentTimeMillis(); }

    private Lock byMac(String mac) {
        String m = normMac(mac);
        for (Lock l : locks.values()) if (l.mac.equals(m)) return l;
        return null;
    }

    /** The lock if the caller may use it (admin only if adminOnly); 301 unknown lock, 0 no right. */
    private Lock lockFor(User me, int lockId, boolean adminOnly) {
        Lock l = locks.get(lockId);
        if (l == null) throw new Fail(301);
        if (l.admin == me.id || (!adminOnly && l.lockUserOf(me.id) != null)) return l;
        throw new Fail(0);
    }

    /** Code 0 unless the lock has this lock user. */
    private static void member(Lock l, int lockUser) {
        if (!l.members.containsKey(lockUser)) throw new Fail(0);
    }

    private String lockName(Lock l, int appUser) {
        String a = l.alias.get(appUser);
        return a != null ? a : l.name;
    }

    private boolean consumeVerified(String phone) {
        Long until = verified.remove(phone);
        return until != null && until >= now();
    }

    private JsonObject session(User u) {
        if (u.token != null) byToken.remove(u.token);
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        u.token = sb.toString();
        byToken.put(u.token, u);
        return ok(obj("user_id", u.id, "token", u.token));
    }

    private void dropAccredit(Lock l, int lockUser) {
        Acc a = l.accredits.remove(lockUser);
        if (a != null) { l.alias.remove(a.appUser); l.push.remove(a.appUser); }
    }

    // ------------------------------------------------------------------ endpoints

    private void setupRoutes() {
        // ---- users
        open.add("POST app/user/verifyCode");
        route("POST app/user/verifyCode", r -> {
            String phone = need(r.b, "phone");
            if ("verify".equals(s(r.b, "cmd"))) {
                String[] c = codes.get(phone);
                if (c == null || Long.parseLong(c[1]) < now() || !c[0].equals(s(r.b, "identifyCode"))) return code(206);
                codes.remove(phone);
                verified.put(phone, now() + 10 * MIN);
                return code(1);
            }
            if (!"get".equals(s(r.b, "cmd"))) return code(0);
            int purpose = s(r.b, "isRegister") == null ? 0 : n(r.b, "isRegister");
            boolean known = byPhone.containsKey(phone);
            if ((purpose == 1 || purpose == 3) && known) return code(309);
            if (purpose == 2 && !known) return code(305);
            String c = String.format("%06d", rnd.nextInt(1_000_000));
            codes.put(phone, new String[]{c, String.valueOf(now() + 5 * MIN)});
            lastCodes.put(phone, c);
            System.out.println("[StubBackend] SMS to " + phone + ": verification code " + c);
            return code(1);
        });
        open.add("POST app/user/register");
        route("POST app/user/register", r -> {
            String phone = need(r.b, "phone");
            if (byPhone.containsKey(phone)) return code(309);
            if (!consumeVerified(phone)) return code(206);
            User u = new User();
            u.id = nextUser++; u.phone = phone; u.pwd = need(r.b, "pwd"); u.gesture = need(r.b, "gesture");
            users.put(u.id, u);
            byPhone.put(phone, u);
            return session(u);
        });
        open.add("POST app/user/login");
        route("POST app/user/login", r -> {
            User u = byPhone.get(need(r.b, "phone"));
            if (u == null) return code(305);
            if ("update".equals(s(r.b, "cmd"))) {
                // New password: after a verified SMS code (forgot password), or from a logged-in
                // account (ResetPwdActivity checks the old one locally). Ends the session.
                if (!consumeVerified(u.phone) && u.token == null) return code(206);
                u.pwd = need(r.b, "pwd");
                if (u.token != null) byToken.remove(u.token);
                u.token = null;
                return code(1);
            }
            if (!"login".equals(s(r.b, "cmd")) && s(r.b, "cmd") != null) return code(0);
            if (!u.pwd.equals(s(r.b, "pwd"))) return code(205);
            return session(u);
        });
        route("POST app/user/logout", r -> {
            byToken.remove(r.me.token);
            r.me.token = null;
            return code(1);
        });
        route("PUT app/user/updateUserPhone", r -> {
            String phone = need(r.b, "newPhone");
            if (phone.equals(r.me.phone)) return code(1);
            if (byPhone.containsKey(phone)) return code(309);
            if (!consumeVerified(phone)) return code(206);
            byPhone.remove(r.me.phone);
            r.me.phone = phone;
            byPhone.put(phone, r.me);
            return code(1);
        });
        route("POST app/user/gestureVerify", r -> {
            r.me.device = s(r.b, "deviceId");
            if (!r.me.gesture.equals(s(r.b, "loginGesture"))) return code(203);
            return code(1);
        });
        route("PUT app/user/updateGesture", r -> {
            r.me.gesture = need(r.b, "newGesture");
            return code(1);
        });
        route("GET app/user/upSoftware", r -> {
            JsonObject v = appVersion.deepCopy();
            v.addProperty("a_url", baseUrl + s(v, "a_url"));
            return ok(v);
        });
        route("POST app/upFirmware", r -> {
            String have = s(r.b, "version_no");
            boolean newer = "geelocks".equals(s(r.b, "product_id")) && (have == null || cmpVersion(fwVersion, have) > 0);
            return ok(newer ? baseUrl + "port/" + fwFile : "0");
        });

        // ---- NB side: push switch, battery, temporary password seed, records
        route("GET nb/getSwitchStatus", r -> {
            Lock l = lockFor(r.me, n(r.b, "lockId"), false);
            Integer v = l.push.get(r.me.id);
            return ok(String.valueOf(v == null ? 1 : v));
        });
        route("POST nb/push_control", r -> {
            Lock l = lockFor(r.me, n(r.b, "lockId"), false);
            int v = n(r.b, "switch");
            if (v != 0 && v != 1) return code(0);
            l.push.put(r.me.id, v);
            return code(1);
        });
        route("GET nb/getAllBattery", r -> {
            JsonArray a = new JsonArray();
            for (Lock l : locks.values())
                if (l.battery != null && (l.admin == r.me.id || l.lockUserOf(r.me.id) != null))
                    a.add(obj("lock_id", String.valueOf(l.id), "battery", String.valueOf(l.battery)));
            return ok(a);
        });
        route("GET nb/getTempPwdInfo", r -> {
            Lock l = lockFor(r.me, n(r.b, "lockId"), false);
            return ok(obj("admin_pwd", l.adminPwd, "lock_mcu", l.mcu));
        });
        route("POST nb/unlockRecord", this::unlockRecord);

        // ---- locks
        route("PUT app/lock/subscribeDevice", r -> {
            String mac = normMac(need(r.b, "lock_mac"));
            if (byMac(mac) != null) return code(0);
            Lock l = new Lock();
            l.id = nextLock++; l.admin = r.me.id; l.mac = mac; l.skey = need(r.b, "lock_skey");
            l.name = s(r.b, "lock_name") == null ? mac : s(r.b, "lock_name");
            l.mcu = s(r.b, "lock_mcu"); l.adminPwd = s(r.b, "admin_pwd");
            locks.put(l.id, l);
            return ok(obj("lock_id", String.valueOf(l.id)));
        });
        route("GET app/lock/verifyLockExistence", r -> {
            Lock l = byMac(need(r.b, "mac"));
            if (l == null) return code(301);
            // The key goes only to the admin or an accredited user; others learn that it is bound.
            return ok(l.admin == r.me.id || l.lockUserOf(r.me.id) != null ? l.skey : null);
        });
        route("PUT app/lock/userUnbindDevice", r -> {
            Lock l = lockFor(r.me, n(r.b, "lockId"), true);
            locks.remove(l.id);
            for (Iterator<Rec> it = records.iterator(); it.hasNext(); ) if (it.next().lockId == l.id) it.remove();
            for (Iterator<Share> it = shares.values().iterator(); it.hasNext(); ) if (it.next().lockId == l.id) it.remove();
            return code(1);
        });
        route("PUT app/lock/updateLockInfo", r -> {
            Lock l = lockFor(r.me, n(r.b, "lockId"), false);
            String name = need(r.b, "lockName");
            boolean asAdmin = "1".equals(s(r.b, "isAdmin"));
            if (asAdmin && l.admin != r.me.id) return code(0);
            for (Lock o : locks.values())
                if (o != l && (o.admin == r.me.id || o.lockUserOf(r.me.id) != null) && name.equals(lockName(o, r.me.id)))
                    return code(302);
            if (asAdmin) { l.name = name; l.alias.remove(r.me.id); } else l.alias.put(r.me.id, name);
            return code(1);
        });
        route("GET app/lock/userDeviceList", r -> {
            JsonArray a = new JsonArray();
            for (Lock l : locks.values()) {
                boolean admin = l.admin == r.me.id;
                if (!admin && l.lockUserOf(r.me.id) == null) continue;
                a.add(obj("lock_id", l.id, "role", admin ? "admin" : "user", "lock_mac", l.mac,
                        "lock_name", lockName(l, r.me.id), "connectType", 0, "openType", 0, "add_or_delete", 0));
            }
            return ok(a);
        });

        // ---- members
        route("POST app/lock/addlockMember", r -> {
            Lock l = lockFor(r.me, n(r.b, "lockId"), true);
            int u = n(r.b, "userId");
            String label = need(r.b, "userLabel");
            if (u <= 0) return code(0);
            if (l.members.containsKey(u)) return code(303);
            if (l.members.containsValue(label)) return code(302);
            l.members.put(u, label);
            return code(1);
        });
        route("PUT app/lock/updateUserLabel", r -> {
            Lock l = lockFor(r.me, n(r.b, "lockId"), true);
            int u = n(r.b, "userId");
            member(l, u);
            String label = need(r.b, "userLabel");
            for (Map.Entry<Integer, String> e : l.members.entrySet())
                if (e.getKey() != u && e.getValue().equals(label)) return code(302);
            l.members.put(u, label);
            return code(1);
        });
        route("DELETE app/lock/deleteLockUser/", r -> {
            Lock l = lockFor(r.me, num(r.p[0]), true);
            int u = num(r.p[1]);
            member(l, u);
            l.members.remove(u);
            for (TreeMap<Integer, Cred> m : l.creds.values()) m.values().removeIf(c -> c.user == u);
            dropAccredit(l, u);
            return code(1);
        });
        route("GET app/lock/lock_members", r -> {
            Lock l = lockFor(r.me, n(r.b, "lockId"), false);
            JsonArray a = new JsonArray();
            for (Map.Entry<Integer, String> e : l.members.entrySet())
                a.add(obj("user_id", String.valueOf(e.getKey()), "user_label", e.getValue()));
            return ok(a);
        });
        route("GET app/lock/lockAllmembers", r -> {
            JsonArray a = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (Lock l : locks.values()) {
                Integer own = l.lockUserOf(r.me.id);
                if (l.admin != r.me.id && own == null) continue;
                for (Map.Entry<Integer, String> e : l.members.entrySet())
                    if ((l.admin == r.me.id || e.getKey().equals(own)) && seen.add(e.getValue()))
                        a.add(obj("user_label", e.getValue(), "user_id", String.valueOf(e.getKey()), "lock_id", String.valueOf(l.id)));
            }
            return ok(a);
        });
        route("GET app/lock/userUnlockList", r -> {
            Lock l = lockFor(r.me, n(r.b, "lockId"), true);
            int u = n(r.b, "userId");
            JsonArray pwd = new JsonArray(), card = new JsonArray(), finger = new JsonArray(), acc = new JsonArray();
            for (Map.Entry<Integer, Cred> e : l.kind("pwd").entrySet())
                if (e.getValue().user == u) pwd.add(obj("pwd_id", String.valueOf(e.getKey()), "pwd_label", e.getValue().label));
            for (Map.Entry<Integer, Cred> e : l.kind("card").entrySet())
                if (e.getValue().user == u) card.add(obj("card_id", String.valueOf(e.getKey()), "card_label", e.getValue().label));
            for (Map.Entry<Integer, Cred> e : l.kind("finger").entrySet())
                if (e.getValue().user == u) finger.add(obj("fingerprint_id", String.valueOf(e.getKey()), "fingerprint_label", e.getValue().label));
            Acc a = l.accredits.get(u);
            if (a != null) acc.add(obj("accredit", users.get(a.appUser).phone));
            return ok(obj("pwd_label", pwd, "card_label", card, "fingerprint_label", finger, "is_accredit", acc));
        });

        // ---- passwords, cards, fingerprints (ids are the lock's own indexes)
        credRoutes("pwd", "Password", "pwdDetails", "updatePwdLabel", "pwd_id", "pwd_label", 306);
        credRoutes("card", "Card", "cardDetails", "updateCardLabel", "cardId", "cardLabel", 308);
        credRoutes("finger", "Fingerprint", "fingerprintDetails", "updateFingerprintLabel", "fingerprintId", "fingerprintLabel", 307);

        // ---- emergency contacts
        route("POST app/lock/addLinkman", r -> {
            Lock l = lockFor(r.me, n(r.b, "lock_id"), true);
            String label = need(r.b, "linkman_label"), phone = need(r.b, "linkman_phone");
            if (l.linkmen.containsKey(label)) return code(302);
            if (l.linkmen.containsValue(phone)) return code(309);
            l.linkmen.put(label, phone);
            return code(1);
        });
        route("POST app/lock/linkmanList", r -> {
            Lock l = lockFor(r.me, n(r.b, "lock_id"), false);
            JsonObject o = new JsonObject();
            for (Map.Entry<String, String> e : l.linkmen.entrySet()) o.addProperty(e.getKey(), e.getValue());
            return ok(o);
        });
        route("DELETE app/lock/deleteLinkman", r -> {
            Lock l = lockFor(r.me, n(r.b, "lock_id"), true);
            return code(l.linkmen.remove(need(r.b, "linkman_label")) != null ? 1 : 0);
        });

        // ---- sharing and accredits
        route("GET app/lock/share", r -> {
            Lock l = lockFor(r.me, n(r.b, "lockId"), true);
            String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
            StringBuilder c = new StringBuilder();
            do { c.setLength(0); for (int i = 0; i < 8; i++) c.append(alphabet.charAt(rnd.nextInt(alphabet.length()))); }
            while (shares.containsKey(c.toString()));
            Share sh = new Share();
            sh.lockId = l.id; sh.expires = now() + 24 * 60 * MIN;
            shares.put(c.toString(), sh);
            return ok(c.toString());
        });
        route("POST app/lock/addAccredit", this::addAccredit);
        route("GET app/lock/accreditDetails", r -> {
            Lock l = lockFor(r.me, n(r.b, "lockId"), true);
            Acc a = l.accredits.get(n(r.b, "userId"));
            if (a == null) return code(0);
            return ok(obj("accredit_time", fmt(a.time), "phone", users.get(a.appUser).phone, "user_id", a.appUser));
        });
        route("DELETE app/lock/deleteAccredit/", r -> {
            Lock l = locks.get(num(r.p[0]));
            if (l == null) return code(301);
            if (num(r.p[1]) == 1) {                          // the accredited user gives the lock up
                Integer u = l.lockUserOf(r.me.id);
                if (u == null || num(r.p[2]) != r.me.id) return code(0);
                dropAccredit(l, u);
                return code(1);
            }
            if (l.admin != r.me.id || !l.accredits.containsKey(num(r.p[2]))) return code(0);
            dropAccredit(l, num(r.p[2]));                    // the admin revokes lock user p[2]'s accredit
            return code(1);
        });
    }

    private void credRoutes(String kind, String noun, String details, String relabel, String idKey, String labelKey, int reAdded) {
        route("POST app/lock/add" + noun, r -> {
            Lock l = lockFor(r.me, n(r.b, "lockId"), true);
            int u = n(r.b, "userId"), id = n(r.b, idKey);
            member(l, u);
            String label = need(r.b, labelKey);
            TreeMap<Integer, Cred> m = l.kind(kind);
            for (Map.Entry<Integer, Cred> e : m.entrySet())
                if (e.getKey() != id && e.getValue().user == u && e.getValue().label.equals(label)) return code(302);
            Cred c = new Cred();
            c.user = u; c.label = label; c.value = s(r.b, "pwd_value");
            c.type = s(r.b, "pwd_type") == null ? 0 : n(r.b, "pwd_type");
            c.time = s(r.b, "enteringTime") != null ? s(r.b, "enteringTime") : fmt(now());
            Cred old = m.put(id, c);
            return code(old == null ? 1 : old.user == u ? reAdded : 310);
        });
        route("PUT app/lock/" + relabel, r -> {
            Lock l = lockFor(r.me, n(r.b, "lockId"), true);
            int u = n(r.b, "userId");
            String from = need(r.b, "oldLabel"), to = need(r.b, "newLabel");
            Cred hit = null;
            for (Cred c : l.kind(kind).values()) if (c.user == u && c.label.equals(from)) hit = c;
            if (hit == null) return code(0);
            for (Cred c : l.kind(kind).values()) if (c != hit && c.user == u && c.label.equals(to)) return code(302);
            hit.label = to;
            return code(1);
        });
        route("GET app/lock/" + details + "/", r -> {
            Lock l = lockFor(r.me, num(r.p[0]), true);
            Cred c = l.kind(kind).get(num(r.p[2]));
            if (c == null || c.user != num(r.p[1])) return code(0);
            if (kind.equals("pwd")) return ok(obj("pwd_type", c.type, "pwd_label", c.label, "pwd_value", c.value));
            if (kind.equals("card")) return ok(obj("cardTime", c.time, "card_label", c.label, "card_id", r.p[2]));
            return ok(obj("enteringTime", c.time, "fingerprint_label", c.label, "fingerprint_id", r.p[2]));
        });
        route("DELETE app/lock/delete" + noun + "/", r -> {
            Lock l = lockFor(r.me, num(r.p[0]), true);
            Cred c = l.kind(kind).get(num(r.p[2]));
            if (c == null || c.user != num(r.p[1])) return code(0);
            l.kind(kind).remove(num(r.p[2]));
            return code(1);
        });
    }

    /**
     * The scanning user (the token's owner) redeems a share code for lock user N of the lock and
     * gets the lock with role "user". The QR text decrypts to "<shareCode>_<N>"; the app sends
     * the code as shareCode and N as userId.
     */
    private JsonObject addAccredit(Req r) {
        String text = need(r.b, "shareCode");
        Share sh = shares.get(text);
        if (sh == null || sh.expires < now()) return code(0);
        Lock l = locks.get(sh.lockId);                   // unbinding a lock drops its share codes
        int u = n(r.b, "userId");
        member(l, u);
        if (l.admin == r.me.id || l.lockUserOf(r.me.id) != null || l.accredits.containsKey(u)) return code(303);
        shares.remove(text);
        Acc a = new Acc();
        a.appUser = r.me.id; a.time = now();
        l.accredits.put(u, a);
        return ok(obj("lock_id", l.id, "lock_name", l.name, "lock_mac", l.mac, "role", "user",
                "user_id", String.valueOf(u), "accredit_time", fmt(a.time)));
    }

    /** Records visible to the caller: all of an admin's locks, and an accredited user's own lock user. */
    private JsonObject unlockRecord(Req r) {
        int page = s(r.b, "currPage") == null ? 0 : n(r.b, "currPage");
        int type = s(r.b, "con_type") == null ? 0 : n(r.b, "con_type");
        String cond = s(r.b, "condition") == null ? "" : s(r.b, "condition").trim();
        List<Rec> sorted = new ArrayList<>(records);
        sorted.sort((x, y) -> Long.compare(y.time, x.time));
        JsonArray out = new JsonArray();
        int skip = Math.max(0, page) * PAGE;
        for (Rec rec : sorted) {
            Lock l = locks.get(rec.lockId);                  // unbinding a lock drops its records
            Integer own = l.lockUserOf(r.me.id);
            if (l.admin != r.me.id && (own == null || own != rec.lockUser)) continue;
            String userName = l.members.getOrDefault(rec.lockUser, rec.label), lockName = lockName(l, r.me.id);
            if (type != 0 && !cond.isEmpty()) {
                if (type == 1 && !sameDay(rec.time, cond)) continue;
                if (type == 2 && !cond.equals(lockName)) continue;
                if (type == 3 && !cond.equals(userName)) continue;
                if (type == 4 && !cond.equals(String.valueOf(rec.method))) continue;
            }
            if (skip-- > 0) continue;
            out.add(obj("lock_id", String.valueOf(l.id), "lock_name", lockName, "user_name", userName,
                    "unlock_type", String.valueOf(rec.method), "user_id", String.valueOf(rec.lockUser),
                    "unlock_time", fmt(rec.time), "status", 0));
            if (out.size() == PAGE) break;
        }
        return ok(out);
    }

    /** True if the date in cond (year, month, day in that order, any separators) is the record's day. */
    private static boolean sameDay(long t, String cond) {
        Matcher m = DIGITS.matcher(cond);
        int[] ymd = new int[3];
        for (int i = 0; i < 3; i++) { if (!m.find()) return false; ymd[i] = Integer.parseInt(m.group()); }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(t);
        return c.get(Calendar.YEAR) == ymd[0] && c.get(Calendar.MONTH) + 1 == ymd[1] && c.get(Calendar.DAY_OF_MONTH) == ymd[2];
    }

    /** Compares the digit groups of two version texts ("1.2.10" > "1.2.9"); different texts without digits count as newer. */
    private static int cmpVersion(String a, String b) {
        Matcher x = DIGITS.matcher(a), y = DIGITS.matcher(b);
        boolean any = false;
        while (true) {
            boolean fx = x.find(), fy = y.find();
            if (!fx && !fy) return any || a.equals(b) ? 0 : 1;
            any = true;
            String p = fx ? x.group().replaceFirst("^0+(?=.)", "") : "0", q = fy ? y.group().replaceFirst("^0+(?=.)", "") : "0";
            int c = p.length() != q.length() ? Integer.compare(p.length(), q.length()) : p.compareTo(q);
            if (c != 0) return c;
        }
    }
}
