/*
 * Ten static entry points cover the verbose, debug, info, warn and error levels, each taking a tag
 * and message and optionally a Throwable. The bodies are empty, so arguments, null ones included,
 * are ignored, and calls from LogoFileUtils produce nothing.
 */
package cn.jalderia.baselibrary.utils;

/**
 * Logging facade. Output is disabled, so every method is a no-op.
 */
public class LogUtils {

    public static void verbose(String tag, String msg) {
    }

    public static void verbose(String tag, String msg, Throwable tr) {
    }

    public static void debug(String tag, String msg) {
    }

    public static void debug(String tag, String msg, Throwable tr) {
    }

    public static void info(String tag, String msg) {
    }

    public static void info(String tag, String msg, Throwable tr) {
    }

    public static void warn(String tag, String msg) {
    }

    public static void warn(String tag, String msg, Throwable tr) {
    }

    public static void error(String tag, String msg) {
    }

    public static void error(String tag, String msg, Throwable tr) {
    }
}
