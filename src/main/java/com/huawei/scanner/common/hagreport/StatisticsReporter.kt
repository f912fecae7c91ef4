/*
 * Serializes a statistics bean to JSON with Gson and posts it, with HagRequest headers, to the
 * statistics path on the host that HostFetchProxy resolves. The response code is only logged and
 * nothing is returned. Any exception from serialization, host lookup, service creation or the call
 * is caught and logged.
 */
package com.huawei.scanner.common.hagreport

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.scanner.commonutil.GsonUtils
import com.huawei.scanner.common.hagreport.model.HagStatisticsBean
import com.huawei.scanner.common.hagrequest.HagRequest
import com.huawei.scanner.common.hagrequest.HagApi
import com.huawei.scanner.network.NetworkApi
import java.io.IOException

/**
 * 活动行为统计上报
 */
internal class StatisticsReporter {

    /**
     * When the serializer yields null, the body falls back to an empty string, so the request is
     * still built and sent.
     */
    private fun serializeBody(statisticsBean: HagStatisticsBean): String {
        return GsonUtils.toJsonWithType(statisticsBean, HagStatisticsBean::class.java) ?: ""
    }

    /**
     * This returns Unit, so callers cannot tell a delivered report from a failed one.
     */
    suspend fun reportStatistics(statisticsBean: HagStatisticsBean) {
        Logger.logInfo("HagStatisticsReporter", "request")
        try {
            // response stays null when createService returns null, and execute is then never
            // called.
            val response = NetworkApi
                .createService(HagApi::class.java, HostFetchProxy.getHagCloudHost("/promotion-dispatcher-client/v1/promotion/statistics"))
                ?.reportStatistics(
                    HagRequest.getHead(),
                    RequestBodyProviders.create(
                        MediaType.parse("application/json; charset=utf-8"),
                        serializeBody(statisticsBean))
                )
                ?.execute()
            // When there is no response, the code is logged as "null".
            Logger.logInfo("HagStatisticsReporter", "request, result=${response?.code}")
        } catch (ex: Exception) {
            // The IOException branch differs from the other branch only in its log text.
            when (ex) {
                is IOException -> {
                    Logger.logError("HagStatisticsReporter", "request IOException: ${ex.message}")
                }
                else -> {
                    Logger.logError("HagStatisticsReporter", "request Exception : ${ex.message}")
                }
            }
        }
    }

}
