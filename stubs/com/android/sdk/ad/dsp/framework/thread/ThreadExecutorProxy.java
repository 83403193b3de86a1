/*
 * Stand-in for the in-house DSP ad SDK, which is not in this tree: its utilities do their real
 * work; the ad service itself has no ad.
 */
package com.android.sdk.ad.dsp.framework.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutorProxy {
    private static ExecutorService sExecutor;

    public static synchronized void buildInstance() {
        if (sExecutor == null) {
            sExecutor = Executors.newCachedThreadPool();
        }
    }

    public static void execute(Runnable task) {
        buildInstance();
        sExecutor.execute(task);
    }
}
