/*
 * Sends analytics for object-recognition results. reportIdentifyingReturnedResults emits one
 * HIAI_IDENTIFY_RETURN_RESULTS event. On OptbPreset devices it goes out as an event report with
 * the keyguard state, and on other devices as a common report with card style and type. It then
 * calls reportResult, which adds a HIVOICE_MODE_OBJECT_RESULT event only in large-screen mode on
 * non-OptbPreset devices. The constructor's source feeds only that second event; the first uses
 * the source inside objectReportData.
 */
package com.huawei.scanner.module

import com.huawei.hitouch.objectsheetcontent.reporter.ObjectBigDataReporter
import com.huawei.hitouch.objectsheetcontent.reporter.ObjectReportData
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.reporting.ReportParams
import com.huawei.scanner.keyguard.engine.KeyguardEngine
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class HiAiObjectReporter(private val source: String) : ObjectBigDataReporter, KoinComponent {
    private val opsReporter: HiAnalyticsReporterManager by inject()

    override fun reportIdentifyingReturnedResults(
        objectReportData: ObjectReportData,
        isResultShown: Boolean
    ) {
        // Both values are null when petalViewBean is null.
        val cardStyle = objectReportData.petalViewBean?.cardStyle
        val cardType = objectReportData.petalViewBean?.cardType
        if (DeviceConfig.isOptbPreset()) {
            BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.HIAI_IDENTIFY_RETURN_RESULTS.code,
                JSONObject().apply {
                    put("mode", BasicReporter.captureScene)
                    // Category and loading time go out as strings here but as numbers in
                    // reportResult.
                    put("category", objectReportData.category.toString())
                    put("name", objectReportData.name)
                    put("source", objectReportData.source)
                    put("loadingtime", objectReportData.loadingTime.toString())
                    // Reports "no" while the keyguard is locked and "yes" once it is unlocked.
                    put("unlock", if (get<KeyguardEngine>().isLocked()) "no" else "yes")
                    put("model", objectReportData.windowMode)
                }
            )
        } else {
            BasicReporter.reportCommonWithJson(
                BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.HIAI_IDENTIFY_RETURN_RESULTS.code,
                JSONObject().apply {
                    put("mode", BasicReporter.captureScene)
                    put("category", objectReportData.category.toString())
                    put("name", objectReportData.name)
                    put("source", objectReportData.source)
                    put("loadingtime", objectReportData.loadingTime.toString())
                    // With org.json, putting a null value removes the key, so a missing card style
                    // or type leaves the field out rather than writing null.
                    put("style", cardStyle)
                    put("cardType", cardType)
                    put("model", objectReportData.windowMode)
                }
            )
        }
        // Called on both branches; reportResult applies its own device checks.
        reportResult(objectReportData.category,
            objectReportData.name,
            source,
            cardStyle,
            cardType,
            objectReportData.loadingTime,
        )
    }

    private fun reportResult(category: Int, name: String?, source: String,
                             style: String?, cardType: String?, timeCost: Long) {
        // On OptbPreset devices this never fires, so they send only the event-style report above.
        if (BaseAppUtil.isLargeScreenMode() && !DeviceConfig.isOptbPreset()) {
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.HIVOICE_MODE_OBJECT_RESULT.code, JSONObject().apply {
                    put("result", 1)
                    // Narrowed from Long with toInt(), which keeps the low 32 bits: 1500L stays
                    // 1500, but values past Int.MAX_VALUE would wrap.
                    put("loadingtime", timeCost.toInt())
                    put("category", category)
                    put("name", name)
                    put("source", source)
                    put("transactionid", BaseAppUtil.getEntryTag())
                    // The boolean flag is sent as 1 or 0.
                    put("adjust",
                        if (ReportParams.adjust) 1
                        else 0
                    )
                    put("style", style)
                    put("cardType", cardType)
                })
        }
    }

    override fun reportNoticeNewCardShow() { }

    override fun reportLeavePanel(time: Long) { }

    override fun reportPanelScroll(isTop: Boolean, isBottom: Boolean) { }
}
