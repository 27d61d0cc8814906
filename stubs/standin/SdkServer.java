// Stand-in for the SDK's game server: a small in-memory replacement, for local runs and tests,
// answering every call of com.game.tos.sdk.SdkApi the way the client code reads the answers.
// Request and parameter names are never written here in plain text: each one is
// CryptoUtil.decryptString of the same scrambled literal the client code uses.
package standin;

import com.game.tos.CryptoUtil;
import com.game.tos.sdk.HashUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.*;
import java.util.function.Function;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class SdkServer {

    /** status 2 = e-mail bound (the client then shows email), else loginName is shown. */
    public static class User { public String userId, loginName, email, password, token, tokenExpire; public int status; }
    public static class Order { public String orderId, userId, goodsId, cpOrderId, serverId, unit, czmethod, status, productId, purchaseData; public float price; }
    public static class Role { public String userId, roleId, roleName, zoneId, zoneName, level, vipLevel; }

    private record Route(Function<Map<String, String>, JsonObject> handler, List<String> keys) {}

    private static final Gson GSON = new Gson();
    private static final String SECRET = "GrRdsI45m0pxblKqFgEPJMSkGPtw2lxd";

    /** The loaded settings file; read live on each request, so a test may change it between calls. */
    public final JsonObject settings;
    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Role> roles = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>(), resetTokens = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private long nextUser = 100001, nextOrder = 700000001;

    private static String k(String literal) { return CryptoUtil.decryptString(literal); }

    /** Loads the settings (system property "sdk.server.settings"), binds 127.0.0.1 on a free port and starts. */
    public static SdkServer start() {
        try {
            SdkServer s = new SdkServer(loadSettings());
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject loadSettings() throws IOException {
        Path file = Path.of(System.getProperty("sdk.server.settings", "stubs/sdk-server.json"));
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    }

    /** Puts the settings file's values back in place of a test's changes. */
    public synchronized void resetSettings() throws IOException {
        new ArrayList<>(settings.keySet()).forEach(settings::remove);
        loadSettings().entrySet().forEach(e -> settings.add(e.getKey(), e.getValue()));
    }

    private SdkServer(JsonObject settings) throws IOException {
        this.settings = settings;
        // Path literals and parameter literals as in SdkApi and its callers.
        route("u/es/rniti", this::init, "paipd", "pakpye", "pavpre", "diaf", "apkcgae");
        route("u/es/rerg", this::register, "meial", "apssowdr", "diaf", "paipd", "apkcgae", "siugset");
        route("u/es/rolign", this::login, "meial", "apssowdr", "paipd", "apkcgae");
        route("u/es/ribdn", this::bind, "suredI", "paipd", "otekn", "caecsst_kone", "meial", "apssowdr", "apkcgae");
        route("u/es/ruqcilkgoni", this::tokenLogin, "suredI", "paipd", "caecsst_kone", "apkcgae");
        route("u/es/resdnoced", this::sendCode, "meial", "paipd", "apkcgae");
        route("u/es/rocfnricmdoe", this::confirmCode, "paipd", "meial", "oced", "apkcgae");
        route("u/es/reresptdw", this::resetPassword, "paipd", "meial", "eresPtdwoTekn", "enPwsawsrod", "apkcgae");
        route("u/es/rompfdw", this::changePassword, "suredI", "paipd", "loPdsawsrod", "enPwsawsrod", "apkcgae", "caecsst_kone");
        route("u/es/rxedttaa", this::reportRole, "oreldI", "orelaNem", "ozendI", "ozenaNem", "elevl", "ivLpvele", "suredI", "paipd", "apkcgae");
        route("o/drrer/geroedr", this::createOrder, "suredI", "paipd", "esvrredI", "pcrOedIrd", "ogdoIsd", "zcemhtdo", "xePtramas", "oreldI", "apkcgae", "faiud", "fadadi", "caecsst_kone");
        route("o/drrec/noifmrroedr", this::verifyPurchase, "suredI", "paipd", "roedIrd", "apSyatuts", "ogdoIsd", "rtnaastcoiNnmuebr", "upcrahesaDat", "apkcgae", "caecsst_kone");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
    }

    private void route(String pathLiteral, Function<Map<String, String>, JsonObject> handler, String... keyLiterals) {
        routes.put(k(pathLiteral), new Route(handler, Arrays.stream(keyLiterals).map(SdkServer::k).toList()));
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }
    public void stop() { http.stop(0); }

    // Read access for tests.
    public synchronized String codeFor(String email) { return codes.get(email); }
    public synchronized User user(String userId) { return users.get(userId); }
    public synchronized Map<String, User> users() { return Map.copyOf(users); }
    public synchronized Order order(String orderId) { return orders.get(orderId); }
    public synchronized Map<String, Order> orders() { return Map.copyOf(orders); }
    public synchronized List<Role> roles() { return List.copyOf(roles); }

    // ---- transport: form field holding Base64 JSON of string params; answer is Base64 JSON ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            Route route = routes.get(ex.getRequestURI().getPath());
            if (route == null || !"POST".equalsIgnoreCase(ex.getRequestMethod())) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            JsonObject answer;
            try {
                Map<String, String> p = params(new String(ex.getRequestBody().readAllBytes(), UTF_8));
                if (!signed(p, route.keys())) answer = error(1, "Invalid signature");
                else synchronized (this) { answer = route.handler().apply(p); }
            } catch (RuntimeException e) {
                answer = error(1, "Bad request");
            }
            byte[] body = Base64.getEncoder().encode(GSON.toJson(answer).getBytes(UTF_8));
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(String form) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), UTF_8).equals(k("adat"))) {
                String json = new String(Base64.getMimeDecoder().decode(URLDecoder.decode(pair.substring(eq + 1), UTF_8)), UTF_8);
                Map<String, String> p = new HashMap<>();
                for (Map.Entry<String, JsonElement> e : JsonParser.parseString(json).getAsJsonObject().entrySet())
                    if (!e.getValue().isJsonNull()) p.put(e.getKey(), e.getValue().getAsString());
                return p;
            }
        }
        throw new IllegalArgumentException("no data field");
    }

    /**
     * md5(values in ascending key order + secret). The client signs a null value as "null" but its
     * JSON drops that key, so an expected key that is missing may also have been signed as "null".
     */
    private static boolean signed(Map<String, String> p, List<String> expected) {
        String sign = p.get(k("isng"));
        if (sign == null) return false;
        List<String> missing = expected.stream().filter(key -> !p.containsKey(key)).limit(8).toList();
        for (int mask = 0; mask < 1 << missing.size(); mask++) {
            TreeMap<String, String> sorted = new TreeMap<>(p);
            sorted.remove(k("isng"));
            for (int i = 0; i < missing.size(); i++) if ((mask >> i & 1) != 0) sorted.put(missing.get(i), "null");
            StringBuilder sb = new StringBuilder();
            sorted.values().forEach(sb::append);
            if (sign.equalsIgnoreCase(HashUtil.md5(sb.append(k(SECRET)).toString()))) return true;
        }
        return false;
    }

    // ---- endpoints ----

    private JsonObject init(Map<String, String> p) {
        JsonObject s = settings;
        if (!k(s.get("appId").getAsString()).equals(p.get(k("paipd")))
                || !k(s.get("appKey").getAsString()).equals(p.get(k("pakpye")))) return error(2, "unknown app");
        JsonObject a = ok();
        for (String f : List.of("czmethods", "storeStatus", "tpOpen", "assativeOpen", "supportMail", "enableMultiGuestAccount"))
            if (s.has(f)) a.add(f, s.get(f).deepCopy());
        return a;
    }

    private JsonObject register(Map<String, String> p) {
        String email = p.get(k("meial")), password = p.get(k("apssowdr"));
        if (blank(email) || blank(password)) return error(3, "Account and password are required");
        if (byEmail(email) != null) return error(28, "This account is already taken");
        User u = new User();
        u.userId = String.valueOf(nextUser++);
        u.loginName = email;
        u.password = password;
        newToken(u);
        users.put(u.userId, u);
        return userJson(u);
    }

    private JsonObject login(Map<String, String> p) {
        User u = byEmail(p.get(k("meial")));
        if (u == null || !u.password.equals(p.get(k("apssowdr")))) return error(11, "Wrong account or password");
        newToken(u);
        return userJson(u);
    }

    private JsonObject tokenLogin(Map<String, String> p) {
        User u = auth(p);
        return u == null ? error(10, "Session expired, please log in again") : userJson(u);
    }

    private JsonObject bind(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return error(10, "Session expired, please log in again");
        String email = p.get(k("meial")), password = p.get(k("apssowdr"));
        if (blank(email) || blank(password)) return error(3, "E-mail and password are required");
        User other = byEmail(email);
        if (other != null && other != u) return error(28, "This e-mail is already in use");
        u.email = email;
        u.password = password;
        u.status = 2;
        return userJson(u);
    }

    private JsonObject sendCode(Map<String, String> p) {
        String email = p.get(k("meial"));
        if (byEmail(email) == null) return error(12, "Unknown e-mail");
        String code = String.format("%06d", rnd.nextInt(1_000_000));
        codes.put(email, code);
        // The code is only printed to standard output and kept for codeFor; nothing is sent to the
        // e-mail address.
        System.out.println("[sdk-server] code for " + email + ": " + code);
        return ok();
    }

    private JsonObject confirmCode(Map<String, String> p) {
        String email = p.get(k("meial")), code = codes.get(email);
        User u = byEmail(email);
        if (u == null || code == null || !code.equals(p.get(k("oced")))) return error(13, "Wrong or expired code");
        codes.remove(email);
        String resetToken = randomToken();
        resetTokens.put(email, resetToken);
        JsonObject a = userJson(u);
        a.addProperty("resetPwdToken", resetToken);
        return a;
    }

    private JsonObject resetPassword(Map<String, String> p) {
        String email = p.get(k("meial")), resetToken = resetTokens.get(email), password = p.get(k("enPwsawsrod"));
        User u = byEmail(email);
        if (u == null || resetToken == null || !resetToken.equals(p.get(k("eresPtdwoTekn")))) return error(14, "Invalid reset request");
        if (blank(password)) return error(3, "A new password is required");
        resetTokens.remove(email);
        u.password = password;
        newToken(u);
        return userJson(u);
    }

    private JsonObject changePassword(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return error(10, "Session expired, please log in again");
        if (!u.password.equals(p.get(k("loPdsawsrod")))) return error(11, "Wrong password");
        String password = p.get(k("enPwsawsrod"));
        if (blank(password)) return error(3, "A new password is required");
        u.password = password;
        return userJson(u);
    }

    private JsonObject reportRole(Map<String, String> p) {
        if (!users.containsKey(p.get(k("suredI")))) return error(10, "Unknown user");
        Role r = new Role();
        r.userId = p.get(k("suredI"));
        r.roleId = p.get(k("oreldI"));
        r.roleName = p.get(k("orelaNem"));
        r.zoneId = p.get(k("ozendI"));
        r.zoneName = p.get(k("ozenaNem"));
        r.level = p.get(k("elevl"));
        r.vipLevel = p.get(k("ivLpvele"));
        roles.add(r);
        return ok();
    }

    private JsonObject createOrder(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return error(10, "Session expired, please log in again");
        String goodsId = p.get(k("ogdoIsd"));
        JsonObject goods = settings.getAsJsonObject("goods");
        if (goodsId == null || goods == null || !goods.has(goodsId)) return error(20, "Unknown goods");
        JsonObject item = goods.getAsJsonObject(goodsId);
        Order o = new Order();
        o.orderId = String.valueOf(nextOrder++);
        o.userId = u.userId;
        o.goodsId = goodsId;
        o.cpOrderId = p.get(k("pcrOedIrd"));
        o.serverId = p.get(k("esvrredI"));
        o.price = item.get("price").getAsFloat();
        o.unit = item.get("unit").getAsString();
        o.czmethod = p.get(k("zcemhtdo"));
        o.status = "created";
        orders.put(o.orderId, o);
        JsonObject a = ok();
        a.addProperty("orderId", o.orderId);
        a.addProperty("goodsId", o.goodsId);
        a.addProperty("price", o.price);
        a.addProperty("unit", o.unit);
        a.addProperty("czmethod", o.czmethod);
        return a;
    }

    private JsonObject verifyPurchase(Map<String, String> p) {
        User u = auth(p);
        if (u == null) return error(10, "Session expired, please log in again");
        Order o = orders.get(p.get(k("roedIrd")));
        if (o == null || !o.userId.equals(u.userId)) return error(21, "Unknown order");
        // The purchase data is only stored, never checked: any order that belongs to the signed-in
        // user is marked paid.
        o.status = "paid";
        o.productId = p.get(k("ogdoIsd"));
        o.purchaseData = p.get(k("upcrahesaDat"));
        JsonObject a = ok();
        a.addProperty("orderId", o.orderId);
        return a;
    }

    // ---- helpers ----

    private User auth(Map<String, String> p) {
        User u = users.get(p.get(k("suredI")));
        // Only the token is compared here; tokenExpire is reported to the client but never
        // checked, so a token stays valid until newToken replaces it.
        return u != null && u.token != null && u.token.equals(p.get(k("caecsst_kone"))) ? u : null;
    }

    private User byEmail(String email) {
        if (blank(email)) return null;
        for (User u : users.values())
            if (email.equalsIgnoreCase(u.loginName) || email.equalsIgnoreCase(u.email)) return u;
        return null;
    }

    private void newToken(User u) {
        u.token = randomToken();
        u.tokenExpire = String.valueOf(System.currentTimeMillis() / 1000 + 30L * 24 * 3600);
    }

    private String randomToken() {
        byte[] b = new byte[16];
        rnd.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    private JsonObject userJson(User u) {
        JsonObject a = ok();
        a.addProperty("userId", u.userId);
        a.addProperty("loginName", u.loginName);
        a.addProperty("email", u.email);
        a.addProperty("token", u.token);
        a.addProperty("tokenExpire", u.tokenExpire);
        a.addProperty("status", u.status);
        if (settings.has("tpOpen")) a.add("tpOpen", settings.get("tpOpen").deepCopy());
        return a;
    }

    private static boolean blank(String s) { return s == null || s.isBlank(); }

    private static JsonObject ok() {
        JsonObject a = new JsonObject();
        a.addProperty("errorCode", 0);
        return a;
    }

    private static JsonObject error(int code, String message) {
        JsonObject a = new JsonObject();
        a.addProperty("errorCode", code);
        a.addProperty("errorMessage", message);
        return a;
    }
}
