/*
 * Wraps a cloud call supplied by a subclass so that each request carries PKI token headers. If the
 * subclass reports an expired token, the request is retried once with a refreshed token.
 * requestForCloudResultWithPki runs the call on the IO dispatcher and stores the final status in
 * responseCode and responseMsg through setResponseMsg. It also reports errors and elapsed time
 * when a report type is set. syncRequestForCloudResultWithPki launches that suspend path on the UI
 * scope and blocks on a future for its result.
 */
package com.huawei.hitouch.pkimodule.business

import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.async.SimpleSettableFuture
import com.huawei.hitouch.pkimodule.PkiTokenManager
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.reporting.AbilityReporter
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * request for class for pki enable api, request cloud for result
 */
@SuppressWarnings("TooGenericExceptionCaught")
abstract class HwCloudRequestPkiWrapper<T, K> : KoinComponent {
    companion object {
        /**
         * The only code that setResponseMsg does not report as an error.
         */
        private const val DEFAULT_SUCCESS_CODE = 200
        /**
         * Stands in when there is no response or an exception is caught.
         */
        private const val DEFAULT_FAIL_CODE = 400

        /**
         * Upper bound, in milliseconds, for the blocking wait on the future.
         */
        private const val MAX_WAIT_MILLISECONDS = 8000L
    }

    private val pkiTokenManager: PkiTokenManager = get()

    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    private val operationReporter: AbilityReporter by inject()

    /**
     * @return the final response code
     */
    var responseCode: Int = DEFAULT_SUCCESS_CODE

    /**
     * @return the final response message
     */
    var responseMsg: String = ""

    /**
     * get request heads with pki token.
     */
    suspend fun getHeadMap(): Map<String, String> =
        pkiTokenManager.getRequestHeadMapWithPkiToken(getRequestHeadKey())

    /**
     * request for cloud result.
     */
    suspend fun requestForCloudResultWithPki(
        requestParam: K,
        requestHead: Map<String, String>? = null
    ): T? {
        Logger.logInfo(getTag(), "requestForCloudResultWithPki enter")
        val startTime = System.currentTimeMillis()
        val operationReportType = getOperationReportType()
        var resultBody: T? = null
        try {
            // A caller-supplied head map is used only for this first attempt; the retry always
            // rebuilds headers through getHeadMap.
            var result = withContext(Dispatchers.IO) {
                requestForCloudResult(requestHead ?: getHeadMap(), requestParam)
            }
            Logger.logInfo(getTag(), "requestForCloudResultWithPki first response: ${result?.isSuccessful}")
            if (result?.isSuccessful == true) {
                resultBody = result.body
            }

            // Expiry is checked only on a successful, non-null body, so a failed first response
            // skips the retry; at most one retry happens.
            if (resultBody != null && isTokenExpired(resultBody)) {
                val reportResultCode = getReportResultCode(resultBody)
                if (operationReportType.isNotEmpty() && reportResultCode.isNotEmpty()) {
                    operationReporter.reportError(operationReportType, reportResultCode)
                }
                // Clearing the expired body means a failed retry returns null rather than the
                // stale body.
                resultBody = null
                // Runs before getHeadMap below so the retry's headers are built after the refresh.
                pkiTokenManager.refreshPkiToken()
                result = withContext(Dispatchers.IO) {
                    requestForCloudResult(getHeadMap(), requestParam)
                }
                Logger.logInfo(getTag(), "requestForCloudResultWithPki second response: ${result?.isSuccessful}")
                if (result?.isSuccessful == true) {
                    resultBody = result.body
                }
            }
            // Status comes from the last response. For example, if the first reply is 200 with an
            // expired token and the retry returns null, responseCode becomes 400, the message is
            // empty and null is returned.
            setResponseMsg(result?.code ?: DEFAULT_FAIL_CODE, result?.message ?: "")
        } catch (ioException: IOException) {
            Logger.logError(getTag(), "requestForCloudResultWithPki IOException: ${ioException.message}")
            setResponseMsg(DEFAULT_FAIL_CODE, "IOException")
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (exception: Throwable) {
            Logger.logError(getTag(), "requestForCloudResultWithPki Exception")
            setResponseMsg(DEFAULT_FAIL_CODE, "Exception")
        }
        Logger.logInfo(getTag(), "requestForCloudResultWithPki end")

        // Reached after success or a caught failure, but not after cancellation.
        if (operationReportType.isNotEmpty()) {
            operationReporter.reportDuration(operationReportType, System.currentTimeMillis() - startTime)
        }
        return resultBody
    }

    /**
     * sync request for cloud result.
     */
    fun syncRequestForCloudResultWithPki(requestParam: K): T? {
        Logger.logInfo(getTag(), "syncRequestForCloudResultWithPki enter")
        val defer = SimpleSettableFuture<T>(getTag())
        // The future is completed from this coroutine, and the current thread waits on it below.
        uiScope.launch {
            defer.set(requestForCloudResultWithPki(requestParam))
        }
        return try {
            defer.getOrThrowWithTimeout(MAX_WAIT_MILLISECONDS, TimeUnit.MILLISECONDS)
        } catch (ignore: IllegalStateException) {
            Logger.logError(getTag(), "syncRequestForCloudResultWithPki fail")
            null
        }.also { Logger.logInfo(getTag(), "syncRequestForCloudResultWithPki end") }
    }

    private fun setResponseMsg(responseCode: Int, responseMsg: String) {
        val operationReportType = getOperationReportType()
        // Any code other than 200 is reported, including the 400 used for missing responses and
        // exceptions.
        if (operationReportType.isNotEmpty() && responseCode != DEFAULT_SUCCESS_CODE) {
            operationReporter.reportError(operationReportType, responseCode.toString())
        }
        this.responseCode = responseCode
        this.responseMsg = responseMsg
    }

    /**
     * @return the tag of one child class. It is used for logger;
     */
    abstract fun getTag(): String

    abstract fun getRequestHeadKey(): String

    /**
     * A null return is recorded by the wrapper as code 400 with an empty message.
     */
    abstract suspend fun requestForCloudResult(requestHead: Map<String, String>, requestParam: K): Response<T>?

    abstract fun isTokenExpired(response: T): Boolean

    /**
     * An empty string turns off all reporting in requestForCloudResultWithPki and setResponseMsg.
     */
    open fun getOperationReportType(): String {
        return ""
    }

    /**
     * The expired-token error is reported only when both this value and the report type are
     * non-empty.
     */
    open fun getReportResultCode(response: T): String {
        return ""
    }
}
