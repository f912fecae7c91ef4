/*
 * Sends one translation result event built from the stored language choices, the timing, the
 * screen and lock state, and the last known service name. The split value comes from a
 * TranslateStateReporter injected through Koin. serviceName is kept between calls, so each report
 * carries the latest name passed to updateServiceName.
 */
package com.huawei.scanner.mode.translate

import android.os.SystemClock
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig.ReportEventId
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.keyguard.engine.KeyguardEngine
import com.huawei.scanner.util.report.ReportBigDataUtil
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * 单次识别状态上报
 *
 */
class TranslateSessionReporter : KoinComponent {

    private val translateReporter by inject<TranslateStateReporter>()

    /**
     * Callers can read it, but only updateServiceName changes it; it starts empty.
     */
    var serviceName = ""
        private set

    /**
     * 更新服务名称，为空时保持原值
     */
    fun updateServiceName(serviceName: String?) {
        if (serviceName != null) {
            this.serviceName = serviceName
        }
    }

    fun reportTranslationResult(startTime: Long, resultCode: Int, failedType: String, windowMode: String) {
        // Both indices default to 0 when nothing is stored.
        val originLanguage = PreferenceUtil.readInt("ar_translate_origin_language", 0)
        val targetLanguage = PreferenceUtil.readInt("ar_translate_target_language", 0)
        val mediaType = if (BasicReporter.picMode) "pic" else
            "camera"

        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
            ReportEventId.TRANSLATION_RESULT_USAGE.code, JSONObject().apply {
                put("transmode", mediaType)
                put("originLang", originLanguage.toString())
                // targetLang is sent one above the stored index while originLang is sent as
                // stored, so stored values of 0 and 0 are reported as "0" and "1".
                put("targetLang", (targetLanguage+1).toString())
                // loadingtime subtracts startTime from SystemClock.currentThreadTimeMillis(),
                // which is a per-thread CPU time clock.
                put("loadingtime", SystemClock.currentThreadTimeMillis()-startTime)
                put("result", resultCode)
                put("reason", failedType)
                put("operation", ReportBigDataUtil.getTranslateOrientation())
                put("fold", BasicReporter.isSplitScreen(BaseAppUtil.getAppContext()))
                put("split", translateReporter.getSplitState())
                // unlock is "no" while the keyguard engine reports locked, otherwise "yes".
                put("unlock", if (get<KeyguardEngine>().isLocked()) "no" else "yes")
                put("service", serviceName)
                put("model", windowMode)
            })
    }
}
