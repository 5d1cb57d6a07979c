/*
 * Stand-in for the SDK's own server, which can't be had. Tests and the example start it in-process
 * on a free loopback port and point the meta-data ServerURL at it. It keeps its state in memory:
 * the app keys it is given, game tokens, accounts and sessions, real names, a goods catalogue and
 * the assets that orders bought. Payment is billing, which is not rebuilt: orders answer unpaid
 * until a test's own call to setPaid(true).
 */
package com.mg.usercentersdk.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class SdkServer {
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

    private final HttpServer http;
    private final Set<String> appKeys;
    private final Map<String, String> gameTokens = new HashMap<>(); // token -> app key
    private final Map<String, String[]> accounts = new HashMap<>(); // account -> password, user id
    private final Map<String, String> sessions = new HashMap<>(); // session -> account
    private final Map<String, Integer> ages = new HashMap<>(); // account -> age from the real-name check
    private final Map<String, String[]> catalogue = new HashMap<>(); // goods key -> tag, name, count
    private final List<String[]> assets = new ArrayList<>(); // id, account, tag, count, name, comment, fulfilled
    private final Map<String, Integer> hits = new HashMap<>();
    private boolean paid;

    public SdkServer(String... appKeys) throws IOException {
        this.appKeys = new HashSet<>(Arrays.asList(appKeys));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized void addGoods(String key, String tag, String name, int count) {
        catalogue.put(key, new String[]{tag, name, String.valueOf(count)});
    }

    public synchronized void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Lets every game token lapse, as they do on the real server after a while.
     */
    public synchronized void expireTokens() {
        gameTokens.clear();
    }

    public synchronized int hits(String path) {
        return hits.getOrDefault(path, 0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body = answer(exchange.getRequestURI().getPath().substring(1), form).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body.length == 0 ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized String answer(String path, Map<String, String> f) {
        hits.merge(path, 1, Integer::sum);
        String account = sessions.get(f.getOrDefault("session", ""));
        switch (path) {
            case "init":
                if (!appKeys.contains(f.get("appkey"))) {
                    return refuse("未知的AppKey");
                }
                String token = UUID.randomUUID().toString();
                gameTokens.put(token, f.get("appkey"));
                return done("", "token", token, "anti_addiction", "1");
            case "marketing":
            case "channel":
                return knownGame(f) ? done("") : refuse("无效的Token");
            case "refresh":
                return "{\"code\":\"" + (knownGame(f) ? "200" : "300") + "\"}";
            case "register":
                if (!appKeys.contains(f.get("appkey")) || f.get("account").isEmpty() || f.get("password").isEmpty()) {
                    return refuse("注册信息无效");
                }
                if (accounts.containsKey(f.get("account"))) {
                    return refuse("账号已存在");
                }
                accounts.put(f.get("account"), new String[]{f.get("password"), String.valueOf(10001 + accounts.size())});
                return startSession(f.get("account"));
            case "login":
                String[] known = accounts.get(f.get("account"));
                if (known == null || !known[0].equals(f.get("password"))) {
                    return refuse("账号或密码错误");
                }
                return startSession(f.get("account"));
            case "logout":
                return sessions.remove(f.getOrDefault("session", "")) == null ? refuse("未登录") : done("");
            case "real_name":
                int age = ageOf(f.get("id_number"));
                if (account == null || age < 0 || f.get("name").isEmpty()) {
                    return refuse(account == null ? "未登录" : "身份证号无效");
                }
                ages.put(account, age);
                return done("", "age", String.valueOf(age), "adult", age >= 18 ? "1" : "0");
            case "order":
                String[] goods = catalogue.get(f.get("goods_key"));
                if (account == null || goods == null || !paid) {
                    return refuse(account == null ? "未登录" : goods == null ? "未知的商品" : "未支付");
                }
                String id = "A" + (assets.size() + 1);
                assets.add(new String[]{id, account, goods[0], goods[2], goods[1], f.get("comment"), "0"});
                return done("", "order", id);
            case "assets":
                if (account == null) {
                    return refuse("未登录");
                }
                StringBuilder list = new StringBuilder();
                for (String[] a : assets) {
                    if (a[1].equals(account) && a[6].equals("0")) {
                        list.append(element("asset", "id", a[0], "tag", a[2], "count", a[3], "name", a[4], "comment", a[5]));
                    }
                }
                return done(list.toString());
            case "asset_use":
                for (String[] a : assets) {
                    if (a[0].equals(f.get("id")) && a[1].equals(account) && a[6].equals("0")) {
                        a[6] = "1";
                        return done("");
                    }
                }
                return refuse("未知的道具: " + f.get("id"));
            default:
                return "";
        }
    }

    private boolean knownGame(Map<String, String> f) {
        return f.get("appkey") != null && f.get("appkey").equals(gameTokens.get(f.get("token")));
    }

    private String startSession(String account) {
        String session = UUID.randomUUID().toString();
        sessions.put(session, account);
        return done("", "account", account, "userid", accounts.get(account)[1], "session", session);
    }

    /**
     * The age of the holder of a resident ID number as GB 11643 gives it: 17 digits, of which the
     * 7th to 14th are the birth date, and a check character; -1 for a number that is not valid.
     */
    static int ageOf(String id) {
        if (id == null || !id.matches("\\d{17}[0-9X]")) {
            return -1;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if ("10X98765432".charAt(sum % 11) != id.charAt(17)) {
            return -1;
        }
        try {
            LocalDate birth = LocalDate.parse(id.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return birth.isAfter(LocalDate.now()) ? -1 : Period.between(birth, LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }

    private static String done(String children, String... attributes) {
        String[] all = new String[attributes.length + 2];
        all[0] = "code";
        all[1] = "1";
        System.arraycopy(attributes, 0, all, 2, attributes.length);
        String open = element("result", all);
        return open.substring(0, open.length() - 2) + ">" + children + "</result>";
    }

    private static String refuse(String message) {
        return element("result", "code", "0", "msg", message);
    }

    private static String element(String name, String... attributes) {
        StringBuilder s = new StringBuilder("<").append(name);
        for (int i = 0; i < attributes.length; i += 2) {
            s.append(' ').append(attributes[i]).append("=\"").append(attributes[i + 1].replace("&", "&amp;")
                    .replace("<", "&lt;").replace("\"", "&quot;")).append('"');
        }
        return s.append("/>").toString();
    }
}
