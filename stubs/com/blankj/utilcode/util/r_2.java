// Replaces an obfuscated utilcode class (k = ToastUtils.showShort): hands on to the real library.
package com.blankj.utilcode.util;

public class r_2 {
    public static void k(String text) {
        ToastUtils.showShort(text);
    }
}
