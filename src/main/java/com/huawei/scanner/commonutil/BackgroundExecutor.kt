package com.huawei.scanner.commonutil

import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * BackgroundExecutor is a thread pool executor;
 * it creates threads to handle incoming requests, if all the threads are busy,
 * requests wait in an unbounded queue. Rejected requests are handled by an AbortPolicy.
 */
class BackgroundExecutor {
    /**
     * Companion state, so every BackgroundExecutor instance shares one pool.
     */
    companion object {
        private val cpuCount = Runtime.getRuntime().availableProcessors()
        /**
         * Example: 4 CPUs gives 5 core threads. Once they are busy, tasks wait in the unbounded
         * queue.
         */
        private val corePoolSize = cpuCount + 1
        private val maximumPoolSize = cpuCount * 2 + 1
        private val executor: ThreadPoolExecutor =
            ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                1L, TimeUnit.SECONDS,
                LinkedBlockingQueue(),
                Executors.defaultThreadFactory(),
                ThreadPoolExecutor.AbortPolicy()
            )
    }

    /**
     * Executes the given runnable at some time in the future.
     *
     * @param runnable the task to run
     */
    fun execute(runnable: Runnable) {
        // Under AbortPolicy a rejected task throws RejectedExecutionException to the caller.
        executor.execute(runnable)
    }
}
