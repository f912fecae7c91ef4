// Stand-in for the HiAI TTS worker thread.
package com.huawei.hiai.tts.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TtsSdkThreadPool {
    private static final TtsSdkThreadPool INSTANCE = new TtsSdkThreadPool();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private TtsSdkThreadPool() {
    }

    public static TtsSdkThreadPool getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            mExecutor.execute(runnable);
        }
    }
}
