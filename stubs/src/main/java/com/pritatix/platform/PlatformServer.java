/*
 * Stand-in for the game platform's servers (config, login, pay and report), which cannot be
 * reached from here. A JDK HttpServer on 127.0.0.1 at the port of sdkConfigUrl in
 * sdkConfig.properties. It keeps accounts, guests, channel bindings, sessions and orders in
 * memory and answers in the shapes the SDK parses: {"status","message","type"}, message a JSON
 * text. Error statuses are platform error codes that have lt_<code> strings:
 * 10001 unknown account, 10002 wrong password, 10003 email already registered,
 * 10004 bad signature or parameters, 10005 third-party account bound to another account.
 */
package com.pritatix.platform;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class PlatformServer {
    static final String CONFIG_KEY = "DES_KEY_PLACEHOLDER";
    static final String CONFIG_SALT = "MD5_SALT_PLACEHOLDER";
    static final String LOGIN_PWD_KEY = "DES_KEY_PLACEHOLDER";
    static final String REGISTER_PWD_KEY = "YOUR_DES_KEY";
    static final String SECRET = "SECRET_KEY_PLACEHOLDER";
    static final String REPORT_SALT = "REPORT_SALT_PLACEHOLDER";

    public static class Account {
        public String username;
        public String password;
        public String sid;
        public boolean guest;
        public final List<String> bind = new ArrayList<>();
        String token;
    }

    public static class Order {
        public String pritatixNo;
        public String gameOrder;
        public String productId;
        public String sid;
        public boolean paid;
    }

    private final HttpServer server;
    private final String baseUrl;
    private final Gson gson = new Gson();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> bindings = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    public final List<String> sentEmails = new ArrayList<>();
    public final List<Map<String, Object>> privacyReports = new ArrayList<>();
    private int nextSid = 10000001;

    public PlatformServer(int port) throws IOException {
        baseUrl = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an email account, as a finished registration would. */
    public synchronized Account addAccount(String username, String password) {
        Account account = new Account();
        account.username = username;
        account.password = password;
        account.sid = String.valueOf(nextSid++);
        accounts.put(username, account);
        return account;
    }

    /** Binds a third-party account (channel type 1 Google, 2 Facebook, 4 Twitter) to an account. */
    public synchronized void bind(Account account, int channelType, String cid) {
        bindings.put(channelType + ":" + cid, account.username);
        account.bind.add(String.valueOf(channelType));
    }

    public synchronized Account getAccount(String username) {
        return accounts.get(username);
    }

    public synchronized List<Order> getOrders() {
        return new ArrayList<>(orders.values());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = parse(read(exchange.getRequestBody()));
        String reply;
        try {
            reply = route(path, p);
        } catch (RuntimeException e) {
            reply = answer("10004", e.toString(), null);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String route(String path, Map<String, String> p) {
        if (path.startsWith("/config/")) {
            return config();
        }
        switch (path) {
            case "/login/sdkLogin.do":
                return sdkLogin(p);
            case "/login/sdkCheckLogin.do":
            case "/login/mobileCheckLogin.do":
                return checkLogin(p);
            case "/login/fastRegister.do":
                return fastRegister();
            case "/login/guestLogin.do":
                return guestLogin(p);
            case "/login/bindAccount.do":
                return bindAccount(p);
            case "/login/checkAccountExist.do":
                return ok(json("result", accounts.containsKey(p.get("username")) ? "1" : "0"));
            case "/login/checkChannelBindStatus.do":
                return ok(json("bindStatus", bindings.containsKey(p.get("channelType") + ":" + p.get("cid")) ? "1" : "0"));
            case "/login/emailRegister.do":
                return emailRegister(p);
            case "/login/upgradeAccount.do":
                return upgradeAccount(p);
            case "/login/activateGame.do":
                return activateGame(p);
            case "/login/resendActivateEmail.do":
            case "/login/sendFindPwdEmail.do":
                return sendEmail(path, p);
            case "/login/phoneLoginVerify/googleplayVerifySession.do":
                return channelVerify(1, p);
            case "/login/phoneLoginVerify/facebookVerifySession.do":
                return channelVerify(2, p);
            case "/login/phoneLoginVerify/twitterVerifySession.do":
                return channelVerify(4, p);
            case "/pay/generateOrder.do":
                return generateOrder(p);
            case "/pay/googleplayNotifyBack.do":
                return payNotify(p);
            case "/pay/getPayOrderStatus.do":
                return orderStatus(p);
            case "/api/log_report!gdprAgreeLog.action":
                return privacyReport(p);
            default:
                return null;
        }
    }

    /** The SDK config: URLs on this server, channel verify paths and plug configs, DES-encrypted with its token. */
    private String config() {
        Map<String, Object> config = new LinkedHashMap<>();
        for (String url : new String[]{"loginUrl", "payUrl", "accountUrl", "kernelUrl", "logUrl", "helpUrl", "bbsUrl"}) {
            config.put(url, baseUrl);
        }
        config.put("urlApis", list(
                "googleplayLoginVerify", "/login/phoneLoginVerify/googleplayVerifySession.do",
                "facebookLoginVerify", "/login/phoneLoginVerify/facebookVerifySession.do",
                "twitterLoginVerify", "/login/phoneLoginVerify/twitterVerifySession.do"));
        config.put("plugs", list(
                "kochava", "{\"guid\":\"koxiyou-platform\"}",
                "aihelp", "{\"appKey\":\"xiyou_app_key\",\"appId\":\"xiyou_platform\",\"domain\":\"xiyou.aihelp.example\"}"));
        String sdkConfig = des(Cipher.ENCRYPT_MODE, gson.toJson(config), CONFIG_KEY);
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("token", md5(sdkConfig + CONFIG_SALT));
        reply.put("SdkConfig", sdkConfig);
        return gson.toJson(reply);
    }

    private String sdkLogin(Map<String, String> p) {
        String username = p.get("username");
        if (!sign(username + "|" + p.get("userpwd") + "|" + p.get("game")).equals(p.get("key"))) {
            return fail("10004");
        }
        Account account = accounts.get(username);
        if (account == null) {
            return fail("10001");
        }
        String password = des(Cipher.DECRYPT_MODE, p.get("userpwd"), LOGIN_PWD_KEY);
        if (!account.password.equals(password)) {
            return fail("10002");
        }
        return ok(session(account, account.guest ? "0" : "1", false));
    }

    /** Auto login with the saved sid and its session token. */
    private String checkLogin(Map<String, String> p) {
        String sid = p.get("sid");
        String sign = p.containsKey("key") ? p.get("key") : p.get("cookie");
        if (!sign(sid).equals(sign)) {
            return fail("10004");
        }
        for (Account account : accounts.values()) {
            if (account.sid.equals(sid) && account.token != null && account.token.equals(p.get("token"))) {
                return ok(session(account, account.guest ? "0" : "1", false));
            }
        }
        return fail("10001");
    }

    private String fastRegister() {
        Account account = newGuest();
        Map<String, String> data = session(account, "0", true);
        data.put("username", account.username);
        data.put("userpwd", account.password);
        data.put("cookie", data.get("token"));
        return ok(data);
    }

    /** A new guest (no username given) or a known guest's login; a channel's cid binds the new guest. */
    private String guestLogin(Map<String, String> p) {
        String username = p.get("username");
        if (username == null || username.isEmpty()) {
            Account account = newGuest();
            if (p.get("cid") != null && !"0".equals(p.get("channelType"))) {
                bind(account, Integer.parseInt(p.get("channelType")), p.get("cid"));
            }
            Map<String, String> data = session(account, "0", true);
            data.put("username", account.username);
            data.put("userpwd", account.password);
            return ok(data);
        }
        Account account = accounts.get(username);
        if (account == null || !account.guest) {
            return fail("10001");
        }
        if (!account.password.equals(p.get("userpwd"))) {
            return fail("10002");
        }
        return ok(session(account, "0", false));
    }

    private String bindAccount(Map<String, String> p) {
        String username = p.get("username");
        String cid = p.get("cid");
        if (!sign(username + "|" + cid).equals(p.get("cookie"))) {
            return fail("10004");
        }
        Account account = accounts.get(username);
        if (account == null) {
            return fail("10001");
        }
        if (bindings.containsKey(p.get("channelType") + ":" + cid)) {
            return fail("10005");
        }
        bind(account, Integer.parseInt(p.get("channelType")), cid);
        return ok(json("bind", String.join(",", account.bind)));
    }

    private String emailRegister(Map<String, String> p) {
        String username = p.get("username");
        String password = des(Cipher.DECRYPT_MODE, p.get("userpwd"), REGISTER_PWD_KEY);
        if (username == null || password == null
                || !md5(username + "|" + p.get("userpwd") + "|" + REGISTER_PWD_KEY).equals(p.get("cookie"))) {
            return fail("10004");
        }
        if (accounts.containsKey(username)) {
            return fail("10003");
        }
        addAccount(username, password);
        sentEmails.add("activate:" + username);
        return ok(json("username", username));
    }

    /** A guest account takes the username and password given. */
    private String upgradeAccount(Map<String, String> p) {
        Account guest = null;
        for (Account account : accounts.values()) {
            if (account.guest && account.sid.equals(p.get("sid"))) {
                guest = account;
            }
        }
        if (guest == null) {
            return fail("10001");
        }
        accounts.remove(guest.username);
        guest.username = p.get("username");
        guest.password = des(Cipher.DECRYPT_MODE, p.get("userpwd"), LOGIN_PWD_KEY);
        guest.guest = false;
        accounts.put(guest.username, guest);
        Map<String, String> data = session(guest, "1", false);
        data.put("cookie", data.get("token"));
        return ok(data);
    }

    private String activateGame(Map<String, String> p) {
        Account account = accounts.get(p.get("username"));
        if (account == null) {
            return fail("10001");
        }
        return ok(session(account, "1", true));
    }

    private String sendEmail(String path, Map<String, String> p) {
        String username = p.get("username");
        if (!accounts.containsKey(username) || !sign(username).equals(p.get("cookie"))) {
            return fail("10001");
        }
        sentEmails.add((path.contains("FindPwd") ? "findPwd:" : "activate:") + username);
        return ok(json("username", username));
    }

    /** A third-party login: the account bound to the channel's cid, or a new account bound to it. */
    private String channelVerify(int channelType, Map<String, String> p) {
        String cid = p.get("cid");
        if (cid == null || cid.isEmpty() || p.get("token") == null || p.get("token").isEmpty()) {
            return fail("10004");
        }
        String username = bindings.get(channelType + ":" + cid);
        boolean isRegister = username == null;
        Account account;
        if (isRegister) {
            account = addAccount("ch" + channelType + "_" + cid, UUID.randomUUID().toString());
            bind(account, channelType, cid);
        } else {
            account = accounts.get(username);
        }
        Map<String, String> data = session(account, account.guest ? "0" : "1", isRegister);
        data.put("username", account.username);
        return ok(data);
    }

    private String generateOrder(Map<String, String> p) {
        Account account = null;
        for (Account a : accounts.values()) {
            if (a.sid.equals(p.get("sid"))) {
                account = a;
            }
        }
        if (account == null) {
            return fail("10001");
        }
        if (p.get("productId") == null) {
            return fail("10004");
        }
        Order order = new Order();
        order.pritatixNo = "PX" + (100000 + orders.size());
        order.gameOrder = p.get("gameOrder");
        order.productId = p.get("productId");
        order.sid = account.sid;
        orders.put(order.pritatixNo, order);
        return ok(json("pritatixNo", order.pritatixNo));
    }

    /** Google Play's purchase for an order: its token signs order and signature, its product must be the order's. */
    private String payNotify(Map<String, String> p) {
        String orderNo = p.get("developerPayload");
        Order order = orders.get(orderNo);
        Map<?, ?> purchase = gson.fromJson(p.get("data"), Map.class);
        if (order == null || purchase == null || !md5(orderNo + p.get("sign") + "pritatix").equals(p.get("token"))
                || !order.productId.equals(purchase.get("productId"))) {
            return fail("10004");
        }
        order.paid = true;
        return ok(json("pritatixNo", orderNo));
    }

    /** status 1 and the DES-encrypted sign when paid, 0 when not yet, error for an unknown order. */
    private String orderStatus(Map<String, String> p) {
        String gameOrder = p.get("gameOrder");
        if (!md5(gameOrder + p.get("game") + SECRET).equals(p.get("sign"))) {
            return answer("error", "sign error", null);
        }
        for (Order order : orders.values()) {
            if (gameOrder != null && gameOrder.equals(order.gameOrder)) {
                return order.paid ? answer("1", des(Cipher.ENCRYPT_MODE, md5(gameOrder + order.pritatixNo + SECRET), SECRET), null)
                        : answer("0", "not paid", null);
            }
        }
        return answer("error", "no order", null);
    }

    private String privacyReport(Map<String, String> p) {
        Map<String, Object> report = gson.fromJson(p.get("params"), Map.class);
        if (report == null || !md5(report.get("updateTime") + REPORT_SALT).equals(report.get("sign"))) {
            return answer("error", "sign error", null);
        }
        privacyReports.add(report);
        return answer("success", "", null);
    }

    private Account newGuest() {
        Account account = addAccount("guest" + nextSid, UUID.randomUUID().toString().substring(0, 12));
        account.guest = true;
        return account;
    }

    /** A new session token for the account and the login data the SDK reads. */
    private Map<String, String> session(Account account, String priority, boolean isRegister) {
        account.token = UUID.randomUUID().toString().replace("-", "");
        Map<String, String> data = new LinkedHashMap<>();
        data.put("sid", account.sid);
        data.put("token", account.token);
        data.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("bind", String.join(",", account.bind));
        data.put("priority", priority);
        data.put("isRegister", isRegister ? "1" : "0");
        data.put("warnEndDate", "");
        return data;
    }

    private String ok(Map<String, String> data) {
        return answer("1", gson.toJson(data), null);
    }

    private String fail(String code) {
        return answer(code, "error " + code, null);
    }

    private String answer(String status, String message, String type) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("message", message);
        reply.put("type", type);
        return gson.toJson(reply);
    }

    private static Map<String, String> json(String key, String value) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }

    private static List<Map<String, String>> list(String... nameValues) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            Map<String, String> config = json("name", nameValues[i]);
            config.put("value", nameValues[i + 1]);
            list.add(config);
        }
        return list;
    }

    /** The SDK's request signature: MD5 of the parts and the secret joined by "|". */
    private static String sign(String msg) {
        return md5(msg + "|" + SECRET);
    }

    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** DES with the key's first 8 bytes, Base64 text; null when the text does not decrypt. */
    static String des(int mode, String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            if (mode == Cipher.ENCRYPT_MODE) {
                return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            }
            return new String(cipher.doFinal(Base64.getDecoder().decode(text)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int len;
        while ((len = in.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        return bos.toString("UTF-8");
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        return params;
    }
}
