/*
 * Logs the elapsed time between successive stages of named use cases. It keeps the last stage time
 * for each use case in a concurrent map.
 */
package com.huawei.scanner.perf

import com.huawei.base.log.Logger
import java.util.concurrent.ConcurrentHashMap

/**
 * 通用性能打点工具类
 */
class PerformanceTracker() {
    private val stageStartTimes = ConcurrentHashMap<String, Long>()

    fun finishTracking(useCase: String, stage: String) {
        recordStage(useCase, stage)
        stageStartTimes.remove(useCase)
    }

    fun recordStage(useCase: String, stage: String) {
        val currentTime = System.currentTimeMillis()
        if (!stageStartTimes.containsKey(useCase)) {
            Logger.logInfo(TAG, "$useCase $stage tracking")
        } else {
            // Example: stages at 1000 ms and then 1250 ms log "cost 250 ms". The first stage of a
            // use case only logs "tracking".
            val startTime = stageStartTimes[useCase] ?: currentTime
            Logger.logInfo(TAG, "$useCase $stage : cost ${currentTime - startTime} ms")
        }
        stageStartTimes[useCase] = currentTime
    }

    companion object {
        private const val TAG = "PerformanceTracker"
    }
}
