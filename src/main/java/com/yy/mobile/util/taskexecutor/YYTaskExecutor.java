package com.yy.mobile.util.taskexecutor;

public class YYTaskExecutor {

    /** A task that the executor runs. */
    public interface RunnableEx extends Runnable {
    }

    /** Runs the task on the IO pool. */
    public static void execute(Runnable runnable) {
        YYTaskExecutorHelper.INSTANCE.getIOThreadPool().execute(runnable);
    }
}
