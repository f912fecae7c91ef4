package com.huawei.scanner.cloudcut

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.network.NetworkApi
import io.reactivex.rxjava3.core.Flowable

/**
 * Asks the cloud which features are switched off ("cut") for this device.
 */
class HwCloudCutServerClient private constructor() {
    private var httpApi: HwCloudCutApi? = null
    private var lastTime: Long = 0
    private var lastUrl: String? = null
    private val requestWrapper = CloudCutRequestWrapper()

    /**
     * The service is created again only when NetworkApi.needsRefresh finds it stale or the host changed.
     */
    @Synchronized
    private fun initHttpApi(): HwCloudCutApi? {
        val host = HostFetchProxy.getHiVisionCloudHost(BASE_PATH + HwCloudCutApi.PATH)
        val url = "https://$host$BASE_PATH"
        if (NetworkApi.needsRefresh(lastTime, lastUrl, url)) {
            Logger.logInfo(TAG, "createRxApi")
            httpApi = NetworkApi.createService(HwCloudCutApi::class.java, url)
            lastTime = System.currentTimeMillis()
            lastUrl = url
        }
        return httpApi
    }

    /**
     * Posts the device info and emits the feature status answer; an empty bean when no service is available.
     */
    fun provideResult(): Flowable<HwCloudCutBean> = Flowable.fromCallable {
        val params = HashMap<String, String>()
        OsInfoUtil.fillDeviceInfo(params)
        val api = initHttpApi()
        if (api == null) {
            Logger.logError(TAG, "cloud cut service unavailable")
            HwCloudCutBean()
        } else {
            requestWrapper.requestCutResult(params, api)
        }
    }

    companion object {
        private const val TAG = "HwCloudCutServerClient"
        private const val BASE_PATH = "/hivision/api/domesticv1/"
        private val client: HwCloudCutServerClient by lazy { HwCloudCutServerClient() }

        @JvmStatic
        fun getInstance(): HwCloudCutServerClient = client
    }
}
