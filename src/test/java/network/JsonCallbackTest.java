/*
 * Runs JsonCallback against two servers under Robolectric: the BackendServer stub, to check that
 * an encrypted request comes back as a typed bean and that cache mode FIRST_CACHE_THEN_REQUEST
 * answers twice, and a MockWebServer with hand-made encrypted envelopes, to check how each
 * envelope status is handled. HttpClient.SERVER_PROPERTY points the code's hosts at the chosen
 * server, and tearDown clears it. Every callback appends to the shared events list, and
 * HttpClientTest.await pumps the main looper until the expected entries are there.
 */
package network;

import static http.HttpClientTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;
import cache.CacheMode;
import cn.jalderia.baselibrary.bean.BaseInfoBean;
import cn.jalderia.baselibrary.bean.UserBean;
import cn.jalderia.baselibrary.utils.CryptoUtils;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.logopro.bean.TextFontBean;
import config.ConfigHelper;
import http.HttpClient;
import json.JsonHelper;
import model.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {
    /**
     * Callbacks append in arrival order: a success body, an error's exception, or the "cache"
     * marker followed by the cached body.
     */
    private final List<Object> events = new ArrayList<>();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        // A started FragmentActivity is passed to each JsonCallback; the toasts and alert dialog
        // the second test reads come up while one is running.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpClient.SERVER_PROPERTY);
    }

    /**
     * Builds a JsonCallback for the given bean type and request params that writes every outcome
     * into events.
     */
    private <T> JsonCallback<T> callback(Class<T> type, HashMap<String, String> params) {
        return new JsonCallback<T>(params, type, activity, false) {
            @Override
            public void onSuccess(Response<T> response) {
                events.add(response.body());
            }

            @Override
            public void onError(Response<T> response) {
                // super.onError runs first, so the base handling still happens before the
                // exception is recorded.
                super.onError(response);
                events.add(response.getException());
            }

            // The marker goes before the body, so the list shows which answer came from the cache.
            @Override
            public void onCacheSuccess(Response<T> response) {
                events.add("cache");
                events.add(response.body());
            }
        };
    }

    @Test
    public void aRequestGoesEncryptedToTheServerAndItsEnvelopeComesBackAsTheBean() throws Exception {
        BackendServer backend = new BackendServer();
        // start returns the stub's base URL; with the property set, the code's hosts are sent
        // there.
        System.setProperty(HttpClient.SERVER_PROPERTY, backend.start());
        try {
            HttpClient.get("https://api.vendor.example/v2/base/info").tag(this)
                    .execute(callback(BaseInfoBean.class, new HashMap<>()));
            await(() -> events.size() == 1);
            BaseInfoBean bean = (BaseInfoBean) events.get(0);
            assertEquals(1, bean.getStatus());
            // The price text is a nested value of the stub's base_info data, so this also checks
            // that the Chinese text gets through encryption and decoding.
            assertEquals("低至0.27元/天", bean.getData().getVip_buy().getPrice_config().get(1).getMsgX());

            // FIRST_CACHE_THEN_REQUEST: the second load answers from the cached body, then from the server
            HashMap<String, String> params = new HashMap<>();
            params.put("page", "1");
            params.put("page_size", "1");
            String url = "https://api.brandkit.example/v1/font/list";
            for (int i = 0; i < 3; i++) {
                // Clearing the cache before the third load leaves nothing cached, so that load
                // answers only from the server.
                if (i == 2) HttpClient.getInstance().clearCache();
                int before = events.size();
                HttpClient.get(url).tag(url).cacheKey(url).cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                        .execute(callback(TextFontBean.class, params));
                // Waits until the newest entry is a bean not preceded by "cache", that is, until
                // the server's answer has come and not just the cached one.
                await(() -> events.size() > before && events.get(events.size() - 1) instanceof TextFontBean
                        && !"cache".equals(events.get(events.size() - 2)));
            }
            // Trace: index 0 is the base info; load 1 has no cache and adds the server bean (1);
            // load 2 adds "cache" (2), the cached bean (3) and the server bean (4); load 3, after
            // the clear, adds only the server bean (5), so six entries.
            assertEquals(6, events.size());
            assertEquals("cache", events.get(2));
            TextFontBean cached = (TextFontBean) events.get(3);
            assertEquals("DejaVu Serif", cached.getData().getList().get(0).getTitle());
            assertTrue(events.get(4) instanceof TextFontBean);
            assertTrue(events.get(5) instanceof TextFontBean);
        } finally {
            backend.stop();
        }
    }

    @Test
    public void theEnvelopeStatusDecidesSuccessErrorAndWhatIsCleared() throws Exception {
        MockWebServer server = new MockWebServer();
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url("/").toString());
        // A user bean parsed from JSON, saved before each case so the test can see whether a
        // status removes it.
        UserBean user = new JsonHelper().fromJson("{\"status\":1,\"data\":{\"username\":\"u\"}}", UserBean.class);
        // Envelope status and message pairs: -100 is the one success; the rest are expected as
        // IllegalStateException with the message shown.
        Object[][] cases = {{-100, "ok"}, {-10020, "会话过期"}, {-10009, "会话无效"}, {-10022, "登录已失效"},
                {-200, "余额不足"}, {-3, "参数错误"}, {-1, "token不能为空"}};
        for (Object[] c : cases) {
            // Token, saved user and toasts are reset for each case, so a case does not depend on
            // what the case before it cleared.
            ConfigHelper.put("LOGO_PRO_TOKEN", "t1");
            LoginUtils.saveUserInfo(user, false);
            ShadowToast.reset();
            JSONObject envelope = new JSONObject().put("status", c[0]).put("msg", c[1]).put("server_time", "1")
                    .put("data", new JSONObject().put("username", "v"));
            // The envelope is encrypted with the same key and IV the client uses and wrapped in a
            // "code" field, which is the reply shape the callback reads.
            server.enqueue(new MockResponse().setBody(new JSONObject().put("code",
                    CryptoUtils.encrypt(envelope.toString(), "KEY_PLACEHOLDER_", "IV_PLACEHOLDER__")).toString()));
            events.clear();
            HashMap<String, String> params = new HashMap<>();
            params.put("page", "2");
            HttpClient.get("https://service.example/v1/member/info").tag(this).execute(callback(UserBean.class, params));
            await(() -> events.size() == 1);
            RecordedRequest request = server.takeRequest();
            // The GET carries the encrypted params in the "code" query parameter; decrypted, it
            // holds the caller's page and a global_info whose token is the one saved above.
            JSONObject sent = new JSONObject(CryptoUtils.decrypt(request.getRequestUrl().queryParameter("code"),
                    "KEY_PLACEHOLDER_", "IV_PLACEHOLDER__"));
            assertEquals("2", sent.getString("page"));
            assertEquals("t1", new JSONObject(sent.getString("global_info")).getString("token"));
            Object result = events.get(0);
            int status = (int) c[0];
            if (status == -100) {
                assertEquals("v", ((UserBean) result).getData().getUsername());
                continue;
            }
            // Only -200 is expected with its status joined to the message, e.g. "-200-&-余额不足".
            String message = status == -200 ? "-200-&-" + c[1] : (String) c[1];
            assertEquals(message, ((IllegalStateException) result).getMessage());
            // Every failing status except -1 is expected to show its message as a toast.
            assertEquals(status == -1 ? null : message, ShadowToast.getTextOfLatestToast());
            // -10020, -10009 and -10022 are expected to log the user out; of these only -10022
            // also removes the saved user info.
            boolean sessionCleared = status == -10020 || status == -10009 || status == -10022;
            assertEquals(!sessionCleared, LoginUtils.isLoggedIn());
            assertEquals(status != -10022, LoginUtils.hasUserInfo());
        }
        // At least one of the cases is expected to have opened an alert dialog.
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        server.shutdown();
    }
}
