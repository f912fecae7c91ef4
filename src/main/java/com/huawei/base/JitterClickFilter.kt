package com.huawei.base

import android.view.View
import com.huawei.base.log.Logger
import java.time.Clock
import kotlin.math.abs

/**
 * Filters out jittered clicks
 *
 */
abstract class JitterClickFilter(
    private val jitterThreshold: Long? = null,
    private val isUpdateLastClickMillsEveryTime: Boolean = true
) : View.OnClickListener {
    companion object {
        private const val TAG = "JitterClickFilterListener"

        // jitter threshold: 300ms
        private const val JITTER_LATENCY_THRESHOLD = 300L
    }

    // last click mills
    private var lastClickMills = 0L

    /**
     * A click counts only when more than the threshold separates it from the last recorded click.
     * With 300 ms, clicks at 0 and 250 ms keep only the first. abs also accepts a gap across a
     * backward clock change.
     */
    private fun isClickValid(): Boolean {
        // get current time
        val currentClickMills = Clock.systemUTC().millis()
        val finalThreshold = jitterThreshold ?: JITTER_LATENCY_THRESHOLD
        // determine whether the current click is valid according to the interval between the last click and this click
        val isValid = abs(currentClickMills - lastClickMills) > finalThreshold
        // if isUpdateLastClickMillsEveryTime is true or the click is valid, the lastClickMills will be updated
        if (isUpdateLastClickMillsEveryTime || isValid) {
            // Recording rejected clicks too means taps every 200 ms stay rejected until a pause
            // longer than the threshold.
            lastClickMills = currentClickMills
        }
        return isValid
    }

    override fun onClick(v: View?) {
        Logger.logInfo(TAG, "onClick")
        if (isClickValid()) {
            // do callback on single tap
            onSingleTap()
        } else {
            // log error
            Logger.logError(TAG, "click too quick!")
        }
    }

    /**
     * Callback after single tap
     */
    abstract fun onSingleTap()
}
