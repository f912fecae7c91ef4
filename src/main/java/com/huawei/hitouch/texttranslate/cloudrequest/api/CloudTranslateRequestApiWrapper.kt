/*
 * Builds and sends the dictionary lookup request to the hivision dict endpoint. getTranslateResult
 * serializes device info and the query into JSON, wraps it as a UTF-8 JSON body and passes it to
 * the inherited requestForCloudResultWithPki. The overridden members give that base class the
 * header key, the network call itself, the token-expiry check and the log tag. Whether the host
 * app is hiVision or hiTouch decides which consent checks fill the udid and saveData fields.
 */
package com.huawei.hitouch.texttranslate.cloudrequest.api

import android.text.TextUtils
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.hitouchcommon.common.util.PreferenceUtils
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hitouch.texttranslate.cloudrequest.bean.CloudTranslateResult
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TranslateRequestInfo
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.DeviceTokenUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.network.NetworkApi
import com.huawei.scanner.navigation.bar.ChildModeUtil
import org.json.JSONObject
import org.koin.core.component.KoinComponent

/**
 * 包装文本翻译接口协程
 *
 */
class CloudTranslateRequestApiWrapper : HwCloudRequestPkiWrapper<CloudTranslateResult, RequestBody>(),
    KoinComponent {

    companion object {
        private const val TAG = "CloudTranslateRequestApiWrapper"
    }

    /**
     * hiTouch 场景下 saveData 参数封装
     */
    private fun putHiTouchUdidAndSaveData(json: JSONObject, udid: String): JSONObject {
        // For hiTouch, udid and saveData are sent only when the user agreed to the improvement
        // plan; otherwise both keys are absent, not set to false.
        if (PreferenceUtils.isUserAgreeImprovementPlan()) {
            json.put("udid", udid)
            json.put("saveData", true)
        }
        return json
    }

    /**
     * hiVision 场景下 saveData 参数封装
     */
    private fun putHiVisionUuidAndSaveData(json: JSONObject): JSONObject {
        // Unlike the hiTouch path, the UUID is always sent, and saveData is true only when the
        // checkbox is checked and child mode is off; in every other case it is explicitly false.
        json.put("udid", OsInfoUtil.getDeviceUuid())
        if (PreferenceUtil.isCheckboxChecked() && !ChildModeUtil.isChildModeEnabled(BaseAppUtil.getAppContext())) {
            json.put("saveData", true)
        } else {
            json.put("saveData", false)
        }
        return json
    }

    /**
     * 请求翻译结果
     *
     * @param info 请求数据
     */
    suspend fun getTranslateResult(info: TranslateRequestInfo): CloudTranslateResult? {
        val requestBodyJson = wrapRequestBody(info)
        val body = RequestBodyProviders.create(
            MediaType.parse("application/json; charset=utf-8"),
            requestBodyJson
        )
        return requestForCloudResultWithPki(body)
    }

    /**
     * 封装请求body数据
     *
     * @param requestInfo 请求信息体
     */
    internal fun wrapRequestBody(requestInfo: TranslateRequestInfo): String {
        val root = JSONObject()
        root.put("deviceName", OsInfoUtil.getDeviceModel())
        root.put("emuiVer", OsInfoUtil.getEmuiVersion())
        root.put("romVer", OsInfoUtil.getRomVersion())
        root.put("appVer", OsInfoUtil.getAppVersion())
        val requestInfoJson = JSONObject()
        requestInfoJson.put("deviceToken", DeviceTokenUtil.getDeviceToken())
        requestInfoJson.put("packageName", BaseAppUtil.getAppContext().packageName)
        requestInfoJson.put("queryLanguage", requestInfo.originLanguage)
        requestInfoJson.put("query", requestInfo.queryContent)
        requestInfoJson.put("dstLanguage", requestInfo.targetLanguage)
        // Falls back to the serial number when no device ID is returned; the resulting udid is
        // only used on the hiTouch branch.
        var udid = DeviceIdUtil.getDeviceIdIfAllowed(BaseAppUtil.getAppContext())
        if (TextUtils.isEmpty(udid)) {
            udid = OsInfoUtil.getSn()
        }
        // The scanner package is treated as hiVision and any other package as hiTouch.
        val requestInfoValue = if (BaseAppUtil.getAppContext().isAppPackage("com.huawei.scanner")) {
            putHiVisionUuidAndSaveData(requestInfoJson)
        } else {
            putHiTouchUdidAndSaveData(requestInfoJson, udid)
        }
        // Resulting shape: {deviceName, emuiVer, romVer, appVer, requestInfo: {deviceToken,
        // packageName, queryLanguage, query, dstLanguage, udid?, saveData?}}.
        root.put("requestInfo", requestInfoValue)
        return root.toString()
    }

    /**
     * 判断返回数据的token是否过期
     *
     * @param result 请求接口返回结果
     */
    override fun isTokenExpired(result: CloudTranslateResult): Boolean {
        return result.isTokenExpired()
    }

    /**
     * 发起CloudTranslateRequestApi接口请求
     *
     * @param headers 请求头
     * @param body 请求体
     */
    override suspend fun requestForCloudResult(headers: Map<String, String>, body: RequestBody): Response<CloudTranslateResult>? {
        // The host is looked up for the dict path and a new service is built on every call; if
        // createService yields null, nothing is sent and null is returned.
        val hivisionHost = HostFetchProxy.getHiVisionCloudHost(CloudTranslateRequestApi.PATH)
        val service = NetworkApi.createService(
            CloudTranslateRequestApi::class.java,
            "https://$hivisionHost"
        )
        // The Device-Token is added to the headers passed in; with Kotlin map plus, the right-hand
        // entry wins on a duplicate key, so it replaces any given Device-Token.
        val requestHeaders = headers + mapOf(
            "Device-Token" to DeviceTokenUtil.getDeviceToken()
        )
        return service?.requestForTranslateResult(requestHeaders, body)?.execute()
    }

    /**
     * 获取请求头key
     */
    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }

    /**
     * 获取日志TAG
     */
    override fun getTag(): String {
        return TAG
    }
}
