/*
 * Sends the feature-configuration query to the cloud through the PKI request wrapper.
 * requestForCloudResult creates the FeatureQueryApi service against the host that HostFetchProxy
 * resolves, copies the header map, and builds a JSON body describing the app, device, OS, network
 * and time. It then executes the call and hands back the raw response. isTokenExpired tells the
 * wrapper whether a parsed FeatureConfigBean reports a token error.
 */
package com.huawei.scanner.featureconfig.request

import android.text.TextUtils
import com.google.gson.Gson
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.base.common.MediaType
import com.huawei.hms.network.base.common.RequestBodyProviders
import com.huawei.hms.network.httpclient.RequestBody
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.commonutil.DeviceIdUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.featureconfig.model.FeatureConfigBean
import com.huawei.scanner.featureconfig.model.FeatureConfigRequestBody
import com.huawei.scanner.network.NetworkApi

/**
 * 查询功能配置请求
 */
internal class FeatureConfigCloudRequest : HwCloudRequestPkiWrapper<FeatureConfigBean, MutableMap<String, String>>() {
    override fun getRequestHeadKey(): String = "hivision_head"

    override fun getTag(): String = "FeatureConfigRequest"

    /**
     * Cached service. It stays null until NetworkApi.createService returns one, so each request
     * tries to create it again until that succeeds.
     */
    private var api: FeatureQueryApi? = null

    /**
     * 构建请求体
     */
    private fun buildRequestBody(): RequestBody {
        // Built anew for each request, so time and the other fields reflect the moment of sending.
        // Only deviceName, deviceUdid, emuiVer and romVer pass through getOrUnknown; the rest are
        // sent exactly as returned.
        val featureConfigRequestBody = FeatureConfigRequestBody().apply {
            appVer = OsInfoUtil.getAppVersionName()
            deviceName = OsInfoUtil.getDeviceName().getOrUnknown()
            deviceUdid = DeviceIdUtil.getDeviceId().getOrUnknown()
            emuiVer = OsInfoUtil.getEmuiVersion().getOrUnknown()
            language = OsInfoUtil.getLanguage()
            net = OsInfoUtil.getNet()
            osType = OsInfoUtil.getOsType()
            osVer = OsInfoUtil.getOsVersion()
            romVer = OsInfoUtil.getRomVersion().getOrUnknown()
            timeZone = OsInfoUtil.getTimeZone()
            time = OsInfoUtil.getTime()
        }

        return RequestBodyProviders.create(
                MediaType.parse("application/json; charset=utf-8"),
                Gson().toJson(featureConfigRequestBody)
        )
    }

    override fun isTokenExpired(result: FeatureConfigBean): Boolean {
        return result.isResultTokenError()
    }

    override suspend fun requestForCloudResult(header: Map<String, String>,
            requestParam: MutableMap<String, String>): Response<FeatureConfigBean>? {
        // The api is created on the first call; while it cannot be created, null is returned
        // without sending anything. Only header is passed to the query; requestParam is not
        // used here.
        api = api ?: NetworkApi.createService(FeatureQueryApi::class.java,
                "https://${HostFetchProxy.getHiVisionCloudHost("/hivision/api/ability/query")}")
        // The header is copied into a HashMap to match the query's MutableMap<String, String?>
        // parameter. The call is then executed and its response returned.
        return api?.query(HashMap<String, String?>(header), buildRequestBody())?.execute()
    }

    /**
     * Maps an empty string to "unknown": "" is sent as "unknown", while "abc" is sent unchanged.
     */
    private fun String.getOrUnknown() = if (TextUtils.isEmpty(this)) "unknown" else this
}
