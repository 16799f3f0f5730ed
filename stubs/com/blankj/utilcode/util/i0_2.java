// Replaces an obfuscated utilcode class (f = Utils.init): hands on to the real library.
package com.blankj.utilcode.util;

import android.app.Application;

public class i0_2 {
    public static void f(Application app) {
        Utils.init(app);
    }
}
