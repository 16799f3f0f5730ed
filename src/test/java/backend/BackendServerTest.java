/*
 * Exercises an in-process HTTP backend end to end over real HTTP through OkHttp. One server is
 * started before all tests and stopped after them, and every request is built from base, the root
 * URL that start returns. The call helper wraps parameters the way the app's client does: it
 * encrypts a JSON object into a single code form field and decrypts the code field of the reply,
 * so each assertion reads plain decrypted JSON. The tests share that one server and its state, so
 * members and orders created by one test stay in place for the tests that follow. The get helper
 * fetches raw bytes for file paths that are served unencrypted.
 */
package backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.jalderia.baselibrary.utils.CryptoUtils;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class BackendServerTest {
    /**
     * One client is shared by every request, so all calls reuse the same OkHttp connection pool.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static BackendServer server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        server = new BackendServer();
        // start returns the server's root URL, and every request path and expected download URL is
        // built from it.
        base = server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop();
    }

    /** Posts params the way JsonCallback sends them: params plus global_info, as JSON, encrypted into code. */
    private static JSONObject call(String path, String token, String... kv) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) params.put(kv[i], kv[i + 1]);
        // global_info is a JSON string nested as a value inside the outer object. An empty token
        // is still sent as an empty string, and the member tests treat that as the device's guest.
        params.put("global_info", new JSONObject().put("platform", "android").put("token", token).toString());
        // The same key and IV are used here and again to decrypt the reply.
        String code = CryptoUtils.encrypt(new JSONObject(params).toString(), "KEY_PLACEHOLDER_", "IV_PLACEHOLDER__");
        Request request = new Request.Builder().url(base + path).post(new FormBody.Builder().add("code", code).build()).build();
        try (Response response = client.newCall(request).execute()) {
            // The reply body is a JSON object whose code field holds the encrypted payload. The
            // response is closed by try-with-resources once the body has been read.
            String body = new JSONObject(response.body().string()).getString("code");
            return new JSONObject(CryptoUtils.decrypt(body, "KEY_PLACEHOLDER_", "IV_PLACEHOLDER__"));
        }
    }

    private static byte[] get(String url) throws Exception {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-success status gives null instead of throwing, which is how the unknown
            // attachment is checked.
            return response.isSuccessful() ? response.body().bytes() : null;
        }
    }

    @Test
    public void catalogPathsAnswerPagedListsPointingAtTheServer() throws Exception {
        JSONObject home = call("/v1/home/index", "");
        assertEquals(1, home.getInt("status"));
        // server_time must consist of digits only.
        assertTrue(home.getString("server_time").matches("\\d+"));
        JSONObject first = home.getJSONArray("data").getJSONObject(0).getJSONArray("materials").getJSONObject(0);
        // zip_url is built from base, so material downloads come back to this same server.
        assertTrue(first.getString("zip_url").startsWith(base + "/zip/"));

        // Paging example: page 2 with page_size 1 returns one category, with id "2", and pages is
        // 2, so paging divides the category count by page_size.
        JSONObject cats = call("/v1/category/index", "", "page", "2", "page_size", "1").getJSONObject("data");
        assertEquals(1, cats.getJSONArray("list").length());
        assertEquals("2", cats.getJSONArray("list").getJSONObject(0).getString("id"));
        assertEquals(2, cats.getInt("pages"));
        // A page past the end gives an empty list, not an error status.
        assertEquals(0, call("/v1/font/list", "", "page", "2", "page_size", "200").getJSONObject("data")
                .getJSONArray("list").length());

        JSONArray logos = call("/v1/logo/category", "", "id", "2", "page", "1", "page_size", "300")
                .getJSONObject("data").getJSONArray("list");
        assertEquals("1003", logos.getJSONObject(0).getString("id"));
        // An unknown category id and a page of 0 both answer status -1 instead of an empty list.
        assertEquals(-1, call("/v1/logo/category", "", "id", "99").getInt("status"));
        assertEquals(-1, call("/v1/basic/sticker", "", "page", "0").getInt("status"));

        JSONArray banners = call("/v1/carousel/list", "").getJSONArray("data");
        assertEquals(2, banners.getJSONObject(1).getInt("target_type"));
        assertTrue(call("/v1/shop/index", "").getJSONArray("data").getJSONObject(0).getJSONArray("material")
                .getJSONObject(0).has("zip_url"));
        assertEquals(3, call("/v2/base/info", "").getJSONObject("data").getJSONObject("vip_buy")
                .getJSONArray("price_config").length());
    }

    @Test
    public void signInCreatesOrFindsTheMemberAndTokensEndWithLogoutOrRemoval() throws Exception {
        // Without user_id, sign-in fails and the reason comes back in msg.
        assertEquals("user_id不能为空", call("/v1/member/third", "", "platform", "qq").getString("msg"));
        JSONObject first = call("/v1/member/third", "", "platform", "qq", "user_id", "u1", "username", "Ann")
                .getJSONObject("data");
        // Signing in again with the same platform and user_id finds the same member but issues a
        // new token. The same user_id under wechat is a different member, so a member is keyed by
        // the platform and user_id pair.
        JSONObject again = call("/v1/member/third", "", "platform", "qq", "user_id", "u1").getJSONObject("data");
        assertEquals(first.getString("user_id"), again.getString("user_id"));
        assertNotEquals(first.getString("token"), again.getString("token"));
        assertNotEquals(first.getString("user_id"), call("/v1/member/third", "", "platform", "wechat", "user_id", "u1")
                .getJSONObject("data").getString("user_id"));

        // The username given at the first sign-in is kept. A vip_time of 0 means no membership has
        // been bought.
        JSONObject info = call("/v1/member/info", first.getString("token")).getJSONObject("data");
        assertEquals("Ann", info.getString("username"));
        assertEquals(0, info.getLong("vip_time"));
        // An empty token resolves to the guest member, whose name starts with the guest prefix. An
        // unknown token answers -10022.
        assertTrue(call("/v1/member/info", "").getJSONObject("data").getString("username").startsWith("游客"));
        assertEquals(-10022, call("/v1/member/info", "nope").getInt("status"));

        // Logout ends only the token it is called with. The second token from the repeat sign-in
        // keeps working until writtenoff removes the member.
        assertEquals(1, call("/v1/member/logout", first.getString("token")).getInt("status"));
        assertEquals(-10022, call("/v1/member/info", first.getString("token")).getInt("status"));
        assertEquals(1, call("/v1/member/info", again.getString("token")).getInt("status"));
        assertEquals(1, call("/v1/member/writtenoff", again.getString("token")).getInt("status"));
        assertEquals(-10022, call("/v1/member/info", again.getString("token")).getInt("status"));
        // After writtenoff, the same qq user_id signs in to a newly created member, so the old
        // username is gone.
        String fresh = call("/v1/member/third", "", "platform", "qq", "user_id", "u1").getJSONObject("data").getString("username");
        assertNotEquals("Ann", fresh);
    }

    @Test
    public void orderStaysUnpaidUntilMarkedPaidThenTheMemberIsVip() throws Exception {
        String token = call("/v1/member/third", "", "platform", "wechat", "user_id", "buyer").getJSONObject("data").getString("token");
        // without a token the device's guest member buys
        assertTrue(server.markPaid(call("/v1/member/vip", "", "type", "1", "pay_type", "1").getJSONObject("data").getString("order_no")));
        // vip_time is in seconds, which is why it is compared with currentTimeMillis divided by
        // 1000.
        assertTrue(call("/v1/member/info", "").getJSONObject("data").getLong("vip_time") > System.currentTimeMillis() / 1000);
        // A type that is not in price_config is rejected with a message instead of creating an
        // order.
        assertEquals("价格类型不存在", call("/v1/member/vip", token, "type", "9", "pay_type", "1").getString("msg"));

        // With pay_type 1, pay_str is URL-encoded text. The test looks for the encoded form of
        // "out_trade_no":" followed by the order number.
        JSONObject ali = call("/v1/member/vip", token, "type", "2", "pay_type", "1").getJSONObject("data");
        assertTrue(ali.getString("pay_str").contains("out_trade_no%22%3A%22" + ali.getString("order_no")));
        // With pay_type 2, pay_str is JSON whose prepayid is "wx" followed by the order number.
        JSONObject wx = call("/v1/member/vip", token, "type", "3", "pay_type", "2").getJSONObject("data");
        assertEquals("wx" + wx.getString("order_no"), new JSONObject(wx.getString("pay_str")).getString("prepayid"));

        // payback only reads the order. It reports order_status 1 while the order is unpaid, and
        // the total price is 98 for type 2.
        JSONObject result = call("/v1/member/payback", "", "order_no", ali.getString("order_no")).getJSONObject("data");
        assertEquals(1, result.getInt("order_status"));
        assertEquals("98", result.getString("total_price"));
        assertEquals("订单不存在", call("/v1/member/payback", "", "order_no", "0").getString("msg"));
        // An unpaid order leaves the buyer's vip_time at 0.
        assertEquals(0, call("/v1/member/info", token).getJSONObject("data").getLong("vip_time"));

        // markPaid returns true only for an order that was still unpaid. A second call returns
        // false, and payback then reports status 2.
        assertTrue(server.markPaid(ali.getString("order_no")));
        assertFalse(server.markPaid(ali.getString("order_no")));
        assertEquals(2, call("/v1/member/payback", "", "order_no", ali.getString("order_no"))
                .getJSONObject("data").getInt("order_status"));
        long vip = call("/v1/member/info", token).getJSONObject("data").getLong("vip_time");
        // A paid type 2 order pushes vip_time more than a year past the current time.
        assertTrue(vip > System.currentTimeMillis() / 1000 + 365 * 86400L);
        // A paid type 3 order sets vip_time to the LIFETIME constant, replacing the dated expiry.
        server.markPaid(wx.getString("order_no"));
        assertEquals(BackendServer.LIFETIME, call("/v1/member/info", token).getJSONObject("data").getLong("vip_time"));
    }

    @Test
    public void rawFilesAreServed() throws Exception {
        // Attachment 101 is served byte for byte as the font file read from disk.
        byte[] font = get(base + "/v1/attachment/download?attachment_id=101");
        assertArrayEquals(Files.readAllBytes(Paths.get("/usr/share/fonts/truetype/dejavu/DejaVuSerif.ttf")), font);
        assertEquals((byte) 0x89, get(base + "/v1/attachment/download?attachment_id=201")[0]);
        // An unknown attachment id answers with a non-success status, so get returns null.
        assertEquals(null, get(base + "/v1/attachment/download?attachment_id=999"));
        // The image is still served when the URL carries an x-oss-process query.
        assertEquals((byte) 0x89, get(base + "/img/bg_sky.png?x-oss-process=image/resize,p_10")[0]);
        assertTrue(new String(get(base + "/privilege"), "UTF-8").contains("<html"));

        // Every entry of the logo zip is read into a map from entry name to its UTF-8 text.
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(get(base + "/zip/logo_1003.zip")));
        Map<String, String> entries = new HashMap<>();
        for (ZipEntry e; (e = zip.getNextEntry()) != null; ) entries.put(e.getName(), new String(zip.readAllBytes(), "UTF-8"));
        JSONObject config = new JSONObject(entries.get("config.json"));
        // The background URL inside config.json is rewritten to point at this server's base.
        assertEquals(base + "/img/bg_sky.png", config.getJSONArray("element").getJSONObject(0).getString("b_urls"));
        // This checks the raw zip bytes. Entry names are stored uncompressed in zip headers, so
        // logo.svg is found without unpacking.
        assertTrue(new String(get(base + "/zip/logo_1001.zip"), "UTF-8").contains("logo.svg"));
    }
}
