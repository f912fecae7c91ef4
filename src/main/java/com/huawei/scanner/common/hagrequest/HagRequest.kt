/*
 * Queries a remote page service for content of a given page type and returns the parsed result.
 * requestForHagResult builds a service through NetworkApi against a host that HostFetchProxy
 * resolves for the pages query path. It then sends the headers from getHead and the JSON body from
 * getRequestBody, and executes the call. Every failure path collapses to an empty HagResponseBean,
 * so callers cannot tell an error from an empty answer.
 */
package com.huawei.scanner.common.hagrequest

import com.google.gson.Gson
import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ChildModeUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.network.NetworkApi
import org.koin.core.component.KoinComponent
import java.io.IOException

class HagRequest : KoinComponent {
    /**
     * Returns the server body only on a successful response. A null service, a null call, an
     * unsuccessful status, a null body or any caught exception each yields a fresh empty
     * HagResponseBean.
     */
    suspend fun requestForHagResult(pageType: String): HagResponseBean {
        try {
            val call = NetworkApi.createService(
                HagApi::class.java,
                HostFetchProxy.getHagCloudHost("/user-ability-gallery/v1/pages/query")
            )?.requestForHagResult(
                getHead(), getRequestBody(pageType)
            )
            val request = call?.execute()
            // Covers both a missing response (null service or call) and an unsuccessful status. In
            // the first case the log shows null for both code and message.
            if (request?.isSuccessful != true) {
                Logger.logInfo(TAG, "requestForHagMarketing fail: ${request?.code}, ${request?.message}")
                return HagResponseBean()
            }
            return request.body ?: HagResponseBean()
        } catch (e: IOException) {
            Logger.logError(TAG, "request IOException: ${e.message}")
        } catch (e: Exception) {
            Logger.logError(TAG, "request Exception : ${e.message}")
        }
        return HagResponseBean()
    }

    /**
     * Fills HagRequestBody from device and OS info and serializes it with Gson. adRequestJsonStr
     * is always sent as an empty string, and pageId keeps its empty default.
     */
    private fun getRequestBody(pageType: String): RequestBody {
        val hagRequestBody = HagRequestBody()
        hagRequestBody.pageType = pageType
        val terminalInfo = TerminalInfo()
        terminalInfo.language = OsInfoUtil.getLanguage()
        terminalInfo.prdVer = OsInfoUtil.getAppVersionName()
        terminalInfo.phoneType = OsInfoUtil.getDeviceName()
        terminalInfo.sysVer = OsInfoUtil.getOsVersionWithPrefix()
        val networkType = OsInfoUtil.getNetworkType()
        // A blank network type, such as "" or "  ", is sent as "other", so the field is never
        // empty.
        terminalInfo.net = if (networkType.isBlank()) "other" else networkType
        terminalInfo.deviceType = if (ScreenUtil.isTablet()) "PAD" else "PHONE"
        hagRequestBody.terminalInfo = terminalInfo
        hagRequestBody.adRequestJsonStr = ""
        val isChildModeEnable = ChildModeUtil.isChildModeEnabled(BaseAppUtil.getContext())
        // Personalized recommendations are disabled while child mode is on
        val recommendFlag = OsInfoUtil.getRecommendationStatus() && !isChildModeEnable
        hagRequestBody.recommendFlag = recommendFlag
        // The ad flag is gated by child mode in the same way, independently of the recommendation
        // setting.
        val recommendAdFlag = OsInfoUtil.getAdRecommendationStatus() && !isChildModeEnable
        hagRequestBody.recommendAdFlag = recommendAdFlag
        val bodyJson = Gson().toJson(hagRequestBody)
        return RequestBodyProviders.create(MediaType.parse("application/json; charset=utf-8"), bodyJson)
    }

    companion object {
        private const val TAG = "HagRequest"

        /**
         * Holds the shared headers for the page query. Both x-udid and x-device-id carry the same
         * UDID, which also seeds the trace id.
         */
        fun getHead(): MutableMap<String, String> {
            val head = mutableMapOf<String, String>()
            head["x-prd-pkg-name"] = OsInfoUtil.getPackageName(BaseAppUtil.getContext())
            head["x-udid"] = OsInfoUtil.getUdid()
            head["x-device-id"] = OsInfoUtil.getUdid()
            head["x-client-version"] = OsInfoUtil.getAppVersionName()
            head["x-hag-trace-id"] = OsInfoUtil.buildTraceId(OsInfoUtil.getUdid())
            // Every request is marked as non-gray.
            head["x-is-gray"] = "false"
            return head
        }
    }
}
