/*
 * One shared ScheduledTask that runs a task once on YYTaskExecutorHelper's single pool after a
 * delay in milliseconds.
 */
package com.yy.mobile.util.asynctask;

import com.yy.mobile.util.taskexecutor.YYTaskExecutorHelper;

import java.util.concurrent.TimeUnit;

public class ScheduledTask {
    private static final ScheduledTask sInstance = new ScheduledTask();

    public static ScheduledTask getInstance() {
        return sInstance;
    }

    /** Runs the task on the single pool after the delay. */
    public void scheduledDelayed(Runnable runnable, long delayMs) {
        // The pool is looked up on each call, and the returned future is dropped.
        YYTaskExecutorHelper.INSTANCE.getSinglePool().schedule(runnable, delayMs, TimeUnit.MILLISECONDS);
    }
}
