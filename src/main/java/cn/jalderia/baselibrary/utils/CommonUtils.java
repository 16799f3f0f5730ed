/*
 * Static Android helpers for the rest of the library. They decode a bitmap at a reduced sample
 * size, print a colour as hex text, read storage, screen and top-activity state, and launch the
 * mail and store intents. Both intents go through startOrToast, which shows a toast when no
 * installed app can handle them.
 */
package cn.jalderia.baselibrary.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.blankj.utilcode.util.Utils;

import java.util.List;

/**
 * 常用工具
 */
public class CommonUtils {

    /**
     * 按目标尺寸取 2 的幂采样率解码图片，避免加载过大的位图
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size into outWidth and outHeight, without allocating any
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles the sample size while the halved image would still cover both requested sizes.
        // For example, a 4000x3000 file with 1000x1000 requested reaches 2 (2000x1500 still fits),
        // then stops because 3000/4 = 750 is under 1000.
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static String colorToHex(int color) {
        // Masks off the alpha byte so that only RGB prints, as six uppercase hex digits; for
        // example 0x80FF8000 gives #FF8000.
        return String.format("#%06X", color & 0xFFFFFF);
    }

    public static void contactUs(String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        // The intent is started from the application context, not an activity, so it needs
        // NEW_TASK.
        startOrToast(Utils.getApp(), intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), "未找到邮件应用");
    }

    public static void rateApp(Context context) {
        // The market: link points at this app's own package name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        startOrToast(context, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), "未找到应用市场");
    }

    /**
     * Starting an intent that no installed app handles throws ActivityNotFoundException; this
     * turns it into a short toast with failMessage.
     */
    private static void startOrToast(Context context, Intent intent, String failMessage) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(context, failMessage);
        }
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static float getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isTopActivity(Context context, String activityName) {
        // Asks for at most one task, the foreground one. The suffix match accepts either a simple
        // or a fully qualified class name.
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        ComponentName top = tasks.isEmpty() ? null : tasks.get(0).topActivity;
        return top != null && top.getClassName().endsWith(activityName);
    }
}
