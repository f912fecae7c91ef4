/*
 * Tracks how long the screen has been active, subtracting time spent paused.
 */
package com.huawei.scanner.paperrestore.editview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import org.koin.core.component.KoinComponent

class ExamPaperRestoreViewModel : ViewModel(), LifecycleObserver, KoinComponent {
    private var pausedDuration = 0L
    /**
     * -1 means no pause yet, so the first resume adds nothing.
     */
    private var pauseStartTime: Long = -1
    private val startTime = System.currentTimeMillis()

    /**
     * Example: created at 0 ms, paused at 10000, resumed at 15000, queried at 20000 gives 20000 -
     * 0 - 5000 = 15000.
     */
    fun getElapsedTime(): Long = System.currentTimeMillis() - startTime - pausedDuration

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        pauseStartTime = System.currentTimeMillis()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (pauseStartTime > 0) {
            pausedDuration += System.currentTimeMillis() - pauseStartTime
        }
    }
}
