/*
 * Limits how often the add-shortcut tip appears in "qr_code" mode and times its auto dismissal.
 * shouldShowTopTip returns true for every other mode. For "qr_code" it defers to
 * checkTipEligibility, which makes a negative answer permanent in tipHandled, rejects when the
 * shortcut is already pinned, and otherwise applies a per-day and count rule kept in preferences.
 * startAutoDismissTimer and cancelAutoDismiss share one dismissJob on the injected UI scope.
 */
package com.huawei.scanner.mode.main.toplib

import android.text.format.DateFormat
import android.text.format.DateUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ShortcutUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * 此类用于二维码Mode减少TopTip弹窗的控制
 *
 */
class TopTipShowController : KoinComponent {
    companion object {
        private const val KEY_LAST_SHOW_TOP_TIP_TIME: String = "last_show_add_shortcut_tip_time"
        private const val KEY_LAST_SHOW_TOP_TIP_COUNTS: String = "last_show_add_shortcut_tip_counts"
        private const val DURATION_TOP_TIP_AUTO_DISMISS = 3000L

        private const val MAX_COUNTS: Long = 3

        private const val INITIAL_COUNTS: Long = 0

        private const val COUNT_INCREMENT: Long = 1
    }

    /**
     * Once set to true, this flag is never reset for this instance. A positive answer is not
     * cached, though, so a second eligible call re-runs shouldShowTipToday.
     */
    private var tipHandled: Boolean = false

    private var dismissJob: Job? = null

    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    /**
     *  判断二维码tips今日是否可以显示
     */
    private fun shouldShowTipToday(): Boolean {
        // The default 0 is the epoch, whose date differs from today, so a first run passes the
        // same-day check. Dates are formatted in the local time zone, so "today" is a local
        // calendar day.
        val lastShownTime =
                PreferenceUtil.readLong(KEY_LAST_SHOW_TOP_TIP_TIME, INITIAL_COUNTS)
        val now = System.currentTimeMillis()

        // If the tip was already shown today, this returns false without touching the counter, so
        // a second call on the same day is rejected.
        if (DateFormat.format("yyyy-MM-dd", lastShownTime).toString() == DateFormat.format(
                        "yyyy-MM-dd",
                        now
                ).toString()
        ) {
            return false
        }

        val lastCounts = PreferenceUtil.readLong(
                KEY_LAST_SHOW_TOP_TIP_COUNTS,
                INITIAL_COUNTS,
        )
        // 计算当前时间与上次显示时间跨度
        val timeDiff = now - lastShownTime

        // Example: the count goes 0→1→2→3 over three days with a show each day. On the fourth day,
        // count 3 with a one-day gap returns false. The time is written only on a show, so the gap
        // is measured from the last show.
        return when {
            // 如果小于3次，则显示
            lastCounts < MAX_COUNTS -> {
                PreferenceUtil.writeLong(
                        KEY_LAST_SHOW_TOP_TIP_COUNTS,
                        lastCounts + COUNT_INCREMENT
                )
                PreferenceUtil.writeLong(KEY_LAST_SHOW_TOP_TIP_TIME, now)

                true
            }

            // 如果已达3次，且跨度超过30天，则显示
            timeDiff > DateUtils.DAY_IN_MILLIS * 30 -> {
                PreferenceUtil.writeLong(KEY_LAST_SHOW_TOP_TIP_COUNTS, INITIAL_COUNTS)
                PreferenceUtil.writeLong(KEY_LAST_SHOW_TOP_TIP_TIME, now)

                true
            }

            else -> {
                false
            }
        }
    }

    private fun checkTipEligibility(): Boolean {
        return when {
            tipHandled -> {
                false
            }

            // A pinned "QrCodeScanShortcut" blocks the tip for the rest of this instance's life.
            ShortcutUtil.isShortcutPinned(BaseAppUtil.getAppContext(), "QrCodeScanShortcut") -> {
                tipHandled = true
                false
            }

            !shouldShowTipToday() -> {
                tipHandled = true

                false
            }

            else -> true
        }
    }

    /**
     * 取消自动消失计时器
     */
    fun cancelAutoDismiss() {
        // Cancelling stops a pending callback; dismissJob keeps its reference to the cancelled
        // job.
        dismissJob?.cancel()
    }

    /**
     * 判断目前的模式是否能够弹出顶部快捷tips
     */
    fun isModeTipAllowed(mCurrentModeName: String, option: Int): Boolean {
        // Example: ("qr_code", 2) gives false and ("text", 2) gives true. Codes 0, 1, 3, 4, 6 and
        // 9 are always allowed, and any other code is rejected.
        return when (option) {
            2 -> {
                // 二维码Mode从二维码切换到其他Mode时不弹
                "qr_code" != mCurrentModeName
            }

            0, 1, 3, 4, 6, 9 -> true

            else -> false
        }
    }

    /**
     * 判断当前模式是否适用顶部TIP
     *
     * @param mCurrentModeName 功能模式枚举值
     * @return true代表需要显示, false代表无需显示
     */
    fun shouldShowTopTip(mCurrentModeName: String): Boolean {
        Logger.logInfo("TopTipShowController", "isShowTopTip")
        return when (mCurrentModeName) {
            "qr_code" -> this.checkTipEligibility()
            else -> true
        }
    }

    /**
     * 自动消失
     */
    fun startAutoDismissTimer(mCurrentModeName: String, onDismissCallBack: () -> Unit) {
        // No timer is started outside "qr_code". Any earlier job is cancelled first, so at most
        // one callback is pending, and it fires on uiScope 3000 ms later unless cancelled.
        if ("qr_code" == mCurrentModeName) {
            dismissJob?.cancel()

            dismissJob = uiScope.launch {
                delay(DURATION_TOP_TIP_AUTO_DISMISS)

                onDismissCallBack()
            }
        }
    }

}
