// Replaces an obfuscated utilcode class (j = DeviceUtils.getSDKVersionName): hands on to the real library.
package com.blankj.utilcode.util;

public class i_2 {
    public static String j() {
        return DeviceUtils.getSDKVersionName();
    }
}
