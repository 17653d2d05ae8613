/*
 * Routes runnables either to the main thread, through one shared handler bound to the main looper,
 * or to a background scheduler, each with an optional delay in milliseconds.
 */
package com.yy.mobile.util;

import android.os.Looper;

import com.unionyy.coverage_lib.CoverageLogger;
import com.yy.mobile.util.asynctask.ScheduledTask;

/**
 * <p>Easy manager of multiple threads.<p/>
 *
 */
public class SafeDispatchHandlerUtil {
    static {
        CoverageLogger.Log("com/yy/mobile/util/SafeDispatchHandlerUtil:<clinit>:()V");
    }

    private static SafeDispatchHandler sMainHandler = new SafeDispatchHandler(Looper.getMainLooper());

    public static void runOnMainThread(Runnable r, long delayMs) {
        sMainHandler.postDelayed(r, delayMs);
    }

    public static void runOnMainThread(Runnable r) {
        sMainHandler.post(r);
    }

    public static void runOnAsyncThread(Runnable r, long delayMs) {
        ScheduledTask.getInstance().scheduledDelayed(r, delayMs);
    }

    public static void runOnAsyncThread(Runnable r) {
        // A zero delay makes the task run as soon as the scheduler allows.
        ScheduledTask.getInstance().scheduledDelayed(r, 0L);
    }
}
