package com.android.sdk.ad.common.utils;

import android.util.Log;

/**
 * The ad module's log. Messages take {} placeholders filled from the arguments in order; extra
 * arguments are appended, missing ones leave the placeholder, and a trailing Throwable is logged
 * with its stack trace.
 */
public final class LogUtils {

    private static final String TAG = "SDKAd";

    public static void info(String format, Object... args) {
        Log.i(TAG, format(format, args), throwable(args));
    }

    public static void error(String format, Object... args) {
        Log.e(TAG, format(format, args), throwable(args));
    }

    /**
     * Only the last argument counts, and only when it is a Throwable; otherwise Log gets null.
     */
    private static Throwable throwable(Object[] args) {
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            return (Throwable) args[args.length - 1];
        }
        return null;
    }

    private static String format(String format, Object... args) {
        StringBuilder sb = new StringBuilder();
        int argIndex = 0;
        int from = 0;
        int count = args == null ? 0 : args.length;
        // Stops when either placeholders or arguments run out. Example: ("a {} b {}", 1) gives "a
        // 1 b {}".
        for (int at; (at = format.indexOf("{}", from)) >= 0 && argIndex < count; from = at + 2) {
            sb.append(format, from, at).append(args[argIndex++]);
        }
        sb.append(format.substring(from));
        // Leftover arguments follow, space-separated: ("x", 1, 2) gives "x 1 2". Leftover
        // Throwables are not printed; a trailing one goes out as the stack trace.
        for (; argIndex < count; argIndex++) {
            if (!(args[argIndex] instanceof Throwable)) {
                sb.append(' ').append(args[argIndex]);
            }
        }
        return sb.toString();
    }
}
