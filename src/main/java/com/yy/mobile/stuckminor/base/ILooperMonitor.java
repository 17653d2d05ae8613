/*
 * A looper watcher's operations: listeners for message times and for overlong messages, then start
 * and stop.
 */
package com.yy.mobile.stuckminor.base;

import android.content.Context;

public interface ILooperMonitor {
    void setMsgListener(IMsgListener listener);

    void setANRListener(Context context, IANRListener listener, long timeoutMs, Thread thread);

    void start();

    void stop();
}
