package com.yy.mobile.util;

import com.yy.mobile.util.log.MLog;

import java.io.Closeable;

public class CloseUtils {

    /** Closes a stream that may be null, logging a failure instead of throwing it. */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable t) {
            MLog.error("CloseUtils", t);
        }
    }
}
