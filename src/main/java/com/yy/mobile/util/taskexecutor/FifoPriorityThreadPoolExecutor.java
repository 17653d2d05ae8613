/*
 * A fixed pool of poolSize threads with an unbounded FIFO queue, its threads named by a prefix.
 * After each task, afterExecute finds any throwable the task ended with, including one held inside
 * a submitted future. It then logs or rethrows that throwable according to the chosen strategy.
 */
package com.yy.mobile.util.taskexecutor;

import com.yy.mobile.util.log.MLog;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A fixed-size pool whose tasks run first in, first out.
 */
public class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor {

    /** What becomes of a throwable that a task ends with. */
    public enum UncaughtThrowableStrategy {
        LOG,
        THROW
    }

    private final UncaughtThrowableStrategy mUncaughtThrowableStrategy;

    public FifoPriorityThreadPoolExecutor(int poolSize, UncaughtThrowableStrategy uncaughtThrowableStrategy, String threadNamePrefix) {
        // Core and maximum are both poolSize and the queue is unbounded, so the pool never grows
        // past poolSize and extra tasks wait in order.
        super(poolSize, poolSize, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory(threadNamePrefix));
        mUncaughtThrowableStrategy = uncaughtThrowableStrategy;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        // submit wraps a task in a FutureTask that keeps its throwable, so t is null here and get
        // on the finished future recovers it. Cancelled futures are skipped, because get would
        // throw on them.
        if (t == null && r instanceof Future && ((Future<?>) r).isDone() && !((Future<?>) r).isCancelled()) {
            try {
                ((Future<?>) r).get();
            } catch (ExecutionException e) {
                t = e.getCause();
            } catch (InterruptedException e) {
                // Restores the interrupt status that the exception cleared.
                Thread.currentThread().interrupt();
            }
        }
        if (t == null) {
            return;
        }
        if (mUncaughtThrowableStrategy == UncaughtThrowableStrategy.THROW) {
            // Throwing here ends the worker thread, and the pool replaces it for later tasks.
            throw new RuntimeException("Task threw", t);
        }
        MLog.error("FifoPriorityThreadPoolExecutor", "Task threw", t);
    }

    /** Names each thread its prefix and a number. */
    public static class DefaultThreadFactory implements ThreadFactory {
        private final String mPrefix;
        private final AtomicInteger mThreadNum = new AtomicInteger();

        public DefaultThreadFactory(String prefix) {
            mPrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            // The counter starts at 0, so a prefix of pool- gives pool-0, pool-1 and so on.
            return new Thread(r, mPrefix + mThreadNum.getAndIncrement());
        }
    }
}
