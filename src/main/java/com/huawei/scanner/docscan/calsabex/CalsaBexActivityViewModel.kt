/*
 * Counts the time since the view model was created, minus the time spent paused. Each pause
 * records a timestamp, and the following resume adds the gap since that timestamp. For example,
 * created at 0 s, paused at 10 s, resumed at 15 s and read at 20 s gives 15 s.
 */
package com.huawei.scanner.docscan.calsabex

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel

/**
 * 统计页面停留时长，不计暂停期间
 */
class CalsaBexActivityViewModel : ViewModel(), LifecycleObserver {
    private val startTime = System.currentTimeMillis()
    private var pausedDuration: Long = 0
    private var pauseStartTime: Long = -1L

    fun getElapsedTime(): Long {
        return System.currentTimeMillis() - startTime - pausedDuration
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        pauseStartTime = System.currentTimeMillis()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // The first resume arrives while pauseStartTime is still -1, so nothing is added.
        if (pauseStartTime > 0) {
            pausedDuration += System.currentTimeMillis() - pauseStartTime
        }
    }
}
