/*
 * Decides whether quick pay is in a negative state, meaning the user left the page very soon after
 * entering it. Fields held in memory cover a single quick exit, which stays valid for 10 seconds.
 * Preferences cover repeated quick exits less than an hour apart. setPageEnterTime must run before
 * onPageExit, which NegativeAwarenessReceiver triggers, so the interval is measured from a real
 * entry. isNegative checks the continuous state first and then the single one, and it always
 * returns false on demo versions. reset clears both kinds of state.
 */
package com.huawei.scanner.quickpay.awareness

import com.huawei.base.log.Logger
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.quickpay.report.QuickPayReporter
import com.huawei.scanner.quickpay.wx.DemoVersionHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NegativeStatusManager : KoinComponent {

    private val negativeStatsLazy: Lazy<QuickPayReporter> = inject()
    private val policyLazy: Lazy<DemoVersionHelper> = inject()
    private val negativeStats by negativeStatsLazy
    private val policy by policyLazy

    /**
     * Stays 0 until setPageEnterTime runs, so an exit without a recorded entry gives a huge
     * interval and is never counted as negative.
     */
    private var pageEnterTime = 0L
    private var exitTime = 0L
    private var negativeFlag = false

    /**
     * Returns true only when the stored continuous flag is set and the last negative time is at
     * most 3,600,000 ms ago. Example: a stored time 59 minutes old gives true, while 61 minutes
     * clears both preferences so the expired state is gone.
     */
    private fun checkContinuousNegative(): Boolean {
        val currentTime = System.currentTimeMillis()
        val lastNegativeTime = getLastNegativeTime()
        val isContinuousNegativeStored = isContinuousNegativeStored()
        var isContinuousNegative = false
        if (isContinuousNegativeStored) {
            if (currentTime - lastNegativeTime <= 3600000L) {
                Logger.logInfo("NegativeStatus", "now is continuous negative status")
                negativeStats.reportContinuousInterceptStart()
                isContinuousNegative = true
            } else {
                setContinuousNegativeStatus(false)
                setLastNegativeTime(0)
            }
        }
        return isContinuousNegative
    }

    /**
     * A quick exit counts for 10,000 ms after exitTime; after that the flag is cleared, so later
     * calls return false until the next quick exit.
     */
    private fun checkNegativeStatus(): Boolean {
        if (negativeFlag && System.currentTimeMillis() - exitTime <= 10000L) {
            Logger.logInfo("NegativeStatus", "now is negative status")
            negativeStats.reportSingleInterceptStart()
            return true
        }
        negativeFlag = false
        return negativeFlag
    }

    private fun setContinuousNegativeStatus(status: Boolean) {
        Logger.logInfo("NegativeStatus", "Set Continuous Negative Status: $status")
        PreferenceUtil.writeBooleanFlag("quick_pay_continuous_negative_status", status)
    }

    private fun setLastNegativeTime(time: Long) {
        Logger.logInfo("NegativeStatus", "setLastNegativeTime: $time")
        PreferenceUtil.writeLong("last_negative_time", time)
    }

    /**
     * A stored time of 0 means no earlier negative, so the first one only records its time.
     * Example: quick exits at 0 s and 1800 s give an interval of 1,800,000 ms, which is at most
     * 3,600,000 ms, so the continuous flag is set.
     */
    private fun recordNegativeEntry() {
        val currentNegativeTime = System.currentTimeMillis()
        if (getLastNegativeTime() == 0L) {
            Logger.logInfo("NegativeStatus", "first enter negative status")
            setLastNegativeTime(currentNegativeTime)
            return
        }
        val lastNegativeTime = getLastNegativeTime()
        setLastNegativeTime(currentNegativeTime)
        val continuousNegativeInterval = currentNegativeTime - lastNegativeTime
        if (continuousNegativeInterval <= 3600000L) {
            setContinuousNegativeStatus(true)
            negativeStats.reportContinuousNegative(continuousNegativeInterval)
            Logger.logInfo("NegativeStatus", "continuous negative status")
        }
    }

    private fun isContinuousNegativeStored() =
        PreferenceUtil.readBooleanOrDefault("quick_pay_continuous_negative_status", false)

    private fun getLastNegativeTime() = PreferenceUtil.readLong("last_negative_time", 0L)

    fun isNegative(): Boolean {
        if (policy.isDemoVersion()) {
            return false
        }
        // The || short-circuits, so when the continuous state holds, the single-intercept report
        // is not sent.
        return checkContinuousNegative() || checkNegativeStatus()
    }

    fun reset() {
        setLastNegativeTime(0L)
        setContinuousNegativeStatus(false)
        negativeFlag = false
    }

    fun setPageEnterTime(time: Long) {
        pageEnterTime = time
    }

    fun onPageExit() {
        exitTime = System.currentTimeMillis()
        Logger.logInfo("NegativeStatus", "EXIT_PAGE_TIME:$exitTime")
        // Leaving the page shortly after entering it counts as a negative visit
        negativeFlag = exitTime - pageEnterTime < 2000L
        // Example: entry at 1000 ms and exit at 2500 ms give 1500 ms, which is under 2000 ms, so
        // the visit is recorded as negative and reported.
        if (negativeFlag) {
            recordNegativeEntry()
            negativeStats.reportNegative()
        }
        Logger.logInfo("NegativeStatus", "negative interval time: ${exitTime - pageEnterTime}")
    }
}
