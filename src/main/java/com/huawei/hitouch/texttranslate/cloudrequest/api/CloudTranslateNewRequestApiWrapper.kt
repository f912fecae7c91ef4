/*
 * Sends text-translation requests to the cloud service through a PKI-aware request base class.
 * getTranslateResult serializes the request as UTF-8 JSON using dictionariesRequestBody and passes
 * it to the inherited requestForCloudResultWithPki. The overrides give that base class its log
 * tag, header key and token-expiry test, along with the actual HTTP call in requestForCloudResult.
 * The body combines device and OS details, the language pair and the query with a device id, a
 * scene name and a saveData flag. The scene and saveData depend on which app package is running.
 */
package com.huawei.hitouch.texttranslate.cloudrequest.api

import android.text.TextUtils
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.hitouchcommon.common.util.PreferenceUtils
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hitouch.texttranslate.cloudrequest.bean.CloudNewTranslateResult
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TranslateRequestInfo
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.DeviceTokenUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.navigation.bar.ChildModeUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.network.NetworkApi
import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.component.KoinComponent

class CloudTranslateNewRequestApiWrapper : HwCloudRequestPkiWrapper<CloudNewTranslateResult,
        RequestBody>(), KoinComponent {

    /**
     * Builds the JSON body as a string. The common device and OS fields are added first, then the
     * translation fields, then the device id, and last the scene and consent fields that depend on
     * the package.
     */
    private fun dictionariesRequestBody(translateRequestInfo: TranslateRequestInfo): String {
        val requestBody = JSONObject()
        requestBody.put("deviceUuid", OsInfoUtil.getDeviceUuid())
        // userId is filled with the same device UUID as deviceUuid.
        requestBody.put("userId", OsInfoUtil.getDeviceUuid())
        requestBody.put("osType", OsInfoUtil.getOsType())
        requestBody.put("osVer", OsInfoUtil.getOsVersion())
        requestBody.put("deviceName", OsInfoUtil.getDeviceModel())
        requestBody.put("emuiVer", OsInfoUtil.getEmuiVersion())
        requestBody.put("romVer", OsInfoUtil.getRomVersion())
        requestBody.put("appVer", OsInfoUtil.getAppVersion())
        requestBody.put("timeZone", OsInfoUtil.getTimeZoneName())
        requestBody.put("time", OsInfoUtil.getTimestamp())
        requestBody.put("language", OsInfoUtil.getLanguage2())
        requestBody.put("ext", "")
        requestBody.put("net", OsInfoUtil.getNetworkType())
        requestBody.put("category", "textTranslate")
        requestBody.put("srcLanguage", translateRequestInfo.originLanguage)
        requestBody.put("dstLanguage", translateRequestInfo.targetLanguage)
        // The query is sent as a one-element array, so each request carries a single text.
        requestBody.put("src", JSONArray().put(translateRequestInfo.queryContent))
        val context = BaseAppUtil.getAppContext()
        // If no device id is allowed or available, the serial number from OsInfoUtil is used
        // instead.
        var deviceId = DeviceIdUtil.getDeviceIdIfAllowed(context)
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = OsInfoUtil.getSn()
        }
        requestBody.put("deviceId", deviceId)
        // The same value is sent as both deviceId and deviceUdid.
        requestBody.put("deviceUdid", deviceId)
        val appContext = BaseAppUtil.getAppContext()
        var scene = "HiTouch"
        // Running as the com.huawei.hitouch package keeps scene "HiTouch" and uses its consent
        // rule. Any other package switches to "HiVision" with a different consent rule.
        if (isAppPackage(appContext, "com.huawei.hitouch")) {
            putHiTouchSaveData(requestBody)
        } else {
            scene = "HiVision"
            // Passing false means no udid field is added on this path.
            putHiVisionUuidAndSaveData(requestBody, false)
        }
        requestBody.put("scene", scene)
        return requestBody.toString()
    }

    private fun putHiTouchSaveData(requestBody: JSONObject): JSONObject {
        // saveData simply mirrors whether the user agreed to the improvement plan.
        if (PreferenceUtils.isUserAgreeImprovementPlan()) {
            requestBody.put("saveData", true)
        } else {
            requestBody.put("saveData", false)
        }
        return requestBody
    }

    private fun putHiVisionUuidAndSaveData(requestBody: JSONObject, isPutUuid:
    Boolean): JSONObject {
        if (isPutUuid) {
            requestBody.put("udid", OsInfoUtil.getDeviceUuid())
        }
        // saveData is true only when the privacy checkbox is checked and child mode is off; either
        // condition failing sends false.
        if (PreferenceUtil.isCheckboxChecked() && !ChildModeUtil.isChildModeEnabled(BaseAppUtil.getAppContext())) {
            requestBody.put("saveData", true)
        } else {
            requestBody.put("saveData", false)
        }
        return requestBody
    }

    suspend fun getTranslateResult(translateRequestInfo: TranslateRequestInfo): CloudNewTranslateResult? {
        // The request body is sent as JSON encoded in UTF-8.
        val contentType = MediaType.parse("application/json; charset=utf-8")
        val requestBody = RequestBodyProviders.create(contentType, dictionariesRequestBody(translateRequestInfo))
        return requestForCloudResultWithPki(requestBody)
    }

    /**
     * Delegates the expiry test to the result object, so the base class can decide from the parsed
     * response whether the token has expired.
     */
    override fun isTokenExpired(result: CloudNewTranslateResult): Boolean {
        return result.isTokenExpired()
    }

    override fun getTag(): String {
        return TAG
    }

    override suspend fun requestForCloudResult(param: Map<String, String>, body: RequestBody):
            Response<CloudNewTranslateResult>? {
        // The host is looked up each call for the translate path, and a new service is created
        // against it with https.
        val hostUrl = HostFetchProxy.getHiVisionCloudHost("/hivision/api/translate/textTranslate")
        val internalTranslateService =
                NetworkApi.createService(CloudTranslateRequestApi::class.java, "https://$hostUrl")
        // Adding the pair creates a new map, and a Device-Token key already present in param is
        // replaced by the current token.
        val headers = param + ("Device-Token" to DeviceTokenUtil.getDeviceToken())
        // Returns null if the service could not be created. Otherwise the call is executed
        // synchronously with the merged headers and the body.
        return internalTranslateService?.requestForTranslateDictionariesResult(headers, body)?.execute()
    }

    /**
     * Gives the base class the key name it uses for this request's head data.
     */
    override fun getRequestHeadKey(): String {
        return "hivision_head"
    }

    companion object {
        private const val TAG = "CloudTranslateNewRequestApiWrapper"
    }
}
