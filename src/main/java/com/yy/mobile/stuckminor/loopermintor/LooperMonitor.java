/*
 * Times each message a Looper dispatches. start makes this monitor the message-logging Printer of
 * the calling thread's Looper, which prints a line before and after each dispatch. println pairs
 * those lines: a begin line records the time and schedules a watchdog on one shared scheduler
 * thread, and the matching end line cancels it and reports the cost. mMsg and mStartMs are written
 * only in println, and mAnrCheck only in println and stop. Timeout and thread are read at each
 * begin line, and listeners when they fire.
 */
package com.yy.mobile.stuckminor.loopermintor;

import android.content.Context;
import android.os.Looper;
import android.util.Printer;

import com.yy.mobile.stuckminor.base.IANRListener;
import com.yy.mobile.stuckminor.base.ILooperMonitor;
import com.yy.mobile.stuckminor.base.IMsgListener;
import com.yy.mobile.util.taskexecutor.FifoPriorityThreadPoolExecutor;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Watches the Looper of the thread that calls start(): times each dispatched message for the
 * IMsgListener, and tells the IANRListener of a message still running after the timeout.
 */
public class LooperMonitor implements ILooperMonitor, Printer {
    /**
     * One scheduler thread is shared by every LooperMonitor; the factory counts from 0, so its
     * first thread is LooperMonitor-0.
     */
    private static final ScheduledExecutorService sWatchdog =
            Executors.newSingleThreadScheduledExecutor(new FifoPriorityThreadPoolExecutor.DefaultThreadFactory("LooperMonitor-"));

    private volatile IMsgListener mMsgListener;
    private volatile IANRListener mAnrListener;
    private long mTimeoutMs;
    private Thread mThread;
    private Looper mLooper;
    private String mMsg;
    private long mStartMs;
    private ScheduledFuture<?> mAnrCheck;

    @Override
    public void setMsgListener(IMsgListener listener) {
        mMsgListener = listener;
    }

    @Override
    public void setANRListener(Context context, IANRListener listener, long timeoutMs, Thread thread) {
        mAnrListener = listener;
        mTimeoutMs = timeoutMs;
        mThread = thread;
    }

    @Override
    public void start() {
        // Must run on the thread to be watched; on a thread with no Looper nothing is installed.
        mLooper = Looper.myLooper();
        if (mLooper != null) {
            mLooper.setMessageLogging(this);
        }
    }

    @Override
    public void stop() {
        if (mLooper != null) {
            mLooper.setMessageLogging(null);
        }
        // Drops a pending watchdog so no onANR fires for a message still running at stop.
        cancelAnrCheck();
    }

    @Override
    public void println(String x) {
        if (x.startsWith(">>>>>")) {
            mMsg = x;
            mStartMs = System.nanoTime() / 1000000;
            // Captured now, so the watchdog samples this dispatch's thread even if setANRListener
            // changes it later.
            final Thread thread = mThread;
            // Clears a watchdog whose end line never came, so at most one is pending.
            cancelAnrCheck();
            // With a 5000 ms timeout, a message still running at 5000 ms gets onANR with the
            // thread's stack at that moment. One that ends at 4000 ms cancels the watchdog first.
            mAnrCheck = sWatchdog.schedule(new Runnable() {
                @Override
                public void run() {
                    IANRListener listener = mAnrListener;
                    if (listener != null) {
                        // Passes the begin line x, because mMsg may belong to a later message by
                        // then.
                        listener.onANR(x, thread.getStackTrace());
                    }
                }
            }, mTimeoutMs, TimeUnit.MILLISECONDS);
        } else if (x.startsWith("<<<<<") && mMsg != null) {
            cancelAnrCheck();
            IMsgListener listener = mMsgListener;
            if (listener != null) {
                // Cost in ms: a begin at 1000 and an end at 1016 reports 16.
                listener.onMsg(mMsg, System.nanoTime() / 1000000 - mStartMs);
            }
            mMsg = null;
        }
    }

    private void cancelAnrCheck() {
        if (mAnrCheck != null) {
            mAnrCheck.cancel(false);
            mAnrCheck = null;
        }
    }
}
