/*
 * Reports promotion events through two channels. reportUsage and reportExposureFlag pass a
 * MivenorData record straight to MivenorReporter. reportClick and reportExposure build a
 * HagStatisticsBean inside a coroutine and send it through a StatisticsReporter obtained from
 * Koin. The event name and the routing type decide the type strings in both records.
 */
package microblog.hagreporter

import com.huawei.base.log.Logger
import app.mivenor.MivenorData
import app.mivenor.MivenorReporter
import hotsearch.model.PromotionInfo
import com.huawei.scanner.common.hagreport.StatisticsReporter
import com.huawei.scanner.common.hagreport.business.ExposureCalculator
import com.huawei.scanner.common.hagreport.model.HagEndpoint
import com.huawei.scanner.common.hagreport.model.HagStatisticsBean
import com.huawei.scanner.common.hagreport.model.Statistic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HagPromotionReporter : KoinComponent {
    /**
     * inject is lazy, so the reporter is resolved on the first read of manager, which happens
     * inside a launched coroutine rather than at construction.
     */
    private val managerLazy = inject<StatisticsReporter>()

    private val manager: StatisticsReporter
        get() = managerLazy.value

    private fun buildEventData(
            promotionInfo: PromotionInfo?, eventName: String, usageType: String, exposureUpdate: Boolean
    ): MivenorData {
        val type = if (eventName == "EXPOSURE") "exposure" else "click"
        // Exposure gets no link type. Any other event gets "1" for usageType "webUrl" and "4"
        // otherwise, e.g. reportUsage(info, "deepLink") yields "4".
        val linkType = if (eventName == "EXPOSURE") null else { if (usageType=="webUrl") "1" else "4" }
        val exposureStr = if (exposureUpdate) "1" else "3"
        return MivenorData(type, exposureStr,
                promotionInfo?.abilityId ?: "",
                "0000000000", linkType)
    }

    private fun buildRequest(
            promotionInfo: PromotionInfo, eventName: String, usageType: String, duration: ExposureCalculator
    ): HagStatisticsBean {
        // Follows the same split as buildEventData: exposure gets an empty type, "webUrl" maps to
        // "H5" and any other routing type maps to "DEEPLINK".
        val type = if (eventName == "EXPOSURE") "" else { if (usageType=="webUrl") "H5" else "DEEPLINK" }
        return HagStatisticsBean(HagEndpoint.create(), listOf(
                Statistic(promotionInfo.activityId ?: "",
                        eventName,
                        promotionInfo.actionId ?: "",
                        promotionInfo.abilityId ?: "",
                        type,
                        promotionInfo.promotionTraceId ?: "",
                        duration.getThreshold(),
                        duration.getElapsedMillis(),
                        System.currentTimeMillis())
        ))
    }

    /**
     * Each statistics report launches its own job here, so reportClick and reportExposure return
     * before the report is sent.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    fun reportUsage(promotionInfo: PromotionInfo?, routingType: String) {
        MivenorReporter.reportMivenor(
            buildEventData(promotionInfo, "USE", routingType, false))
    }

    fun reportExposureFlag(promotionInfo: PromotionInfo?, updates: Boolean = false) {
        MivenorReporter.reportMivenor(
            buildEventData(promotionInfo, "EXPOSURE", "", updates))
    }

    fun reportClick(promotionInfo: PromotionInfo?, calculator: ExposureCalculator,
                    routingType: String) {
        Logger.logInfo(TAG, "reportClick duration: ${calculator.getElapsedMillis()}")
        // A null promotionInfo skips the statistics report entirely, though the duration is still
        // logged.
        promotionInfo?.let {
            scope.launch {
                manager.reportStatistics(buildRequest(it,
                    "USE", routingType, calculator))
            }
        }
    }

    fun reportExposure(promotionInfo: PromotionInfo?, calculator: ExposureCalculator) {
        Logger.logInfo(TAG, "reportExposure duration: ${calculator.getElapsedMillis()}")
        promotionInfo?.let {
            scope.launch {
                manager.reportStatistics(buildRequest(it,
                    "EXPOSURE", "", calculator))
            }
        }
    }

    companion object {
        private const val TAG = "HagPromotionReporter"
    }
}
