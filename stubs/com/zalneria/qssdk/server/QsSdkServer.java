// Stand-in for the login/pay SDK's server: an HTTP server on 127.0.0.1 that answers every request
// the SDK makes with the {code,msg,data} envelope. It checks each request's md5_sign, keeps
// accounts, SMS/captcha codes, child accounts and orders in memory, and leaves every order unpaid
// until a caller's own markPaid. Started by the tests (port 0) and by the start command
// (main: port from the first argument or -Dqs.server.port, default 18380, as in QsSdkConfigs.json).
package com.zalneria.qssdk.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zalneria.android.framework.common.util.MD5;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class QsSdkServer {
    public static final int DEFAULT_PORT = 18380;

    /** One request as received: path without leading "/", form or query fields, headers. */
    public static final class Call {
        public final String path;
        public final Map<String, String> params;
        public final Headers headers;

        Call(String path, Map<String, String> params, Headers headers) {
            this.path = path;
            this.params = params;
            this.headers = headers;
        }
    }

    private final HttpServer server;
    private final String appSecret;
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, Object>> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final Map<String, List<Map<String, Object>>> children = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> forced = new ConcurrentHashMap<>();
    /** The data of the config reply (RespConfigBean); callers may change it. */
    public final JsonObject config;

    public QsSdkServer(int port, String appSecret) throws java.io.IOException {
        this.appSecret = appSecret;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        String b = url();
        config = JsonParser.parseString("{"
                + "age_resource:{age_content_url:'" + b + "/page/age',age_icon:'" + b + "/img/age.png',age_icon_place_x:0.02,age_icon_place_y:0.05},"
                + "config_resource:{activity_swith:0,appid:'',child_explain:'',forget_password_url:'" + b + "/page/forget',login_status:1,"
                + "realname_auth_explain:'',register_captcha_status:1,register_status:1,universal_link:'',verification_status:0},"
                + "icon_resource:{icon:'" + b + "/img/icon.png',icon_place_x:0,icon_place_y:0.3,logo:'" + b + "/img/logo.png'},other_resource:{},"
                + "protocol_resource:{login_pact_status:1,pact_url:'" + b + "/page/pact',privacy_url:'" + b + "/page/privacy',register_pact_status:1},"
                + "version_resource:{version_code:1,version_content:'',version_title:'',version_url:''},"
                + "notice_resource:{notice_image:'" + b + "/img/notice.png',notice_status:0,notice_url:''}}").getAsJsonObject();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("qs.server.port", DEFAULT_PORT);
        String assets = new String(Files.readAllBytes(Paths.get(System.getProperty("qs.config", "src/main/assets/QsSdkConfigs.json"))), StandardCharsets.UTF_8);
        new QsSdkServer(port, JsonParser.parseString(assets).getAsJsonObject().get("QsSdkAppSecret").getAsString());
        System.out.println("SDK stand-in server on http://127.0.0.1:" + port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public List<Call> calls() {
        return calls;
    }

    /** The last request to path, or null. */
    public Call last(String path) {
        for (int i = calls.size() - 1; i >= 0; i--) if (calls.get(i).path.equals(path)) return calls.get(i);
        return null;
    }

    /** From now on requests to path get this code and msg (and no data). */
    public void answer(String path, int code, String msg) {
        forced.put(path, envelope(code, msg, null));
    }

    /** A registered account, as if made through user/register; returns its user_id. */
    public synchronized String addAccount(String username, String password) {
        return (String) account(username, password).get("user_id");
    }

    public String smsCode(String phone) {
        return codes.get("sms:" + phone);
    }

    public String captcha(String key) {
        return codes.get("captcha:" + key);
    }

    public Map<String, Object> order(String payOrderNumber) {
        return orders.get(payOrderNumber);
    }

    /** The payment of an order succeeded: only callers (tests) do this. */
    public void markPaid(String payOrderNumber) {
        orders.get(payOrderNumber).put("paid", true);
    }

    private JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    private void handle(HttpExchange ex) throws java.io.IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
        Map<String, String> p = new LinkedHashMap<>();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String query : new String[]{ex.getRequestURI().getRawQuery(), body}) {
            if (query == null || query.isEmpty()) continue;
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        calls.add(new Call(path, p, ex.getRequestHeaders()));
        byte[] out;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("img/")) {
            out = png(null);
            type = "image/png";
        } else if (path.equals("pay/index") || path.startsWith("page/") || path.isEmpty()) {
            out = page(path, p).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            out = gson.toJson(reply(path, p)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private boolean signed(Map<String, String> p) {
        if (p.isEmpty()) return true;
        List<String> keys = new ArrayList<>(p.keySet());
        keys.remove("md5_sign");
        final Collator collator = Collator.getInstance(Locale.CHINESE);
        keys.sort((a, b) -> collator.getCollationKey(a).compareTo(collator.getCollationKey(b)));
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append(p.get(k));
        return MD5.md5(sb.append(appSecret).toString()).equals(p.get("md5_sign"));
    }

    private Map<String, Object> login(Map<String, Object> account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, (String) account.get("user_id"));
        Map<String, Object> data = new LinkedHashMap<>(account);
        data.put("token", token);
        return data;
    }

    private Map<String, Object> account(String username, String password) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("user_id", String.valueOf(10000 + accounts.size() + 1));
        a.put("username", username);
        a.put("password", password);
        a.put("is_phone", username.matches("1\\d{10}") ? 1 : 0);
        a.put("is_real", 0);
        accounts.put(username, a);
        return a;
    }

    /** The account of userId, or of the child account whose user_child_id it is. */
    private Map<String, Object> byUserId(String userId) {
        for (List<Map<String, Object>> list : children.values()) {
            for (Map<String, Object> c : list) if (c.get("user_child_id").equals(userId)) userId = (String) c.get("pid");
        }
        for (Map<String, Object> a : accounts.values()) if (a.get("user_id").equals(userId)) return a;
        return null;
    }

    private boolean codeOk(String key, String code) {
        return code != null && code.equals(codes.remove(key));
    }

    private synchronized JsonObject reply(String path, Map<String, String> p) {
        if (forced.containsKey(path)) return forced.get(path);
        if (!signed(p)) return envelope(1001, "签名错误", null);
        Map<String, Object> a;
        switch (path) {
            case "config/initial":
                return envelope(0, "success", config);
            case "log/activation":
            case "log/roleConductLog":
            case "log/heatCreateLog":
            case "user/aas":
                if (path.equals("user/aas") && (a = byUserId(p.get("user_id"))) != null) a.put("is_real", 1);
                return envelope(0, "success", null);
            case "user/register":
                if (accounts.containsKey(String.valueOf(p.get("username")))) return envelope(1002, "账号已存在", null);
                if (!codeOk("captcha:" + p.get("captcha_key"), p.get("captcha")) && config.getAsJsonObject("config_resource").get("register_captcha_status").getAsInt() == 1) {
                    return envelope(1003, "验证码错误", null);
                }
                return envelope(0, "success", login(account(p.get("username"), p.get("password"))));
            case "user/login":
                a = accounts.get(String.valueOf(p.get("username")));
                if (a == null || !a.get("password").equals(p.get("password"))) return envelope(1004, "账号或密码错误", null);
                return envelope(0, "success", login(a));
            case "user/tokenLogin":
                String userId = tokens.remove(String.valueOf(p.get("token")));
                return userId == null ? envelope(1005, "登录已失效，请重新登录", null) : envelope(0, "success", login(byUserId(userId)));
            case "user/phoneLogin":
                if (!codeOk("sms:" + p.get("phone"), p.get("code"))) return envelope(1003, "验证码错误", null);
                a = accounts.get(p.get("phone"));
                return envelope(0, "success", login(a != null ? a : account(p.get("phone"), null)));
            case "user/resetPassword":
                a = accounts.get(String.valueOf(p.get("phone")));
                if (a == null || !codeOk("sms:" + p.get("phone"), p.get("code"))) return envelope(1003, "验证码错误", null);
                a.put("password", p.get("password"));
                return envelope(0, "success", null);
            case "user/logout":
                tokens.remove(String.valueOf(p.get("token")));
                return envelope(0, "success", null);
            case "sms/send":
                codes.put("sms:" + p.get("phone"), String.format("%06d", random.nextInt(1000000)));
                return envelope(0, "success", null);
            case "user/captcha": {
                String key = UUID.randomUUID().toString(), text = String.format("%04d", random.nextInt(10000));
                codes.put("captcha:" + key, text);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("captcha", Base64.getEncoder().encodeToString(png(text)));
                data.put("captcha_key", key);
                return envelope(0, "success", data);
            }
            case "user/childRegister":
            case "user/childList": {
                List<Map<String, Object>> list = children.computeIfAbsent(String.valueOf(p.get("pid")), k -> new CopyOnWriteArrayList<>());
                if (path.equals("user/childList")) return envelope(0, "success", list);
                Map<String, Object> child = new LinkedHashMap<>();
                child.put("nickname", p.get("nickname"));
                child.put("pid", p.get("pid"));
                child.put("user_child_id", p.get("pid") + "_" + (list.size() + 1));
                child.put("username", p.get("nickname"));
                list.add(child);
                return envelope(0, "success", child);
            }
            case "order/createOrder": {
                if (byUserId(p.get("user_id")) == null) return envelope(2001, "用户不存在", null);
                if (p.get("product_id") == null || p.get("product_id").isEmpty()) return envelope(2002, "商品不存在", null);
                if (!(Float.parseFloat(String.valueOf(p.get("price"))) > 0)) return envelope(2003, "金额错误", null);
                String no = "QS" + System.currentTimeMillis() + orders.size();
                Map<String, Object> order = new LinkedHashMap<>(p);
                order.put("paid", false);
                orders.put(no, order);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("channel_data", "");
                data.put("pay_order_number", no);
                data.put("pay_way", 0);
                return envelope(0, "success", data);
            }
            case "pay/status": {
                Map<String, Object> order = orders.get(String.valueOf(p.get("pay_order_number")));
                return order == null ? envelope(2004, "订单不存在", null) : envelope(0, "success", order.get("paid"));
            }
            default:
                return envelope(404, "no such api: " + path, null);
        }
    }

    private String page(String path, Map<String, String> p) {
        if (!path.equals("pay/index")) return "<html><body><h3>" + path + "</h3><button onclick=\"window.android&&window.android.close('{}')\">X</button></body></html>";
        Map<String, Object> order = orders.get(String.valueOf(p.get("pay_order_number")));
        String no = String.valueOf(p.get("pay_order_number"));
        return "<html><body><h3>" + (order == null ? "订单不存在" : "订单 " + no + " ￥" + order.get("price") + " 待支付") + "</h3><script>"
                + "setInterval(function(){var x=new XMLHttpRequest();x.open('GET','/pay/status?pay_order_number=" + no + "');"
                + "x.onload=function(){var r=JSON.parse(x.responseText);if(r.code==0&&r.data)window.android.payResult('{\"code\":0,\"msg\":\"支付成功\"}');};x.send();},2000);"
                + "</script></body></html>";
    }

    /** A small PNG: plain colour, with text drawn on it when given. */
    private static byte[] png(String text) {
        try {
            BufferedImage image = new BufferedImage(96, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(0x3d7eff));
            g.fillRect(0, 0, 96, 40);
            if (text != null) {
                g.setColor(Color.WHITE);
                g.drawString(text, 30, 25);
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
