// Replaces an obfuscated utilcode class (t = AppUtils.getAppVersionName): hands on to the real library.
package com.blankj.utilcode.util;

public class b_2 {
    public static String t() {
        return AppUtils.getAppVersionName();
    }
}
