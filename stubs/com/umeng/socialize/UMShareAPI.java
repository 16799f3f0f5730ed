// Stand-in for the Umeng share SDK's sign-in through WeChat or QQ: no platform is reached; a platform that
// PlatformConfig set up answers on the main thread with this install's profile on it (uid, name, iconurl).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    public static final String WEIXIN = "WEIXIN";
    public static final String QQ = "QQ";
    private final Context context;

    public interface AuthListener {
        void onComplete(String platform, Map<String, String> profile);

        void onError(String platform, Throwable error);
    }

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static UMShareAPI get(Context context) {
        return new UMShareAPI(context);
    }

    public void getPlatformInfo(Activity activity, String platform, AuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (PlatformConfig.APP_IDS.get(platform) == null) {
                listener.onError(platform, new IllegalStateException(platform + " is not set up"));
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
            String uid = prefs.getString(platform, null);
            if (uid == null) {
                uid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(platform, uid).apply();
            }
            Map<String, String> profile = new HashMap<>();
            profile.put("uid", uid);
            // Nothing reaches WeChat or QQ. The display name is a fixed label plus the first four
            // characters of the stored uid, and the icon url is always empty.
            profile.put("name", (WEIXIN.equals(platform) ? "微信用户" : "QQ用户") + uid.substring(0, 4));
            profile.put("iconurl", "");
            listener.onComplete(platform, profile);
        });
    }

    /**
     * This stub leaves the method empty. In the SDK, this call is what passes the platform's
     * sign-in result back to the listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
