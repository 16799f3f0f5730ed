/*
 * Remembers the last accepted click time for each View in a weak map, so an entry goes away with
 * its view.
 */
package cn.jalderia.baselibrary.utils;

import android.os.SystemClock;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 防重复点击：同一 View 在间隔内的再次点击视为快速点击
 */
public class ClickUtils {
    private static final Map<View, Long> LAST_CLICKS = new WeakHashMap<>();

    public static boolean isFastClick(View view) {
        return isFastClickWithin(view, 500);
    }

    public static synchronized boolean isFastClickWithin(View view, long interval) {
        long now = SystemClock.elapsedRealtime();
        Long last = LAST_CLICKS.get(view);
        // A fast click does not update the stored time. For example, with 500 ms, clicks at 1000,
        // 1300 and 1600 give false, true and false.
        if (last != null && now - last < interval) return true;
        LAST_CLICKS.put(view, now);
        return false;
    }
}
