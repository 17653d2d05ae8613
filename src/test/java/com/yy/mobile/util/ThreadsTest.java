/*
 * Robolectric tests for threading and monitoring helpers. They check that each
 * YYTaskExecutorHelper pool runs tasks on threads named with its prefix and that the FIFO
 * executor's LOG strategy logs a task's throwable. They also check main-thread and async dispatch
 * timing, LooperMonitorUtil's message, cost and stall reports, Smoothness skipped-frame logging,
 * the core count cached in CommonPref, and the PerfLog web report. Main-looper timing is driven by
 * shadowOf(...).idleFor; real background threads are awaited with latches, bounded gets or
 * polling.
 */
package com.yy.mobile.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.guid.GuidFactory;
import com.yy.mobile.stuckminor.LooperMonitorUtil;
import com.yy.mobile.util.log.PerfLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.smoothness.Smoothness;
import com.yy.mobile.util.taskexecutor.FifoPriorityThreadPoolExecutor;
import com.yy.mobile.util.taskexecutor.HardwareUtil;
import com.yy.mobile.util.taskexecutor.YYTaskExecutorHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ThreadsTest {

    @Before
    public void setUp() {
        BasicConfig.getInstance().setAppContext(RuntimeEnvironment.getApplication());
        BasicConfig.getInstance().setDebuggable(true);
    }

    private static String threadOf(ExecutorService pool) throws Exception {
        // Runs a task on the pool and returns its thread's name, failing if no answer comes within
        // 10 seconds.
        return pool.submit(() -> Thread.currentThread().getName()).get(10, TimeUnit.SECONDS);
    }

    @Test
    public void poolsRunTasksOnTheirNamedThreads() throws Exception {
        YYTaskExecutorHelper helper = YYTaskExecutorHelper.INSTANCE;
        assertTrue(threadOf(helper.getIOThreadPool()).startsWith("YYTask-io-"));
        assertTrue(threadOf(helper.getNormalPool()).startsWith("YYTask-normal-"));
        assertTrue(threadOf(helper.getComputePool()).startsWith("YYTask-compute-"));
        assertTrue(threadOf(helper.getSinglePool()).startsWith("YYTask-single-"));
        assertTrue(threadOf(helper.getGiftSinglePool()).startsWith("YYTask-gift-single-"));

        // One worker, names prefixed "t-", and the LOG strategy for throwables.
        FifoPriorityThreadPoolExecutor logging = new FifoPriorityThreadPoolExecutor(1, FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG, "t-");
        logging.submit(() -> {
            throw new IllegalStateException("boom");
        });
        // The single worker takes tasks in FIFO order, so by the time this second task answers the
        // throwing one has finished and its log exists. The follow-up task still runs on thread
        // t-0.
        assertEquals("t-0", threadOf(logging));
        assertTrue(ShadowLog.getLogsForTag("FifoPriorityThreadPoolExecutor").get(0).msg.contains("boom"));
        logging.shutdown();
    }

    @Test
    public void dispatchRunsOnMainAfterDelayAndOffMainAsync() throws Exception {
        List<String> ran = new CopyOnWriteArrayList<>();
        SafeDispatchHandlerUtil.runOnMainThread(() -> ran.add("main"), 100);
        SafeDispatchHandlerUtil.runOnMainThread(() -> ran.add("now"));
        // The paused main looper runs only what is due: after 99 ms the immediate task has run but
        // the 100 ms one has not; one more millisecond runs it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(99));
        assertEquals(List.of("now"), ran);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("now", "main"), ran);

        CountDownLatch done = new CountDownLatch(2);
        long start = System.nanoTime();
        SafeDispatchHandlerUtil.runOnAsyncThread(() -> {
            // Appends the thread name plus whether at least 200 ms (200000000 ns) passed, so a
            // correct run yields, for example, "YYTask-single-1true".
            ran.add(Thread.currentThread().getName() + (System.nanoTime() - start >= 200_000_000L));
            done.countDown();
        }, 200);
        SafeDispatchHandlerUtil.runOnAsyncThread(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // The immediate async task only counts down and adds nothing, so index 2 is always the
        // delayed task's entry.
        assertTrue(ran.get(2), ran.get(2).matches("YYTask-single-\\d+true"));
    }

    @Test
    public void looperMonitorReportsMessagesAndStalls() throws Exception {
        HandlerThread thread = new HandlerThread("watched");
        thread.start();
        Handler handler = new Handler(thread.getLooper());
        List<String> msgs = new CopyOnWriteArrayList<>();
        List<String> msgs2 = new CopyOnWriteArrayList<>();
        List<String> anrs = new CopyOnWriteArrayList<>();
        // Every step is posted to one handler thread, so start, each listener switch, the sleep,
        // pause and stop all run in this order on the watched looper.
        handler.post(() -> LooperMonitorUtil.start(RuntimeEnvironment.getApplication(),
                (msg, stack) -> anrs.add(msg + stack[0] + stack[1]), (msg, cost) -> msgs.add(msg)));
        handler.post(() -> { });
        handler.post(() -> LooperMonitorUtil.setMsgListener((msg, cost) -> msgs2.add(cost + "")));
        // Sleeping 5300 ms inside one message is long enough to produce the single stall report
        // checked below.
        handler.post(() -> sleep(5300));
        handler.post(LooperMonitorUtil::pause);
        handler.post(() -> { });
        handler.post(LooperMonitorUtil::stop);
        handler.post(() -> LooperMonitorUtil.setMsgListener((msg, cost) -> msgs.add("after stop")));
        handler.post(() -> { });
        CountDownLatch done = new CountDownLatch(1);
        handler.post(done::countDown);
        assertTrue(done.await(30, TimeUnit.SECONDS));
        thread.quit();

        // The first listener sees one message before it is replaced, and the listener set after
        // stop never receives "after stop".
        assertEquals(1, msgs.size());
        assertTrue(msgs.get(0).startsWith(">>>>> Dispatching"));
        assertEquals(3, msgs2.size());
        // Entry 1 of the second listener's costs belongs to the sleeping message, so it is at
        // least 5300 ms; after pause no further costs arrive.
        assertTrue(Long.parseLong(msgs2.get(1)) >= 5300);
        assertEquals(1, anrs.size());
        // The stall report joins the message with the first two stack frames, which must name
        // sleep.
        assertTrue(anrs.get(0), anrs.get(0).contains("sleep"));
    }

    /**
     * Wraps the checked InterruptedException so the method can be used inside Runnable lambdas.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void smoothnessWatchesFramesAndPrintsStacks() {
        // Robolectric runs a paused choreographer's frame when the clock has moved on
        ShadowChoreographer.setPaused(true);
        // With 16 ms between frames for 3 seconds, no skipped frame is logged.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Smoothness.getInstance().init();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the first frame has none before it to measure from, and the later ones come on time
        assertFalse(ShadowLog.getLogsForTag("Smoothness").toString().contains("Skipped"));
        // Frames 2 seconds apart must produce a "Skipped" log line.
        ShadowChoreographer.setFrameDelay(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ShadowLog.getLogsForTag("Smoothness").toString().contains("Skipped"));
        ShadowLog.clear();
        long now = SystemClock.uptimeNanos();
        // Calling doFrame directly: 10 ms ahead logs nothing, while the next frame time is 2
        // seconds later (2010000000 − 10000000 ns) and is logged as skipped.
        Smoothness.getInstance().doFrame(now + 10_000_000L);
        assertTrue(ShadowLog.getLogsForTag("Smoothness").isEmpty());
        Smoothness.getInstance().doFrame(now + 2_010_000_000L);
        assertTrue(ShadowLog.getLogsForTag("Smoothness").toString().contains("Skipped"));
        Smoothness.getInstance().printStack();
        // printStack writes more than one line under the same tag.
        assertTrue(ShadowLog.getLogsForTag("Smoothness").size() > 1);
    }

    @Test
    public void cpuCoresAreCountedAndKept() {
        // Counts the host's cpuN entries; HardwareUtil must report the same number and cache it in
        // CommonPref under "CpuCoreCount".
        int cores = new File("/sys/devices/system/cpu/").listFiles(f -> f.getName().matches("cpu[0-9]+")).length;
        assertEquals(cores, HardwareUtil.getCpuCoreCount());
        assertEquals(cores, CommonPref.instance().getInt("CpuCoreCount", -1));
    }

    @Test
    public void perfWebLogReachesThePerfSdk() throws Exception {
        PerfLog.init(42L, "13800000000");
        PerfLog.webLog("page", "slow");
        long deadline = System.currentTimeMillis() + 10_000;
        // The report is written off the calling thread, so this polls every 20 ms for up to 10
        // seconds until a PerfSDK log appears.
        while (ShadowLog.getLogsForTag("PerfSDK").isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        String report = ShadowLog.getLogsForTag("PerfSDK").get(0).msg;
        assertTrue(report, report.contains("scode=50062") && report.contains("uid=42") && report.contains("phoneNum=13800000000"));
        // The device ID in the report must equal GuidFactory's GUID, and the extra fields appear
        // as a map string.
        assertTrue(report, report.contains("devId=" + GuidFactory.getInstance().getGuid()) && report.contains("info={page=slow}"));
    }
}
