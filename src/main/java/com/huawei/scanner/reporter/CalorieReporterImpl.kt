/*
 * Listens to scan state changes and turns them into analytics events through BasicReporter.
 * onModeChanged and onEnabledChanged only record the adjust mode and the unlocked flag.
 * onStyleChanged records the theme style and reports it at once, and onCountChanged reports the
 * count straight away. onMessageReceived combines the recorded style, mode and flag with the
 * window mode into one result event, then resets the mode. The style and flag carry over from one
 * result to the next, but the mode does not.
 */
package com.huawei.scanner.reporter

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.settings2.AdjustMode
import com.huawei.scanner.settings2.ScanStateListener
import com.huawei.scanner.settings2.ThemeStyle
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CalorieReporterImpl : ScanStateListener, KoinComponent {
    private val operationsReporter: HiAnalyticsReporterManager by inject()

    /**
     * Starts as ADJUST and goes back to it after each result event, so a result carries only a
     * mode set since the previous one.
     */
    private var operationType = AdjustMode.ADJUST

    /**
     * Sent as "yes" or "no" in the unlock field; it stays true until onEnabledChanged passes
     * false.
     */
    private var unlocked = true

    private var source = ThemeStyle.JIAN_YUE

    override fun onModeChanged(type: AdjustMode) {
        this.operationType = type
    }

    override fun onStyleChanged(source: ThemeStyle) {
        this.source = source
        val reportData = JSONObject()
        reportData.put("source", this.source.value)
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(), ReportEventId.CALORIE_SHOW_FLOAT_TEXT.code,
            reportData
        )
    }

    override fun onCountChanged(count: Int) {
        val reportData = JSONObject()
        // The count is sent as a string under the key category, so 3 becomes "3".
        reportData.put("category", count.toString())
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(), ReportEventId.CALORIE_UNKNOWN_TOAST.code, reportData
        )
    }

    override fun onEnabledChanged(enabled: Boolean) {
        this.unlocked = enabled
    }

    /**
     * windowMode goes into the model field unchanged; the other three fields come from state kept
     * by the earlier callbacks.
     */
    override fun onMessageReceived(windowMode: String) {
        val unlockRate = if (unlocked) "yes" else "no"
        val reportData = JSONObject()
        reportData.put("category", source.value)
        reportData.put("type", operationType.value)
        reportData.put("unlock", unlockRate)
        reportData.put("model", windowMode)

        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(), ReportEventId.CALORIE_SHOW_RESULT.code, reportData
        )

        // 操作类型上报后置为默认
        operationType = AdjustMode.ADJUST
    }

}
