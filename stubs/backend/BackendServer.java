// Replaces the app's backend server (every host the code names): a small HTTP server on 127.0.0.1
// that answers the encrypted JSON API from the data files in stubs/backend/data and serves files.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.jalderia.baselibrary.utils.CryptoUtils;

public class BackendServer {
    static final String KEY = "KEY_PLACEHOLDER_", IV = "IV_PLACEHOLDER__";
    // 2119-07-01 UTC: the app shows a vip_time in 2119 as lifetime membership
    static final long LIFETIME = 4717612800L;
    private final File dir = new File("stubs/backend/data");
    private final Map<String, JSONObject> members = new HashMap<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final Map<String, JSONObject> orders = new HashMap<>();
    private HttpServer server;
    private String base;
    private JSONObject catalog;
    private int seq;

    /** Starts on a free port and returns the base URL, e.g. http://127.0.0.1:40123. */
    public String start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        catalog = new JSONObject(text(new File(dir, "catalog.json")).replace("{base}", base));
        Map<String, Object> templates = new HashMap<>();
        JSONArray cats = catalog.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONArray m = cats.getJSONObject(i).getJSONArray("materials");
            for (int j = 0; j < m.length(); j++) templates.put(m.getJSONObject(j).getString("id"), m.get(j));
        }
        JSONArray shop = catalog.getJSONArray("shop");
        for (int i = 0; i < shop.length(); i++) {
            JSONArray ids = shop.getJSONObject(i).getJSONArray("material");
            for (int j = 0; j < ids.length(); j++) ids.put(j, templates.get(ids.getString(j)));
        }
        server.createContext("/", this::handle);
        server.start();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** What the payment provider's notice would do: the order is paid and its member gets VIP time. */
    public synchronized boolean markPaid(String orderNo) throws Exception {
        JSONObject order = orders.get(orderNo);
        if (order == null || order.getInt("order_status") == 2) return false;
        order.put("order_status", 2);
        JSONObject member = order.getJSONObject("member");
        long now = System.currentTimeMillis() / 1000, days = order.getLong("days");
        long from = Math.max(now, member.getLong("vip_time"));
        member.put("vip_time", days == 0 ? LIFETIME : from + days * 86400);
        return true;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            serve(ex);
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            ex.close();
        }
    }

    private void serve(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath();
        Map<String, String> form = form(ex);
        if (path.startsWith("/v2/") || path.startsWith("/v1/") && !path.equals("/v1/attachment/download")) {
            JSONObject env = new JSONObject().put("status", 1).put("msg", "success")
                    .put("server_time", String.valueOf(System.currentTimeMillis() / 1000));
            try {
                JSONObject req = new JSONObject(CryptoUtils.decrypt(form.get("code"), KEY, IV));
                String token = new JSONObject(req.optString("global_info", "{}")).optString("token");
                Object data;
                synchronized (this) {
                    data = route(path, req, token);
                }
                if (data == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                env.put("data", data);
            } catch (ApiError e) {
                env.put("status", e.status).put("msg", e.getMessage()).put("data", JSONObject.NULL);
            } catch (Exception e) {
                env.put("status", -1).put("msg", "参数错误").put("data", JSONObject.NULL);
            }
            String body = new JSONObject().put("code", CryptoUtils.encrypt(env.toString(), KEY, IV)).toString();
            send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = null;
        String type = "application/octet-stream";
        if (path.equals("/v1/attachment/download")) {
            String at = catalog.getJSONObject("attachments").optString(String.valueOf(form.get("attachment_id")), null);
            file = at == null ? null : at.startsWith("/") ? new File(at) : new File(dir, at);
        } else if (path.startsWith("/zip/")) {
            File t = new File(dir, "templates/" + name.replace(".zip", ""));
            if (t.isDirectory()) {
                send(ex, 200, "application/zip", zip(t));
                return;
            }
        } else if (path.startsWith("/img/")) {
            file = new File(dir, "img/" + name);
            type = "image/png";
        } else if (path.equals("/useragreement") || path.equals("/privilege") || path.equals("/copyright")) {
            file = new File(dir, "pages" + path + ".html");
            type = "text/html; charset=utf-8";
        }
        if (file != null && file.isFile()) {
            send(ex, 200, type, Files.readAllBytes(file.toPath()));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Object route(String path, JSONObject req, String token) throws Exception {
        switch (path) {
            case "/v1/home/index":
                return catalog.getJSONArray("categories");
            case "/v1/carousel/list":
                return catalog.getJSONArray("banners");
            case "/v1/shop/index":
                return catalog.getJSONArray("shop");
            case "/v2/base/info":
                return catalog.getJSONObject("base_info");
            case "/v1/basic/background":
                return page(catalog.getJSONArray("backgrounds"), req);
            case "/v1/basic/sticker":
                return page(catalog.getJSONArray("stickers"), req);
            case "/v1/font/list":
                return page(catalog.getJSONArray("fonts"), req);
            case "/v1/category/index": {
                JSONArray cats = catalog.getJSONArray("categories"), list = new JSONArray();
                for (int i = 0; i < cats.length(); i++) {
                    JSONObject c = cats.getJSONObject(i);
                    list.put(new JSONObject().put("id", String.valueOf(c.get("id"))).put("title", c.get("title")));
                }
                return page(list, req);
            }
            case "/v1/logo/category": {
                JSONArray cats = catalog.getJSONArray("categories");
                for (int i = 0; i < cats.length(); i++) {
                    if (String.valueOf(cats.getJSONObject(i).get("id")).equals(req.optString("id"))) {
                        return page(cats.getJSONObject(i).getJSONArray("materials"), req);
                    }
                }
                throw new ApiError(-1, "分类不存在");
            }
            case "/v1/member/third": {
                String uid = req.optString("user_id");
                if (uid.isEmpty()) throw new ApiError(-1, "user_id不能为空");
                String key = req.optString("platform") + ":" + uid;
                JSONObject m = members.get(key);
                if (m == null) {
                    String id = String.valueOf(++seq);
                    m = new JSONObject().put("key", key).put("user_id", id).put("vip_time", 0)
                            .put("username", req.optString("username", "用户" + id))
                            .put("avatar", req.optString("avatar", base + "/img/avatar.png"));
                    members.put(key, m);
                }
                String t = UUID.randomUUID().toString().replace("-", "");
                tokens.put(t, m);
                return user(m).put("token", t);
            }
            case "/v1/member/info":
                return user(token.isEmpty() ? guest(req) : member(token));
            case "/v1/member/logout":
                member(token);
                tokens.remove(token);
                return new JSONObject();
            case "/v1/member/writtenoff": {
                JSONObject m = member(token);
                members.remove(m.getString("key"));
                tokens.values().removeIf(v -> v == m);
                return new JSONObject();
            }
            case "/v1/member/vip":
                return order(token.isEmpty() ? guest(req) : member(token), req);
            case "/v1/member/payback": {
                JSONObject o = orders.get(req.optString("order_no"));
                if (o == null) throw new ApiError(-1, "订单不存在");
                return new JSONObject().put("order_no", o.get("order_no")).put("order_status", o.get("order_status"))
                        .put("order_title", o.get("order_title")).put("total_price", o.get("total_price"));
            }
            default:
                return null;
        }
    }

    private JSONObject order(JSONObject member, JSONObject req) throws Exception {
        JSONArray prices = catalog.getJSONObject("base_info").getJSONObject("vip_buy").getJSONArray("price_config");
        JSONObject price = null;
        for (int i = 0; i < prices.length(); i++) {
            if (String.valueOf(prices.getJSONObject(i).getInt("type")).equals(req.optString("type"))) {
                price = prices.getJSONObject(i);
            }
        }
        if (price == null) throw new ApiError(-1, "价格类型不存在");
        String payType = req.optString("pay_type"), now = String.valueOf(System.currentTimeMillis() / 1000);
        if (!payType.equals("1") && !payType.equals("2")) throw new ApiError(-1, "支付方式错误");
        String no = now + String.format("%04d", ++seq);
        orders.put(no, new JSONObject().put("order_no", no).put("order_status", 1).put("member", member)
                .put("order_title", price.getString("title")).put("total_price", price.getString("price"))
                .put("days", price.getLong("days")));
        String payStr;
        if (payType.equals("1")) {
            String biz = new JSONObject().put("out_trade_no", no).put("total_amount", price.getString("price"))
                    .put("subject", price.getString("title")).put("product_code", "QUICK_MSECURITY_PAY").toString();
            payStr = "biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                    + "&charset=utf-8&method=alipay.trade.app.pay&timestamp=" + now + "&version=1.0";
        } else {
            JSONObject pay = catalog.getJSONObject("pay");
            String nonce = UUID.randomUUID().toString().replace("-", "");
            String signed = "appid=" + pay.getString("appid") + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                    + pay.getString("partnerid") + "&prepayid=wx" + no + "&timestamp=" + now;
            payStr = new JSONObject().put("appid", pay.getString("appid")).put("partnerid", pay.getString("partnerid"))
                    .put("prepayid", "wx" + no).put("package", "Sign=WXPay").put("noncestr", nonce)
                    .put("timestamp", now).put("sign", sha256(signed)).toString();
        }
        return new JSONObject().put("order_no", no).put("pay_str", payStr);
    }

    private JSONObject guest(JSONObject req) throws Exception {
        String key = "device:" + new JSONObject(req.optString("global_info", "{}")).optString("equipment_id");
        if (!members.containsKey(key)) {
            String id = String.valueOf(++seq);
            members.put(key, new JSONObject().put("key", key).put("user_id", id).put("vip_time", 0).put("username", "游客" + id).put("avatar", ""));
        }
        return members.get(key);
    }

    private JSONObject member(String token) throws ApiError {
        if (token.isEmpty()) throw new ApiError(-1, "token不能为空");
        JSONObject m = tokens.get(token);
        if (m == null) throw new ApiError(-10022, "登录已失效，请重新登录");
        return m;
    }

    private static JSONObject user(JSONObject m) throws Exception {
        return new JSONObject().put("user_id", m.get("user_id")).put("username", m.get("username"))
                .put("avatar", m.get("avatar")).put("vip_time", m.get("vip_time"));
    }

    private static JSONObject page(JSONArray all, JSONObject req) throws Exception {
        int page = Integer.parseInt(req.optString("page", "1")), size = Integer.parseInt(req.optString("page_size", "20"));
        if (page < 1 || size < 1) throw new ApiError(-1, "参数错误");
        JSONArray list = new JSONArray();
        for (long i = (long) (page - 1) * size; i < Math.min(all.length(), (long) page * size); i++) list.put(all.get((int) i));
        return new JSONObject().put("list", list).put("total", all.length()).put("pages", (all.length() + size - 1) / size)
                .put("page", page);
    }

    private byte[] zip(File folder) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : folder.listFiles()) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(f.getName().endsWith(".json") ? text(f).replace("{base}", base).getBytes(StandardCharsets.UTF_8)
                        : Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> map = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String text(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static String sha256(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static class ApiError extends Exception {
        final int status;

        ApiError(int status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
