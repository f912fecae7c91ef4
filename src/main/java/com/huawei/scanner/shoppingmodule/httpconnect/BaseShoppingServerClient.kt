/*
 * Base for clients that post device data to the cloud shopping service. initHttpApi resolves the
 * host for the subclass's path and builds the HTTPS base URL. It rebuilds the ShoppingServerApi
 * only when NetworkApi.needsRefresh judges the cached one stale from the last build time and URL.
 * postHwServer refreshes the API this way, then hands it and the map to an injected
 * ShoppingResultRequestWrapper.
 */
package com.huawei.scanner.shoppingmodule.httpconnect

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.scanner.network.NetworkApi
import com.huawei.scanner.network.util.normalizeUrl
import com.huawei.scanner.shoppingmodule.bean.HwShoppingBean
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseShoppingServerClient : KoinComponent {
    private var lastTime: Long = 0
    private var lastUrl: String? = null
    internal abstract val grsKey: String

    companion object {
        private const val TAG = "BaseShoppingServerClient"
    }

    internal var httpApi: ShoppingServerApi? = null

    internal abstract val path: String

    internal fun initHttpApi() {
        // 解析域名
        val baseUrl = HostFetchProxy.getHiVisionCloudHost(path + "service/query")

        val normalizedHost = normalizeUrl(baseUrl)
        val url = "https://$normalizedHost$path"

        if (NetworkApi.needsRefresh(lastTime, lastUrl, url)){
            Logger.logInfo(TAG, "performance createRxApi")
            // 本地创建
            httpApi = NetworkApi.createService(ShoppingServerApi::class.java, url)
            // Time and URL are recorded only on a rebuild, so later checks compare against the API
            // actually in use.
            lastTime = System.currentTimeMillis()
            lastUrl = url
        }
        Logger.logInfo(TAG, "performance postHwServer")
    }

    internal suspend fun postHwServer(cardInfoMap: Map<String, String>): HwShoppingBean {
        initHttpApi()
        // Resolved from Koin on each call.
        val requestWrapper: ShoppingResultRequestWrapper by inject()
        return requestWrapper.requestForShoppingResult(httpApi, cardInfoMap)
    }
}
