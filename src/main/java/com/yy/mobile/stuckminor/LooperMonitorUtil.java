/*
 * Keeps one looper monitor per thread in a ThreadLocal, so each thread's monitor is created,
 * configured and stopped from that same thread. start creates the monitor on first use, passes
 * 5000 and the calling thread to setANRListener, attaches the message listener and starts it. The
 * setters, stop and pause act only on a monitor that already exists on the calling thread. stop
 * also drops the monitor so the next start builds a new one, while pause keeps it.
 */
package com.yy.mobile.stuckminor;

import android.content.Context;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.stuckminor.base.IANRListener;
import com.yy.mobile.stuckminor.base.ILooperMonitor;
import com.yy.mobile.stuckminor.base.IMsgListener;
import com.yy.mobile.stuckminor.loopermintor.LooperMonitor;

public class LooperMonitorUtil {

    private static final ThreadLocal<ILooperMonitor> sThreadLocal = new ThreadLocal<>();


    private static ILooperMonitor getInstance() {
        return getInstance(0);
    }

    /**
     * Only flag 0 is handled, and any other flag returns null.
     */
    private static ILooperMonitor getInstance(int flag) {
        ILooperMonitor monitor = null;
        switch (flag) {
            case 0:
                monitor = sThreadLocal.get();
                if (monitor == null) {
                    monitor = new LooperMonitor();
                    sThreadLocal.set(monitor);
                }
                break;
        }
        return monitor;
    }

    /**
     * 设置消息监听
     */
    public static void setMsgListener(IMsgListener listener) {
        ILooperMonitor monitor = sThreadLocal.get();
        if (monitor == null) {
            return;
        }
        monitor.setMsgListener(listener);
    }

    public static void setAnrListener(IANRListener listener) {
        ILooperMonitor monitor = sThreadLocal.get();
        if (monitor == null) {
            return;
        }
        // Takes the context from BasicConfig, unlike start, which uses the context it is given.
        monitor.setANRListener(BasicConfig.getInstance().getAppContext(), listener, 5000, Thread.currentThread());
    }

    public static void start(Context context, IANRListener listener, IMsgListener msgPrinter) {
        ILooperMonitor monitor = getInstance();
        // Passes the calling thread, which is the same thread that owns this ThreadLocal entry.
        monitor.setANRListener(context, listener, 5000, Thread.currentThread());
        monitor.setMsgListener(msgPrinter);
        monitor.start();
    }

    /**
     * 主动停止记录
     */
    public static void stop() {
        ILooperMonitor monitor = sThreadLocal.get();
        if (monitor == null) {
            return;
        }
        monitor.stop();
        // After removal the setters do nothing, and the next start creates a fresh LooperMonitor.
        sThreadLocal.remove();
    }

    /**
     * 停止记录，可以重新监控。
     */
    public static void pause() {
        ILooperMonitor monitor = sThreadLocal.get();
        if (monitor == null) {
            return;
        }
        // The entry is kept, so a later start on this thread reconfigures and restarts the same
        // monitor.
        monitor.stop();
    }
}
