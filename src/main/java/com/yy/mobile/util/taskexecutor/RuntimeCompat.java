package com.yy.mobile.util.taskexecutor;

public class RuntimeCompat {

    /** The CPU core count, at least 2, so that half of it still makes a pool. */
    public static int calculateBestThreadCount() {
        return Math.max(2, HardwareUtil.getCpuCoreCount());
    }
}
