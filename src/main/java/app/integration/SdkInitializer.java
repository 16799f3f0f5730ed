/*
 * Sets up third-party services at app start. preInit does light setup: Umeng pre-init, config
 * loading, the utility library and the shared HTTP client. initUmeng then completes Umeng
 * analytics and share keys and, unless a config flag is set, push registration. Push setup also
 * gives WebView a per-process data directory and, in the main process only, registers each phone
 * maker's push channel. getProcessName backs the per-process check, and preInit initializes the
 * ConfigHelper that initUmeng later queries for its push flag.
 */
package app.integration;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import cn.jalderia.baselibrary.utils.LogUtils;

import com.blankj.utilcode.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.socialize.PlatformConfig;

import http.HttpClient;

import network.OkHttpClientManager;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.mezu.MeizuRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

import channel.ChannelReader;

import config.ConfigHelper;

public class SdkInitializer {
    /**
     * Finds this process's name by matching its pid in the running-process list; returns null for
     * a null context, a missing ActivityManager or no match.
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
            if (runningAppProcessInfo.pid == android.os.Process.myPid()) {
                return runningAppProcessInfo.processName;
            }
        }
        return null;
    }

    public static void initUmeng(Context context) {
        if (context == null) {
            return;
        }
        // Analytics and push share this one init call, so the push secret is passed here even when
        // push setup below is skipped.
        UMConfigure.init(context, "YOUR_UMENG_APP_KEY", ChannelReader.getChannel(context, "default"), 1, "YOUR_UMENG_MESSAGE_SECRET");
        UMConfigure.setLogEnabled(false);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setWeixin("YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
        // Both share platforms use the app's file provider authority to hand files to the other
        // app.
        PlatformConfig.setWXFileProvider("cn.jalderia.logopro.fileprovider");
        PlatformConfig.setQQFileProvider("cn.jalderia.logopro.fileprovider");
        // Push setup is skipped when the push service flag is set.
        if (ConfigHelper.getBoolean("LOGO_PRO_SERVICE_PUSH", false)) {
            return;
        }
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.setPullUpEnable(true);
        // Registration completes asynchronously; the callbacks only log the outcome, and the
        // device token is not stored here.
        pushAgent.register(new UPushRegisterCallback() {
            @Override
            public void onFailure(String errCode, String errDesc) {
                LogUtils.debug("deviceToken", "推送注册失败：errCode:" + errCode + ",errDesc:" + errDesc);
            }

            @Override
            public void onSuccess(String deviceToken) {
                LogUtils.info("deviceToken", "推送注册成功：deviceToken：" + deviceToken);
            }
        });
        // Runs in every process that gets past the push flag check, giving each non-main process
        // its own WebView data directory.
        setWebViewDataSuffix(context);
        // Vendor channels register only in the main process, so secondary processes do not repeat
        // them.
        if (UMUtils.isMainProgress(context)) {
            registerVendorPush(context);
        }
    }

    public static void setWebViewDataSuffix(Context context) {
        String processName;
        // From Android 9 on, processes may not share one WebView data directory, so any process
        // named differently from the main package gets its process name as a suffix; the main
        // process and a null name keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && (processName = getProcessName(context)) != null && !"cn.jalderia.logopro".equals(processName)) {
            try {
                // This throws if WebView was already used in this process, and that failure is
                // ignored, leaving the default directory.
                WebView.setDataDirectorySuffix(processName);
            } catch (Exception unused) {
            }
        }
    }

    public static void preInit(Context context) {
        UMConfigure.preInit(context, "YOUR_UMENG_APP_KEY", ChannelReader.getChannel(context, "default"));
        ConfigHelper.getInstance(context).init();
        Utils.init((Application) context.getApplicationContext());
        // The application context is cast to Application, and init returns the object on which
        // setClient installs a default OkHttp client.
        HttpClient.getInstance().init((Application) context.getApplicationContext()).setClient(OkHttpClientManager.createDefaultClient(context));
    }

    /**
     * Each maker's channel takes its own app id and key, except the Huawei and vivo calls, which
     * pass none.
     */
    public static void registerVendorPush(Context context) {
        MiPushRegistar.register(context, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        HuaWeiRegister.register((Application) context.getApplicationContext());
        MeizuRegister.register(context, "YOUR_MEIZU_APP_ID", "YOUR_MEIZU_APP_KEY");
        OppoRegister.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        VivoRegister.register(context);
    }
}
