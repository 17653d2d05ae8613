/*
 * Stand-in for the perf SDK, which reports to a server that is not here: it writes each report it
 * gets to logcat (its scode, fields and info items) and answers the callback.
 */
package com.yy.mobile.perf;

import android.util.Log;

import com.yy.mobile.perf.loggable.model.CommonLogData;
import com.yy.mobile.util.log.OnLogResultCB;

import java.util.concurrent.atomic.AtomicLong;

public class PerfSDK {
    private static final PerfSDK sInstance = new PerfSDK();
    private final AtomicLong mToken = new AtomicLong();

    public static PerfSDK instance() {
        return sInstance;
    }

    public void reportCommonLog(CommonLogData data, OnLogResultCB callback) {
        Log.i("PerfSDK", "reportCommonLog " + data);
        if (callback != null) {
            callback.onLogResult(true, data, mToken.incrementAndGet());
        }
    }
}
