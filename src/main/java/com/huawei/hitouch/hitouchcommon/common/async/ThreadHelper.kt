package com.huawei.hitouch.hitouchcommon.common.async

import com.huawei.scanner.threading.ThreadPoolManager2

class ThreadHelper {
    /**
     * Thread execute
     *
     * @param threadPoolManager threadPoolManager
     * @param runnable runnable
     */
    fun executeRunnable(threadPoolManager: ThreadPoolManager2, runnable: Runnable) {
        // The runnable runs on the pool's threads, not on the caller's thread.
        threadPoolManager.execute(runnable)
    }
}
