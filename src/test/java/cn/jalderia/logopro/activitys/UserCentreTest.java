package cn.jalderia.logopro.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.integration.SdkInitializer;
import backend.BackendServer;
import cn.jalderia.baselibrary.utils.LoadingDialogManager;
import cn.jalderia.logopro.R;
import config.ConfigHelper;
import http.HttpClient;

@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @Test
    public void webPageLoadsFromTheServerAndBackCloses() {
        System.setProperty(HttpClient.SERVER_PROPERTY, "http://127.0.0.1:9");
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewAct.class).putExtra("mUrl", "https://service.example/privilege");
            WebViewAct act = Robolectric.buildActivity(WebViewAct.class, intent).setup().get();
            assertEquals("http://127.0.0.1:9/privilege", shadowOf((WebView) act.findViewById(R.id.webview_detail)).getLastLoadedUrl());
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
        act.switchButton.performClick();
        assertTrue(ConfigHelper.getBoolean("LOGO_PRO_SERVICE_PUSH", false));
        SdkInitializer.initUmeng(app);
        assertFalse(app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).contains("device_token"));
        act.switchButton.performClick();
        SdkInitializer.initUmeng(app);
        assertTrue(app.getSharedPreferences("umeng_push", Context.MODE_PRIVATE).contains("device_token"));
    }
}
