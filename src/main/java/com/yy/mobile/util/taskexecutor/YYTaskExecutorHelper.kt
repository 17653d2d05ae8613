/*
 * Builds process-wide executors once, when the object is first accessed, and hands them out
 * through read-only getters. Three FifoPriorityThreadPoolExecutor pools are sized from
 * RuntimeCompat.calculateBestThreadCount(): the IO pool receives the full count, while the normal
 * and compute pools each receive half. Each pool uses the THROW strategy for uncaught task errors
 * when BasicConfig reports a debuggable build, and LOG otherwise. Two single-thread scheduled
 * executors keep general work and gift-queue work each running in order. Thread name prefixes tell
 * the pools apart.
 */
package com.yy.mobile.util.taskexecutor

import com.yy.mobile.config.BasicConfig
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadPoolExecutor

object YYTaskExecutorHelper {
    private val CORE_SIZE = RuntimeCompat.calculateBestThreadCount()
    private val sIOThreadPool = FifoPriorityThreadPoolExecutor(
            CORE_SIZE,
            if (BasicConfig.getInstance().isDebuggable) FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.THROW else FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG,
            "YYTask-io-")
    /**
     * Uses integer division, so a count of 5 gives 2 threads and a count of 1 gives 0.
     */
    private var sThreadPool = FifoPriorityThreadPoolExecutor(
            CORE_SIZE / 2,
            if (BasicConfig.getInstance().isDebuggable) FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.THROW else FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG,
            "YYTask-normal-")
    private var sComputeThreadPool = FifoPriorityThreadPoolExecutor(
            CORE_SIZE / 2,
            if (BasicConfig.getInstance().isDebuggable) FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.THROW else FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG,
            "YYTask-compute-")

    private var singleThreadPool: ScheduledExecutorService

    // 礼物队列的线程池
    private var giftSingleThreadPool: ScheduledExecutorService

    /**
     * Runs after the pool initializers above and assigns the two scheduled executors, which are
     * declared without initial values.
     */
    init {
        singleThreadPool = Executors.newSingleThreadScheduledExecutor(FifoPriorityThreadPoolExecutor.DefaultThreadFactory("YYTask-single-"))
        giftSingleThreadPool = Executors.newSingleThreadScheduledExecutor(FifoPriorityThreadPoolExecutor.DefaultThreadFactory("YYTask-gift-single-"))
    }

    /**
     * The IO, compute and normal pools are exposed as ThreadPoolExecutor, so callers see only that
     * type's methods.
     */
    val IOThreadPool: ThreadPoolExecutor
        get() = sIOThreadPool

    val computePool: ThreadPoolExecutor
        get() = sComputeThreadPool

    val normalPool: ThreadPoolExecutor
        get() = sThreadPool

    val singlePool: ScheduledExecutorService
        get() = singleThreadPool

    val giftSinglePool: ScheduledExecutorService
        get() = giftSingleThreadPool
}
