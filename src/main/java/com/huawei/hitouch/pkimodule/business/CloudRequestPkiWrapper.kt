/*
 * Wraps a cloud request that sends a PKI token header, and retries it once when the response body
 * shows the token has expired. The first attempt runs on the work scope. If its body is flagged as
 * expired, the token is refreshed and the request is sent again with a freshly built header. Each
 * call's final status code and message are written into public fields. Error codes and the total
 * duration are reported when a report type is set. A blocking variant starts the suspending call
 * on the UI scope and waits on a future for at most 8000 ms.
 */
package com.huawei.hitouch.pkimodule.business

import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.async.SimpleSettableFuture
import com.huawei.hitouch.pkimodule.PkiTokenManager
import com.huawei.scanner.reporting.AbilityReporter
import java.io.IOException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import retrofit2.Response

/**
 * PkiToken过期后刷新Token并重新请求的处理逻辑的封装。
 *
 * @param T 解析到的云端返回对象类型
 * @param K 请求的参数类型
 */
abstract class CloudRequestPkiWrapper<T, K> : KoinComponent {

    /*
     * 记录最近一次请求的返回码和返回信息。
     */
    var responseCode: Int = DEFAULT_SUCCESS_CODE

    /**
     * Together with responseCode, this holds the outcome of the most recent call. A thrown
     * IOException or other error leaves 400 with "IOException" or "Exception".
     */
    var responseMsg: String = ""

    /**
     * TAG
     */
    abstract val tag: String

    /**
     * 获取请求头的关键信息
     */
    abstract val requestHeadKey: String

    /**
     * The empty default turns off all reporting: no error codes, result info or durations are
     * sent.
     */
    open val operationReportType: String
        get() = ""

    private val pkiTokenManager: PkiTokenManager = get()

    private val uiScope: CoroutineScope by inject(
        named("Coroutine_Scope_Ui"),
    )

    private val workScope: CoroutineScope by inject(
        named("Coroutine_Scope_Work"),
    )

    private val operationReporter: AbilityReporter by inject()

    /**
     * 判断TOKEN是否过期
     *
     * @return 是否TOKEN过期
     */
    abstract fun isTokenExpired(body: T?): Boolean

    /**
     * 前端操作上报的resultInfo字段
     *
     * @return 上报字段
     */
    open fun getReportResultCode(body: T?): String = ""

    /**
     * 请求接口，得到响应体
     *
     * @return 响应
     */
    abstract suspend fun requestForCloudResult(
        heads: Map<String, String>,
        requestParam: K?,
    ): Response<T>

    /**
     * 公有服务 基于 提前创建的pkiToken请求接口，得到响应体
     *
     * @return 云端结果
     */
    suspend fun requestForCloudResultWithPki(
        requestParam: K?,
        requestHead: Map<String, String>? = null,
    ): T? {
        Logger.i(tag, "requestForCloudResultWithPki enter")
        val operationStartTime: Long = System.currentTimeMillis()
        // The report type is read once, so the retry report and the final duration report use the
        // same value for this call.
        val operationReportType: String = this.operationReportType
        var body: T? = null
        try {
            val firstResponse = withContext(workScope.coroutineContext) {
                // A header passed in by the caller is used only for the first attempt; the retry
                // always rebuilds the header through getHeadMap.
                val head = requestHead ?: getHeadMap()
                requestForCloudResult(head, requestParam)
            }
            Logger.i(tag, "requestForCloudResultWithPki first response: ${firstResponse.isSuccessful}")
            // When the first response is not successful, body stays null, so expiry is not
            // checked. The else branch then records the first response's code.
            if (firstResponse.isSuccessful) {
                body = firstResponse.body()
            }
            // 如果拿到的body里边有关键字：token过期
            if (body != null && isTokenExpired(body)) {
                // 上报首次请求的结果信息
                val resultInfo: String = getReportResultCode(body)
                if (operationReportType.isNotEmpty() && resultInfo.isNotEmpty()) {
                    operationReporter.reportError(operationReportType, resultInfo)
                }
                // The body is cleared before refreshing, so the expired body is not returned if
                // the refresh or retry throws.
                body = null
                // 更新PkiToken
                pkiTokenManager.refreshPkiToken()
                // 更新TOKEN后，重新请求结果，请求头使用刷新后的Token重新获取
                val secondResponse = withContext(workScope.coroutineContext) {
                    requestForCloudResult(getHeadMap(), requestParam)
                }
                Logger.i(tag, "requestForCloudResultWithPki second response: ${secondResponse.isSuccessful}")
                // 再次请求返回结果如果还是200等 以后的返回为准。
                body = if (secondResponse.isSuccessful) {
                    secondResponse.body()
                } else {
                    // If the retry fails, null is returned rather than the token-expired first
                    // body, while responseCode and responseMsg record the failed retry.
                    null
                }
                // For example, a retry that answers 500 sets responseCode to 500, reports "500"
                // when a report type is set, and returns null.
                setResponseMsg(secondResponse.code(), secondResponse.message() ?: "")
            } else {
                setResponseMsg(firstResponse.code(), firstResponse.message() ?: "")
            }
        } catch (ioExp: IOException) {
            Logger.e(tag, "requestForCloudResultWithPki IOException: ${ioExp.message}")
            setResponseMsg(DEFAULT_FAIL_CODE, "IOException")
        } catch (cancelExp: CancellationException) {
            throw cancelExp
        } catch (exp: Throwable) {
            Logger.e(tag, "requestForCloudResultWithPki Exception")
            setResponseMsg(DEFAULT_FAIL_CODE, "Exception")
        }
        Logger.i(tag, "requestForCloudResultWithPki end")
        // The duration is measured from entry, so it covers both attempts and the token refresh.
        // It is reported even when the call failed.
        if (operationReportType.isNotEmpty()) {
            // 操作统计
            val operationTime: Long = System.currentTimeMillis() - operationStartTime
            operationReporter.reportDuration(operationReportType, operationTime)
        }
        return body
    }

    private fun setResponseMsg(responseCode: Int, responseMsg: String) {
        val operationReportType: String = this.operationReportType
        // Any code other than exactly 200 is reported as an error, so a 204 or 201 is reported
        // too.
        if (operationReportType.isNotEmpty() &&
            responseCode != DEFAULT_SUCCESS_CODE
        ) {
            // 上报失败返回码
            operationReporter.reportError(operationReportType, responseCode.toString())
        }
        this.responseCode = responseCode
        this.responseMsg = responseMsg
    }

    /**
     * 公有服务 基于 提前创建的pkiToken请求接口，同步等待得到响应体
     *
     * @return 云端结果
     */
    fun syncRequestForCloudResultWithPki(
        requestParam: K?,
    ): T? {
        Logger.i(tag, "syncRequestForCloudResultWithPki enter")
        val result = SimpleSettableFuture<T>(tag)
        // The coroutine starts on the UI scope, while the requests themselves switch to the work
        // scope inside requestForCloudResultWithPki.
        uiScope.launch {
            result.set(requestForCloudResultWithPki(requestParam))
        }
        var res: T? = null
        try {
            // The wait lasts at most 8000 ms. An IllegalStateException from the wait is logged and
            // null is returned.
            res = result.getOrThrowWithTimeout(MAX_WAIT_MILLISECONDS, TimeUnit.MILLISECONDS)
        } catch (ioError: IllegalStateException) {
            Logger.e(tag, "syncRequestForCloudResultWithPki fail")
        }
        Logger.i(tag, "syncRequestForCloudResultWithPki end")
        return res
    }

    /**
     * 获取请求头
     */
    protected suspend fun getHeadMap(): Map<String, String> {
        // The header map is built by the token manager for this subclass's requestHeadKey. After a
        // refresh, it carries the new token.
        return pkiTokenManager.getRequestHeadMapWithPkiToken(requestHeadKey)
    }

    companion object {

        /**
         * Upper bound, in milliseconds, on how long syncRequestForCloudResultWithPki blocks.
         */
        private const val MAX_WAIT_MILLISECONDS = 8000L

        private const val DEFAULT_SUCCESS_CODE = 200

        /**
         * Code recorded when the request throws instead of returning a response.
         */
        private const val DEFAULT_FAIL_CODE = 400
    }
}
