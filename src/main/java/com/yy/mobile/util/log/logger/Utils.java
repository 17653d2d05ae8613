/*
 * Small logging helpers: message formatting that falls back to the raw text, null-safe string
 * comparison, a thread label for log lines, and creation of a log file with its parent
 * directories, where a creation failure is sent as a perf log.
 */
package com.yy.mobile.util.log.logger;

import android.os.Looper;

import com.unionyy.coverage_lib.CoverageLogger;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.PerfLog;
import com.yy.mobile.util.log.logger.printer.AndroidPrinter;

import java.io.File;
import java.io.IOException;

public class Utils {

    static {
        CoverageLogger.Log("com/yy/mobile/util/log/logger/Utils:<clinit>:()V");
    }

    public static String createMessage(String message, Object... args) {
        try {
            // Formatting is skipped without arguments, so a message with a literal % is not
            // parsed; if formatting throws, the unformatted message is returned and the error is
            // printed only in debuggable builds.
            return (args == null || args.length == 0) ? message : String.format(message, args);
        } catch (Exception e) {
            if (BasicConfig.getInstance().isDebuggable()) {
                AndroidPrinter.log("E/:", "Utils format error:", e, message);
            }
            return message;
        }
    }

    public static Boolean isEmpty(String line) {
        return line == null || line.equals("");
    }
    public static boolean equal(String a, String b) {
        return equal(a, b, false);
    }

    public static boolean equal(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            // Two nulls count as equal; one null never equals a string.
            return a == null && b == null;
        } else {
            if (ignoreCase) {
                return a.equalsIgnoreCase(b);
            } else {
                return a.equals(b);
            }
        }
    }


    private static Thread mainThread;

    public static String getCurrentThreadName() {
        // The main thread is looked up once and cached; if no main looper is available, the lookup
        // is retried on later calls.
        if (mainThread == null) {

            Looper looper = Looper.getMainLooper();
            if (looper != null) {
                mainThread = looper.getThread();
            }
        }
        Thread thread = Thread.currentThread();
        if (mainThread == thread) {
            return "main";
        }
        if (thread.getName() == null || thread.getName().length() == 0) {
            return String.valueOf(thread.getId());
        }
        return thread.getName();
    }

    /**
     * Returns true only when this call created the file; returns false for null, for an existing
     * file or for a failed creation.
     */
    public static boolean ensureFileExist(File file) {
        if (file != null && !file.exists()) {
            new File(file.getParent()).mkdirs();
            try {
                file.createNewFile();
                return true;
            } catch (IOException e) {
                // report the failure
                PerfLog.webLog("mlog", "ensureFileExist createNewFile " + e.getMessage()) ;
            }
        }
        return false;
    }
}
