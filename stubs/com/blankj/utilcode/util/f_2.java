// Replaces an obfuscated utilcode class (a = CloseUtils.closeIO): hands on to the real library.
package com.blankj.utilcode.util;

import java.io.Closeable;

public class f_2 {
    public static void a(Closeable closeable) {
        CloseUtils.closeIO(closeable);
    }
}
