package com.yy.mobile.util.taskexecutor.smartdns;

import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.concurrent.Executor;

/**
 * Runs the GSLB service's tasks through YYTaskExecutor.
 */
public class GSLBDnsExecutor implements Executor {

    @Override
    public void execute(Runnable command) {
        YYTaskExecutor.execute(command);
    }
}
