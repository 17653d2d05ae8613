/*
 * Routes log calls to AndroidPrinter with a level prefix whose first letter picks the logcat
 * priority. Verbose and debug are written only while BasicConfig's flag is set, and the flag is
 * read on each call. Info, warn and error always write. Messages are built by Utils.createMessage
 * from a format and its arguments.
 */
package com.yy.mobile.util.log;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.logger.Utils;
import com.yy.mobile.util.log.logger.printer.AndroidPrinter;

/**
 * Logs to logcat. A debuggable build writes every level, any other build info and above.
 */
public class MLog {

    /**
     * Returns the debuggable flag as it is; the next method returns its negation.
     */
    public static boolean isLogLevelAboveDebug() {
        return BasicConfig.getInstance().isDebuggable();
    }

    public static boolean isLogLevelAboveVerbose() {
        return !BasicConfig.getInstance().isDebuggable();
    }

    public static void verbose(String tag, String format, Object... args) {
        // The message is built inside the check, so a build that is not debuggable skips the
        // formatting too.
        if (BasicConfig.getInstance().isDebuggable()) {
            AndroidPrinter.log("V/", tag, null, Utils.createMessage(format, args));
        }
    }

    public static void debug(String tag, String format, Object... args) {
        if (BasicConfig.getInstance().isDebuggable()) {
            AndroidPrinter.log("D/", tag, null, Utils.createMessage(format, args));
        }
    }

    public static void info(String tag, String format, Object... args) {
        AndroidPrinter.log("I/", tag, null, Utils.createMessage(format, args));
    }

    public static void warn(String tag, String format, Object... args) {
        AndroidPrinter.log("W/", tag, null, Utils.createMessage(format, args));
    }

    public static void error(String tag, String msg) {
        AndroidPrinter.log("E/", tag, null, msg);
    }

    /**
     * AndroidPrinter appends the throwable's stack trace after the message.
     */
    public static void error(String tag, String format, Throwable t, Object... args) {
        AndroidPrinter.log("E/", tag, t, Utils.createMessage(format, args));
    }

    public static void error(String tag, Throwable t) {
        AndroidPrinter.log("E/", tag, t, "");
    }
}
