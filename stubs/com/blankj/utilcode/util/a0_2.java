// Replaces an obfuscated utilcode class (e = ScreenUtils.getScreenWidth): hands on to the real library.
package com.blankj.utilcode.util;

public class a0_2 {
    public static int e() {
        return ScreenUtils.getScreenWidth();
    }
}
