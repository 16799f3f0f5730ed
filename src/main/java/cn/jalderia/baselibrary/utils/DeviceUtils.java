/*
 * Reads device identifiers. getDeviceId reads the Android ID from secure settings through the app
 * context, and getImei tries the telephony device ID first, falling back to getDeviceId.
 */
package cn.jalderia.baselibrary.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;

/**
 * 设备标识
 */
public class DeviceUtils {

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        return Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * IMEI 取不到（无权限或系统不再提供）时用设备 ID
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImei(Context context) {
        try {
            // Without the phone-state permission this throws SecurityException; a null or empty
            // result also falls through to the Android ID.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (!TextUtils.isEmpty(imei)) return imei;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return getDeviceId();
    }
}
