/*
 * Gets keywords for a text from an on-device NLU service in another app, binding to it only for
 * the length of one request. extractKeyWordsFromText fixes the order: bind and wait up to
 * EXTRACT_TIMEOUT for the connection, send a JSON request over the binder, parse the JSON reply,
 * then unbind. nluService and nluServiceConnection are set by the bind step and cleared by
 * release, by the timeout path, and by onServiceDisconnected for nluService. AbilityReporter,
 * fetched through Koin, receives the call duration and any error code.
 */
package com.huawei.hitouch.nlpabilitymodule.nlu

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.huawei.base.log.Logger
import com.huawei.hiai.nlu.service.INLUService
import com.huawei.scanner.reporting.AbilityReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import kotlin.coroutines.resume
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * 端上实体能力辅助类
 *
 */
class NluHelper : KoinComponent {
    private var nluService: INLUService? = null
    private var nluServiceConnection: ServiceConnection? = null

    /**
     * 绑定端侧NLU服务
     *
     * @param context 上下文
     * @return 连接结果
     */
    private suspend fun bindNluService(context: Context): Boolean? {
        // Stays null when the timeout fires, because the assignment below never completes.
        var finalValue: Boolean? = null
        try {
            // The coroutine suspends until one of the resume calls below runs, so a bind that
            // succeeds but never connects is ended here after 5000 ms.
            withTimeout(EXTRACT_TIMEOUT) {
                finalValue = suspendCancellableCoroutine<Boolean> { continuation ->
                    if (nluService != null) {
                        Logger.i(TAG, "bindNluService nlu service already connected")
                        continuation.resume(true)
                        return@suspendCancellableCoroutine
                    }
                    val intent = Intent()
                    intent.action = ACTION_NLU_SERVICE
                    intent.setPackage(PACKAGE_NAME_HI)
                    val connection = object : ServiceConnection {
                        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
                            Logger.i(TAG, "bindNluService onServiceConnected")
                            nluService = INLUService.Stub.asInterface(service)
                            continuation.resume(true)
                        }

                        override fun onServiceDisconnected(name: ComponentName?) {
                            Logger.i(TAG, "bindNluService onServiceDisconnected")
                            nluService = null
                        }
                    }
                    try {
                        val bindFlag = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
                        // The connection is kept so the timeout path and release can unbind it
                        // later.
                        nluServiceConnection = connection
                        Logger.i(TAG, "bindNluService bind result: $bindFlag")
                        // A false result resumes at once instead of waiting for the timeout.
                        if (!bindFlag) {
                            continuation.resume(false)
                        }
                    } catch (securityException: SecurityException) {
                        Logger.e(TAG, "bindNluService bind fail SecurityException")
                        continuation.resume(false)
                    }
                }
            }
        } catch (timeoutException: TimeoutCancellationException) {
            Logger.i("suspendCoroutineWithTimeout", "suspendCoroutineWithTimeout timeout")
            // On timeout, the pending binding is undone and both fields are reset, so the next
            // call starts a fresh bind.
            nluServiceConnection?.let { context.unbindService(it) }
            nluServiceConnection = null
            nluService = null
        }
        // Yields true, false or null on timeout; the caller treats anything other than true as
        // failure.
        return finalValue
    }

    /**
     * 关键词抽取
     *
     * @param query 搜索词
     * @return 抽出关键词结果
     */
    private fun doKeywordsExtract(query: String): String? {
        // Takes a local copy so the null check still holds if onServiceDisconnected clears the
        // field meanwhile.
        val service = nluService
        if (service == null) {
            Logger.e(TAG, "doKeywordsExtract service is null")
            return null
        }
        try {
            // Serialises to JSON such as {"body":"<query>","number":1}.
            val requestData = NluRequestData(query, VALUE_NUM)
            val consumeTime = System.currentTimeMillis()
            val responseString = service.getKeywords(Gson().toJson(requestData), null)
            val abilityReporter: AbilityReporter = get()
            // Only the binder call itself is timed, in milliseconds.
            abilityReporter.reportDuration("nlu_sdk", System.currentTimeMillis() - consumeTime)
            Logger.d(TAG, "doKeywordsExtract response: $responseString")
            val responseData = Gson().fromJson(responseString, NluResponseData::class.java)
            Logger.i(TAG, "doKeywordsExtract code: ${responseData.code}, ${responseData.message}")
            // An error is reported only when there are no keywords and the reply carries a code.
            if (responseData?.keywords.isNullOrEmpty() && responseData?.code != null) {
                abilityReporter.reportError("nlu_sdk", responseData.code.toString())
            }
            // Keywords are joined with the default ", " separator, so ["a","b"] gives "a, b", an
            // empty list gives "", and a missing list gives null.
            return responseData?.keywords?.joinToString()
        } catch (remoteException: RemoteException) {
            Logger.e(TAG, "doKeywordsExtract RemoteException")
        } catch (jsonSyntaxException: JsonSyntaxException) {
            Logger.e(TAG, "doKeywordsExtract JsonSyntaxException")
        } catch (exception: Exception) {
            Logger.e(TAG, "doKeywordsExtract Exception")
        }
        return null
    }

    /**
     * 释放服务资源
     *
     * @param context 上下文
     */
    private fun release(context: Context) {
        // Unbinding needs both a live service and a stored connection.
        if (nluService != null && nluServiceConnection != null) {
            Logger.i(TAG, "release unbind nlu service")
            context.unbindService(nluServiceConnection as ServiceConnection)
        }
        nluService = null
    }

    /**
     * 关键词抽取
     *
     * @param context 上下文
     * @param query 搜索内容
     * @return 抽出关键词结果
     */
    suspend fun extractKeyWordsFromText(context: Context, query: String): String? {
        Logger.i(TAG, "extractKeyWordsFromText begin")
        // Binding comes first because doKeywordsExtract returns null when nluService is unset.
        val bindResult = bindNluService(context)
        if (bindResult != true) {
            Logger.e(TAG, "extractKeyWordsFromText bind service fail")
            return null
        }
        Logger.i(TAG, "extractKeyWordsFromText bind service success")
        val keywords = doKeywordsExtract(query)
        Logger.i(TAG, "extractKeyWordsFromText get key words")
        // The service is released after every extraction attempt, even when it produced no
        // keywords.
        release(context)
        return keywords
    }

    /**
     * Field names are pinned with SerializedName so the JSON keys match what the service expects.
     */
    private data class NluRequestData(
        @SerializedName("body") val body: String,
        @SerializedName("number") val number: Int
    )

    /**
     * Every field is nullable because any of them may be absent from the service's reply.
     */
    private data class NluResponseData(
        @SerializedName("code") val code: Int?,
        @SerializedName("message") val message: String?,
        @SerializedName("keywords") val keywords: List<String>?
    )

    companion object {
        private const val ACTION_NLU_SERVICE = "com.huawei.hiai.nlu.service.INLUService"
        private const val PACKAGE_NAME_HI = "com.huawei.hiai"
        private const val TAG = "NluHelper"
        private const val EXTRACT_TIMEOUT = 5000L
        /**
         * Sent as the "number" field of each keyword request.
         */
        private const val VALUE_NUM = 1
    }
}
