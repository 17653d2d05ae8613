package com.yy.mobile.ui.widget.photoView.log;

import com.unionyy.coverage_lib.CoverageLogger;

/**
 * Static entry point for sets and gets a {@link Logger}. Default logger
 * {@link LoggerDefault} will be used if you do not provide specific.
 */
public final class LogManager {

    static {
        CoverageLogger.Log("com/yy/mobile/ui/widget/photoView/log/LogManager:<clinit>:()V");
    }

    private static Logger sLogger = new LoggerDefault();

    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static Logger getLogger() {
        return sLogger;
    }
}
