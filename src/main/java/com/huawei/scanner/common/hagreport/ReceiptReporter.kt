/*
 * Sends a receipt JSON payload to the receipt path on the host that HostFetchProxy resolves, with
 * HagRequest headers, and returns the HTTP status code. It returns null when the service or
 * response is null or any exception is caught.
 */
package com.huawei.scanner.common.hagreport

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.scanner.common.hagrequest.HagRequest
import com.huawei.scanner.common.hagrequest.HagApi
import com.huawei.scanner.network.NetworkApi
import java.io.IOException

/**
 * 活动流水回执上报
 */
internal class ReceiptReporter {

    /**
     * The caller passes JSON that is already serialized, and it is sent unchanged as the request
     * body.
     */
    suspend fun reportReceipts(json: String): Int? {
        Logger.logInfo("HagReport", "request")

        try {
            // If createService or execute yields null, the chain ends in null and that null is
            // returned here, without the "error" log below.
            return NetworkApi
                .createService(
                    HagApi::class.java,
                    HostFetchProxy.getHagCloudHost("/activities-operation/v1/activities/receipt"))
                ?.reportReceipt(
                    HagRequest.getHead(),
                    RequestBodyProviders.create(MediaType.parse("application/json; charset=utf-8"), json))
                ?.execute()
                .also { Logger.logInfo("HagReport", "request, result=${it?.code}") }
                ?.code
        } catch (ex: Exception) {
            // Both branches only log, so control falls through to the null return.
            when(ex) {
                is IOException -> {
                    Logger.logError("HagReport", "request IOException: ${ex.message}")
                }
                else -> {
                    Logger.logError("HagReport", "request Exception : ${ex.message}")
                }
            }
        }
        // This is reached only after a caught exception, because the try block returns on every
        // other path.
        Logger.logInfo("HagReport", "request, error")
        return null
    }

}
