package com.yy.mobile.util.log.logger.printer;

import android.util.Log;

/**
 * Writes a line to logcat at the level that the first letter of {@code level} names (V, D, I, W, E).
 */
public class AndroidPrinter {

    public static void log(String level, String tag, Throwable throwable, String msg) {
        int priority;
        switch (level == null || level.isEmpty() ? 'I' : level.charAt(0)) {
            case 'V':
                priority = Log.VERBOSE;
                break;
            case 'D':
                priority = Log.DEBUG;
                break;
            case 'W':
                priority = Log.WARN;
                break;
            case 'E':
                priority = Log.ERROR;
                break;
            default:
                priority = Log.INFO;
        }
        Log.println(priority, tag, throwable == null ? msg : msg + '\n' + Log.getStackTraceString(throwable));
    }
}
