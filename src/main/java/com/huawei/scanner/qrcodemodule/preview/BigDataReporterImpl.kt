/*
 * Turns code-scan events into JSON payloads and sends each one through BasicReporter under a
 * numeric event ID. The IDs are 3014 for a successful scan, 3015 when the result card is shown,
 * and 3016 when the card is clicked. Each method builds a fresh JSONObject, logs it at debug level
 * and reports it with the application context. Nothing is shared between calls.
 */
package com.huawei.scanner.qrcodemodule.preview

import com.huawei.base.log.logDebug
import com.huawei.hitouch.codescanbottomsheet.bigdata.QrCodeBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 扫码结果的大数据上报接口实现
 *
 */
class BigDataReporterImpl : QrCodeBigDataReporter, KoinComponent {
    private val opsReporter by inject<HiAnalyticsReporterManager>()

    override fun reportScanningSuccess(
        loadingTime: Long,
        qrCodeType: String?,
        triggerType: String?,
        sourceType: String?,
        windowMode: String?
    ) {
        // loadingTime is stored as a string, so 1500 becomes "1500". A null qrCodeType,
        // triggerType or windowMode drops that key, because JSONObject.put with a null value
        // removes the mapping.
        val jsonObject = JSONObject()
        jsonObject.put("loadingtime", loadingTime.toString())
        jsonObject.put("qrcodeType", qrCodeType)
        jsonObject.put("type", triggerType)
        jsonObject.put("model", windowMode)
        // The log line shows the exact payload that is sent, for example: ID: 3014 value:
        // {"loadingtime":"1500","qrcodeType":"url"}.
        logDebug(
            TAG,
            "ID: 3014 value:" +
                    " $jsonObject"
        )
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(),
            3014,
            jsonObject
        )
    }

    /**
     * Only the code type is sent; if it is null, the event carries an empty object {}.
     */
    override fun showScanResultCard(qrCodeType: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("qrcodeType", qrCodeType)
        logDebug(
            TAG,
            "ID: 3015" +
                    " value: $jsonObject"
        )
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(),
            3015,
            jsonObject
        )
    }

    /**
     * The payload has the same shape as in showScanResultCard; only the event ID, 3016, differs.
     */
    override fun clickResultCard(qrCodeType: String?) {
        val jsonObject = JSONObject()
        jsonObject.put("qrcodeType", qrCodeType)
        logDebug(
            TAG,
            "ID: 3016" +
                " value: $jsonObject"
        )
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(),
            3016,
            jsonObject
        )
    }

    companion object {
        private const val TAG = "BigDataReporterImpl"
    }
}
