/*
 * Runs the app's sign-in, purchase and logout flow against a real BackendServer under Robolectric.
 * HttpClient is pointed at the server through a system property, so requests written against the
 * public host reach the local backend. EventBus messages are recorded by code, and await from
 * HttpClientTest polls until an asynchronous condition holds. The server keeps members by platform
 * account, which is why signing in again after logout restores the same member and membership.
 */
package cn.jalderia.baselibrary.utils;

import static http.HttpClientTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;
import cn.jalderia.baselibrary.base.EventMessage;
import http.HttpClient;
import model.Response;
import network.JsonCallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginUtilsTest {
    /**
     * Holds the code of each EventMessage posted while this test is registered.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(EventMessage message) {
        events.add(message.getCode());
    }

    private void signInWithWeChat(FragmentActivity activity) throws Exception {
        int before = events.size();
        LoginUtils.getInstance(activity).login("个人中心");
        // login shows a list dialog, and clicking item 0 chooses the WeChat sign-in.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Sign-in completes asynchronously. A new event marks the end, and both login state and
        // user info must be set by then.
        await(() -> events.size() > before);
        assertTrue(LoginUtils.isLoggedIn() && LoginUtils.hasUserInfo());
    }

    /** A lifetime order, paid by the server's payment notice, then the member info fetched again. */
    public static void buyLifetime(FragmentActivity activity, BackendServer backend) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        // Type 3 with pay_type 1 is the lifetime price, which the server test shows sets vip_time
        // to LIFETIME.
        params.put("type", "3");
        params.put("pay_type", "1");
        List<JSONObject> order = new ArrayList<>();
        HttpClient.get("https://api.example/v1/member/vip").tag(activity)
                .execute(new JsonCallback<JSONObject>(params, (Class<JSONObject>) null, activity, false) {
                    @Override
                    public void onSuccess(Response<JSONObject> response) {
                        order.add(response.body());
                    }
                });
        // The order number is only known after the reply arrives. markPaid returning true confirms
        // the order was still unpaid, and fetchMemberInfo then refreshes the stored member so
        // isVip can turn true.
        await(() -> order.size() == 1);
        assertTrue(backend.markPaid(order.get(0).getJSONObject("data").getString("order_no")));
        LoginUtils.fetchMemberInfo(activity);
    }

    @Test
    public void signInThenPaidMembershipThenLogout() throws Exception {
        // The WeChat platform must be configured before login offers it.
        PlatformConfig.setWeixin("wx-app", "secret");
        EventBus.getDefault().register(this);
        BackendServer backend = new BackendServer();
        // The property must be set before any request. The finally block clears it, stops the
        // server and unregisters the subscriber, so later tests see none of them.
        System.setProperty(HttpClient.SERVER_PROPERTY, backend.start());
        try {
            FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            signInWithWeChat(activity);
            String name = LoginUtils.getUserInfo().getData().getUsername();
            assertTrue(name.startsWith("微信用户"));
            assertFalse(LoginUtils.isVip());

            buyLifetime(activity, backend);
            await(LoginUtils::isVip);

            LoginUtils.getInstance(activity).logout();
            // Logout is asynchronous, so the test waits for it before checking that user info and
            // VIP state were cleared.
            await(() -> !LoginUtils.isLoggedIn());
            assertFalse(LoginUtils.hasUserInfo());
            assertFalse(LoginUtils.isVip());

            // the same WeChat account signs in to the same member
            signInWithWeChat(activity);
            // The same name and VIP state come back because the server found the existing member
            // for that WeChat account.
            assertEquals(name, LoginUtils.getUserInfo().getData().getUsername());
            assertTrue(LoginUtils.isVip());
            assertEquals(4, (int) events.stream().filter(code -> code == 9).count());
        } finally {
            EventBus.getDefault().unregister(this);
            System.clearProperty(HttpClient.SERVER_PROPERTY);
            backend.stop();
        }
    }
}
