/*
 * Exercises the web page, the push switch and the user centre under Robolectric. The user-centre
 * tests share the backend and act fields: open() starts a fresh BackendServer, points HttpClient
 * at it through the system property, sets the WeChat platform keys and waits until UserActivity's
 * adapter has its header, and stop() clears the property and stops the server after each test.
 * Helpers read header texts, detect the guest notice, and fire row clicks through the adapter's
 * listener, returning the intent each click started.
 */
package cn.jalderia.logopro.activitys;

import static http.HttpClientTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;

import app.integration.SdkInitializer;
import backend.BackendServer;
import cn.jalderia.baselibrary.utils.LoadingDialogManager;
import cn.jalderia.baselibrary.utils.LoginUtils;
import cn.jalderia.baselibrary.utils.LoginUtilsTest;
import cn.jalderia.logopro.R;
import com.umeng.socialize.PlatformConfig;
import config.ConfigHelper;
import http.HttpClient;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @Test
    public void webPageLoadsFromTheServerAnswersTheFileChooserAndBackCloses() {
        // The server property points at a loopback address; the page must load on that host with
        // the requested path kept, so only the host is replaced.
        System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:9");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewAct.class).putExtra("mUrl", "https://service.example/privilege");
            WebViewAct act = Robolectric.buildActivity(WebViewAct.class, intent).setup().get();
            assertEquals("http://127.0.0.1:9/privilege", shadowOf((WebView) act.findViewById(R.id.webview_detail)).getLastLoadedUrl());
            List<Uri[]> chosen = new ArrayList<>();
            // The chooser callback appends each answer to chosen; a result for the chooser intent
            // must reach it as a one-element Uri array.
            act.chromeClient.onShowFileChooser(act.webView, chosen::add, null);
            shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
            assertEquals("content://media/1", chosen.get(0)[0].toString());
            act.chromeClient.onReceivedTitle(act.webView, "隐私政策");
            assertEquals("隐私政策", act.titleView.getText().toString());
            // The loading dialog stays up while the page loads and is dismissed when progress
            // reaches 100.
            assertNotNull(LoadingDialogManager.getInstance().loadingDialog);
            act.onProgress(100);
            assertNull(LoadingDialogManager.getInstance().loadingDialog);
            act.findViewById(R.id.img_back).performClick();
            assertTrue(act.isFinishing());
        } finally {
            System.clearProperty(HttpClient.SERVER_PROPERTY);
        }
    }

    @Test
    public void pushSwitchSkipsPushRegistrationAtNextStart() {
        Context app = RuntimeEnvironment.getApplication();
        ServiceSuggestActivity act = Robolectric.buildActivity(ServiceSuggestActivity.class).setup().get();
        // Turning the switch on stores the push setting, and initUmeng then saves no device token;
        // turning it off lets the next init save one.
        act.switchButton.performClick();
        assertTrue(ConfigHelper.get("LOGO_PRO_SERVICE_PUSH", false));
        SdkInitializer.initUmeng(app);
        assertFalse(app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).contains("device_token"));
        act.switchButton.performClick();
        SdkInitializer.initUmeng(app);
        assertTrue(app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).contains("device_token"));
    }

    private BackendServer backend;
    private UserActivity act;

    private UserActivity open() throws Exception {
        backend = new BackendServer();
        System.setProperty(HttpClient.SERVER_PROPERTY, backend.start());
        PlatformConfig.setWeixin("wx-app", "secret");
        UserActivity act = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The header is added once user info has loaded, so a header count of 1 means the first
        // load is done.
        await(() -> act.adapter.getHeaderLayoutCount() == 1);
        return act;
    }

    @After
    public void stop() {
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        if (backend != null) backend.stop();
    }

    private String header(int id) {
        // Reads a TextView inside the adapter's header; the act field must already hold the opened
        // activity.
        return ((TextView) act.adapter.headerLayout.findViewById(id)).getText().toString();
    }

    private boolean guestShown() {
        // The guest header is the only one that has the notice container.
        return act.adapter.headerLayout.findViewById(R.id.vNoticeContainer) != null;
    }

    private Intent clickRow(int position) {
        // Calls the adapter's click listener directly with a throwaway view, then pops whatever
        // activity that click started, or null.
        act.adapter.onItemClickListener.onItemClick(act.adapter, new View(act), position);
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void guestCentreRowsOpenTheirTargetsAndClearTheCache() throws Exception {
        act = open();
        // A guest sees the notice and a guest name, and the logout view is hidden.
        assertTrue(guestShown() && header(R.id.vUserName).startsWith("游客"));
        assertEquals("VIP访问全部内容", header(R.id.vUserBrief));
        assertEquals(View.GONE, act.logOutView.getVisibility());
        // Rows 0 to 2 open web pages whose path is the page name; row 3 opens feedback, row 5 a
        // mail intent and row 6 a market intent.
        String[] pages = {"copyright", "privilege", "useragreement"};
        for (int i = 0; i < 3; i++) {
            assertEquals("https://service.example/" + pages[i], clickRow(i).getStringExtra("mUrl"));
        }
        assertEquals(ServiceSuggestActivity.class.getName(), clickRow(3).getComponent().getClassName());
        assertEquals("mailto:support@service.example", clickRow(5).getDataString());
        assertEquals("market://details?id=cn.jalderia.logopro", clickRow(6).getDataString());

        File cached = new File(act.getCacheDir(), "page.bin");
        // A 2048-byte cache file makes the cache row read 2.00KB once showUserInfo recomputes it,
        // since 2048 / 1024 = 2.00.
        Files.write(cached.toPath(), new byte[2048]);
        act.showUserInfo(LoginUtils.getUserInfo());
        assertEquals("2.00KB", act.adapter.getItem(7).getBrief());
        // Row 7 deletes the cache files, shows the cleaned toast and resets the brief to 0B.
        clickRow(7);
        assertFalse(cached.exists());
        assertEquals("缓存已清理干净", ShadowToast.getTextOfLatestToast());
        assertEquals("0B", act.adapter.getItem(7).getBrief());

        act.adapter.footerLayout.findViewById(R.id.vBrief).performClick();
        assertEquals("default", ShadowToast.getTextOfLatestToast());

        // The upload shows a count toast and then a success toast; await waits for the last, and
        // showedToast checks that both appeared.
        act.uploadTrackingData();
        await(() -> "埋点上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("1 条数据") && ShadowToast.showedToast("埋点上传成功"));
    }

    private void login() throws Exception {
        // Clicks the header login button, picks the first item in the choice dialog, and waits
        // until the guest notice is gone.
        act.adapter.headerLayout.findViewById(R.id.button).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        await(() -> !guestShown());
    }

    @Test
    public void loginShowsProfileAndVipLineThenLogoutAndWriteOff() throws Exception {
        act = open();
        login();
        assertTrue(LoginUtils.isLoggedIn() && header(R.id.vUserName).startsWith("微信用户"));
        assertEquals("VIP访问全部内容", header(R.id.vUserBrief));
        assertEquals(View.VISIBLE, act.logOutView.getVisibility());

        // buyLifetime records a lifetime purchase on the server, and the header brief then changes
        // to the lifetime line.
        LoginUtilsTest.buyLifetime(act, backend);
        await(() -> header(R.id.vUserBrief).equals("永久会员"));
        act.adapter.headerLayout.findViewById(R.id.userTexture).performClick();
        assertEquals(VipActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // Calls the logout listener directly; signing out clears the login and brings the guest
        // header back.
        act.logOutView.clickListener.onClick(act.logOutView);
        await(this::guestShown);
        assertFalse(LoginUtils.isLoggedIn());
        assertEquals(View.GONE, act.logOutView.getVisibility());

        login();
        // Row 4 adds a confirm dialog fragment; idling commits it so it can be found, and
        // confirming deletes the account and signs out.
        clickRow(4);
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) act.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DialogFragment).findFirst().get();
        dialog.getDialog().findViewById(R.id.vSure).performClick();
        await(this::guestShown);
        assertEquals("账号信息已删除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginUtils.isLoggedIn());
    }

    // A write-off answered after its screen was left still signs the app out of the removed account.
    @Test
    public void writeOffAnsweredAfterLeavingStillSignsOut() throws Exception {
        act = open();
        login();
        // The second UserActivity makes the request and is destroyed at once, so the answer is
        // handled with no live screen.
        ActivityController<UserActivity> leaving = Robolectric.buildActivity(UserActivity.class).setup();
        leaving.get().requestCancelAccount();
        leaving.pause().stop().destroy();
        await(() -> !LoginUtils.isLoggedIn());
        assertFalse(LoginUtils.isLoggedIn());
    }
}
