// Stand-in for the cloud PDK's worker pool.
package com.huawei.hiai.cloudpdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadPoolManager {
    private static final int THREADS = 4;
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ExecutorService mFixedPool = Executors.newFixedThreadPool(THREADS);

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void fixedExecute(Runnable runnable) {
        if (runnable != null) {
            mFixedPool.execute(runnable);
        }
    }
}
