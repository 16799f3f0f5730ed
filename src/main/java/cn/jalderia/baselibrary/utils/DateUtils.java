/*
 * Formats the current time, or a timestamp in seconds, with the caller's pattern in the default
 * locale; each call builds its own SimpleDateFormat.
 */
package cn.jalderia.baselibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化
 */
public class DateUtils {

    public static String formatNow(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /**
     * @param seconds 秒级时间戳
     */
    public static String formatDate(long seconds, String pattern) {
        // Date takes milliseconds, hence seconds times 1000.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }
}
