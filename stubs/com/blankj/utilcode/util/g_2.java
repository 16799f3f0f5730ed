// Replaces an obfuscated utilcode class (n = SizeUtils.dp2px, D = px2sp, E = sp2px): hands on to the real library.
package com.blankj.utilcode.util;

public class g_2 {
    public static int n(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static float D(float px) {
        return SizeUtils.px2sp(px);
    }

    public static float E(float sp) {
        return SizeUtils.sp2px(sp);
    }
}
