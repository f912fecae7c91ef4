/*
 * Keeps the last mode name passed to recordMode, readable from any thread, and logs each call.
 */
package com.huawei.scanner.feature.tracker

import android.app.Activity
import com.huawei.base.log.Logger

/**
 * Remembers the mode the scanner switched to last.
 */
object ModeTracker {
    private const val TAG = "ModeTracker"

    /**
     * Volatile, so a name written on one thread is seen on others without locking.
     */
    @Volatile
    var lastModeName: String? = null
        private set

    @JvmStatic
    fun recordMode(activity: Activity?, modeName: String?) {
        // activity only feeds this log line; a null activity prints as null.
        Logger.logInfo(TAG, "recordMode: $modeName in ${activity?.javaClass?.simpleName}")
        lastModeName = modeName
    }
}
