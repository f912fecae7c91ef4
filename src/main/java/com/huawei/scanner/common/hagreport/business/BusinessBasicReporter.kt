/*
 * Sends exposure and use receipts for a banner promotion. reportExposure and reportUse return
 * early unless needReceipt is set. Otherwise report switches to the IO dispatcher, and
 * encodeReport packs one Receipt into JSON with the data's IDs, the calculator's threshold and
 * elapsed time, and the current UTC millis. The lazily injected ReceiptReporter then sends that
 * JSON.
 */
package com.huawei.scanner.common.hagreport.business

import com.huawei.base.log.Logger
import com.huawei.scanner.common.hagreport.ReceiptReporter
import com.huawei.scanner.common.hagreport.model.HagEndpoint
import com.huawei.scanner.common.hagreport.model.HagReceiptBean
import com.huawei.scanner.commonutil.GsonUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 业务曝光/使用回执上报
 */
class BusinessBasicReporter : KoinComponent {
    
    /**
     * Koin resolves this only on the first read of reporter, which happens inside report on the IO
     * dispatcher.
     */
    private val reporterLazy = inject<ReceiptReporter>()
    
    private fun encodeReport(data: BusinessReportData, actionType: String, linkType: String,
        calculator: ExposureCalculator): String {
        val param = HagReceiptBean(HagEndpoint.create(),listOf(HagReceiptBean.Receipt(data.activityId,
            "BANNER_PROMOTION", actionType, linkType, data.abilityId,
            data.promotionTraceId, calculator.getThreshold(), calculator.getElapsedMillis(),
            Clock.systemUTC().millis()
        )))
        // If serialization returns null, an empty string is sent instead of failing.
        return GsonUtils.toJson(param) ?: ""
    }
    
    private suspend fun report(data: BusinessReportData, actionType: String, linkType: String,
        calculator: ExposureCalculator): Int? = withContext(Dispatchers.IO) {
        val content: String = encodeReport(data, actionType, linkType, calculator)
        reporter.reportReceipts(content)
    }
    
    suspend fun reportExposure(data: BusinessReportData, calculator: ExposureCalculator) {
        Logger.info(TAG, "reportExposure, duration: ${calculator.getElapsedMillis()}")
        // needReceipt defaults to false, so data built without setting it produces no receipt.
        if (!data.needReceipt) {
            Logger.info(TAG, "reportExposure not needReceipt, return")
            return
        }
        report(data, "EXPOSURE", "", calculator)
    }
    
    suspend fun reportUse(data: BusinessReportData, link: String, calculator: ExposureCalculator) {
        Logger.info(TAG, "reportUse, duration: ${calculator.getElapsedMillis()}")
        if (!data.needReceipt) {
            Logger.info(TAG, "reportUse not needReceipt, return")
            return
        }
        // The replace is case-sensitive: an "APPlink" link type is sent as "DEEPLINK", and any
        // other value is sent unchanged. Exposure receipts send an empty link type.
        report(data, "USE", link.replace("APPlink", "DEEPLINK"), calculator)
    }
    
    private val reporter
        get() = reporterLazy.value
    
    companion object {
        private const val TAG = "BusinessBasicReporter"
    }
}
