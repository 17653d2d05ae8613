/*
 * Watches main-thread smoothness by registering itself with Choreographer and comparing the
 * timestamps of consecutive frames. init must run first: it works out the frame interval from the
 * display refresh rate, reads the skip-warning limit, and posts the first callback. Each doFrame
 * posts the next one, so monitoring continues once started. Both hidden-API lookups go through
 * reflection and fall back to defaults (60 Hz, 30 frames) on failure. printStack separately dumps
 * every thread's stack to the log.
 */
package com.yy.mobile.util.smoothness;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Choreographer;
import android.view.Display;

import com.unionyy.coverage_lib.CoverageLogger;
import com.yy.mobile.util.log.FastDateFormat;
import com.yy.mobile.util.log.MLog;

import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class Smoothness implements Choreographer.FrameCallback {
    public static boolean DEBUG = true;
    private static final FastDateFormat sDateFormat = FastDateFormat.getInstance("kk:mm:ss.SSS");
    private static Smoothness sSmoothness;
    private static int sSkippedFrameWarningLimit;
    private long mFrameIntervalNanos;
    private long mLastFrameTime;
    private long mLastTimeMillis;

    static {
        CoverageLogger.Log("com/yy/mobile/util/smoothness/Smoothness:<clinit>:()V");
    }

    public static synchronized Smoothness getInstance() {
        if (sSmoothness == null) {
            sSmoothness = new Smoothness();
        }
        return sSmoothness;
    }

    public void init() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // At 60 Hz this is 1e9 / 60, which truncates to 16,666,666 ns per frame.
                this.mFrameIntervalNanos = (long) (1.0E9f / getRefreshRate());
                initSystemProperties();
                postFrameCallback();
                if (DEBUG && !MLog.isLogLevelAboveVerbose()) {
                    MLog.verbose("Smoothness", "Init interval:%d skipLimit:%d", this.mFrameIntervalNanos, sSkippedFrameWarningLimit);
                }
            }
        } catch (Throwable th) {
            MLog.error("Smoothness", "Init error.", th);
        }
    }

    private void initSystemProperties() {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            // Reads the hidden SystemProperties.getInt through reflection, with 30 as the default
            // when the property is unset.
            sSkippedFrameWarningLimit = (Integer) cls.getMethod("getInt", String.class, int.class).invoke(cls, "debug.choreographer.skipwarning", 30);
        } catch (Exception e) {
            MLog.error("Smoothness", "Init SystemProperties error.", e);
            sSkippedFrameWarningLimit = 30;
        }
    }

    private float getRefreshRate() {
        try {
            Class<?> cls = Class.forName("android.hardware.display.DisplayManagerGlobal");
            Object displayManager = cls.getMethod("getInstance").invoke(cls);
            Object displayInfo = cls.getMethod("getDisplayInfo", int.class).invoke(displayManager, Display.DEFAULT_DISPLAY);
            return Class.forName("android.view.DisplayInfo").getField("refreshRate").getFloat(displayInfo);
        } catch (Exception e) {
            MLog.error("Smoothness", "Init getRefreshRate error.", e);
            return 60.0f;
        }
    }

    protected void postFrameCallback() {
        Choreographer.getInstance().postFrameCallback(this);
    }

    public void doFrame(long frameTimeNanos) {
        // On the first frame mLastFrameTime is 0, so diff is 0 and no warning can fire.
        long diff = this.mLastFrameTime == 0 ? 0 : frameTimeNanos - this.mLastFrameTime;
        this.mLastFrameTime = frameTimeNanos;
        if (diff > this.mFrameIntervalNanos) {
            // Example: a 600 ms gap at a 16,666,666 ns interval gives 36 frames, which is at least
            // the default 30 and so logs a warning.
            long skippedFrames = diff / this.mFrameIntervalNanos;
            if (skippedFrames >= sSkippedFrameWarningLimit) {
                // mLastTimeMillis is the wall-clock time of the previous callback, which is
                // roughly when the stall began.
                MLog.warn("Smoothness", "Skipped %d frames! The application may be doing too much work on its main thread.LastTime is %s", skippedFrames, sDateFormat.format(this.mLastTimeMillis));
            }
        }
        this.mLastTimeMillis = System.currentTimeMillis();
        // A Choreographer frame callback runs only once, so it has to be posted again for each
        // frame.
        postFrameCallback();
    }

    public void printStack() {
        Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
        for (StackTraceElement[] traces : allStackTraces.values()) {
            // Each thread's stack is wrapped in a Throwable so the logger prints it as a trace;
            // thread names are not logged.
            Throwable error = new Throwable("");
            error.setStackTrace(traces);
            MLog.error("Smoothness", "printStack", error);
        }
    }
}
