// Stand-in for the Umeng common SDK's helpers: whether this process is the app's main process.
package com.umeng.commonsdk.utils;

import android.content.Context;

import app.integration.SdkInitializer;

public class UMUtils {
    public static boolean isMainProgress(Context context) {
        String name = SdkInitializer.getProcessName(context);
        return name == null || name.equals(context.getPackageName());
    }
}
