/*
 * Sends short text to a cloud NLP service by one of two routes and returns the reply's JSON
 * payload as a string, or null. doShortAnalyze enriches the JSON content with device and locale
 * fields and sends it through an NluEntitiesRequestWrapper resolved from Koin.
 * doShortAnalyzeForHonor sends the content unchanged, with a header map, through NlpCloudApi at a
 * URL from NlpConfig, and reports duration and errors. Both routes return null for empty content.
 */
package com.huawei.hitouch.nlpabilitymodule

import com.huawei.base.log.Logger
import com.huawei.hitouch.nlpabilitymodule.nlu.NluEntitiesRequestWrapper
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.reporting.AbilityReporter
import com.huawei.scanner.network.NetworkApi
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import java.time.Clock

class NlpCloudHelper : KoinComponent {

    /**
     * Lazily injected, and used only by the doShortAnalyzeForHonor route.
     */
    private val operationReporter by inject<AbilityReporter>()

    companion object {
        private const val TAG = "NlpCloudHelper"

        private const val CONTENT_TYPE = "application/json; charset=utf-8"

        /**
         * default success code.
         */
        private const val DEFAULT_SUCCESS_CODE = 200

        /**
         * default failure code.
         */
        private const val DEFAULT_FAIL_CODE = 400

        /**
         * default supports entity modules.
         */
        private const val MODULE_POLICY_LIST = "ENTITY.LOCATION|ENTITY.TIME|ENTITY.HOT_GOODS" +
                "|ENTITY.EXPRESS_NUMBER|ENTITY.URL|ENTITY.EMAIL|ENTITY.PHONE_NUMBER"

    }

    private fun createHeader(): Map<String, String> {
        // LinkedHashMap keeps the headers in insertion order.
        val headerMap = LinkedHashMap<String, String>()
        headerMap["DeviceID"] = DeviceIdUtil.getDeviceId()
        headerMap["timeZone"] = OsInfoUtil.getTimeZone()
        headerMap["time"] = OsInfoUtil.getTime()
        headerMap["appVer"] = OsInfoUtil.getAppVersionName()
        headerMap["language"] = OsInfoUtil.getLanguage()
        return headerMap
    }

    /**
     * With skipExtras the text passes through untouched; otherwise it must be a JSON object, or
     * the JSONObject constructor throws JSONException.
     */
    private fun getExtraRequestBody(content: String, skipExtras: Boolean = false): String =
            if (skipExtras) {
                content
            } else {
                // put replaces same-named keys, so a caller's "time" or "language" is overwritten.
                JSONObject(content).apply {
                    put("category", "shortTextAnalyze")
                    put("deviceId", DeviceIdUtil.getDeviceId())
                    put("timeZone", OsInfoUtil.getTimeZone())
                    put("time", OsInfoUtil.getTime())
                    put("language", OsInfoUtil.getLanguage())
                    put("modulePolicy", MODULE_POLICY_LIST)
                }.toString()
            }

    private fun getRequestBody(content: String, skipExtras: Boolean = false): RequestBody? {
        // Empty content yields null, which each caller treats as "send nothing".
        if (content.isEmpty()) {
            Logger.logInfo(TAG, "requestBodyContent is empty.")
            return null
        }

        val mediaType = MediaType.parse(CONTENT_TYPE)
        return RequestBodyProviders.create(mediaType, getExtraRequestBody(content, skipExtras))
    }

    suspend fun doShortAnalyze(content: String): String? {
        Logger.logInfo(TAG, "requestNlpEntity")
        val startTime = Clock.systemUTC().millis()
        val wrapper: NluEntitiesRequestWrapper = get()
        val response = getRequestBody(content)?.run {
            // A null reply passes through the cast, but any other non-null type would throw
            // ClassCastException.
            wrapper.requestForCloudResultWithPki(this) as NlpResponseBean?
        }
        // apply logs the elapsed time even when the result is null and still returns the string.
        return response?.result?.toString().apply {
            Logger.logInfo(TAG, "requestNlpEntity finished ${Clock.systemUTC().millis() - startTime}")
        }
    }

    suspend fun doShortAnalyzeForHonor(content: String): String? {
        Logger.logInfo(TAG, "requestShortAnalyzeForHonor")
        // A local delegated property, resolved from Koin on its first read on the next line.
        val nlpConfig: NlpConfig by inject()
        val nlpBaseUrl = nlpConfig.nlpCloudUrl
        // Returns without reporting any duration or error.
        if (nlpBaseUrl.isEmpty()) {
            Logger.logInfo(TAG, "baseUrl is empty.")
            return null
        }
        // skipExtras is true, so the content is sent exactly as given.
        val httpBody = getRequestBody(content, true)
        val service = NetworkApi.createService(NlpCloudApi::class.java, nlpBaseUrl)
        return try {
            val start = System.currentTimeMillis()
            // If the body or the service is null, no request is made, yet a near-zero duration is
            // still reported below.
            val response = if (httpBody != null && service != null) {
                service.getNlpProcessResultForHonor(createHeader(), httpBody)?.execute()
            } else {
                null
            }
            operationReporter.reportDuration("nlu_cloud", System.currentTimeMillis() - start)
            // A non-200 status is reported as an error, but any data in the body is still
            // returned.
            response?.code?.let {
                if (it != DEFAULT_SUCCESS_CODE) {
                    operationReporter.reportError("nlu_cloud", it.toString())
                }
            }
            response?.body?.data?.toString()
        } catch (exception: Exception) {
            Logger.logError(TAG, "getNlpProcessResult throw exception.")
            operationReporter.reportError("nlu_cloud", DEFAULT_FAIL_CODE.toString())
            null
        }
    }
}
