/*
 * Sends a text-completion analytics event as JSON through BasicReporter, with the current capture
 * scene as mode and the keyguard state as unlock. Word-count reports are accepted and ignored.
 */
package com.huawei.scanner.textaction

import com.huawei.hitouch.textdetectmodule.reporter.TextDetectBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.keyguard.engine.KeyguardEngine
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class TextCompleteReporter : TextDetectBigDataReporter, KoinComponent {

    private val opsReporterLazy: Lazy<HiAnalyticsReporterManager> = inject()

    override fun reportTextComplete() {
        val context = BaseAppUtil.getAppContext()
        val eventId = ScanConfig.ReportEventId.HIAI_TEXT_COMPLETE.code
        val jsonObject = JSONObject()
        jsonObject.put("mode", BasicReporter.captureScene)
        val keyguardEngine = get<KeyguardEngine>()
        // The value is "yes" only when KeyguardEngine reports that the device is not locked;
        // otherwise it is "no".
        jsonObject.put("unlock", if (keyguardEngine.isLocked()) "no" else "yes")
        BasicReporter.reportEventWithJson(context, eventId, jsonObject)
    }

    override fun reportNumberOfWords(wordSegInfo: String?) {}
}
