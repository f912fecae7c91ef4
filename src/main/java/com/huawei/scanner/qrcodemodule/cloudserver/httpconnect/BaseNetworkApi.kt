/*
 * Keeps one CodeCloudRepApi service shared by every subclass. It is rebuilt only when
 * NetworkApi.needsRefresh, given the last build time and URL, asks for it. Subclasses call
 * createNetWorkApi before they read sHttpApi.
 */
package com.huawei.scanner.qrcodemodule.cloudserver.httpconnect

import com.huawei.base.log.Logger
import com.huawei.scanner.network.NetworkApi

abstract class BaseNetworkApi {

    /**
     * 获取头部服务器
     */
    abstract fun getHostname(): String?

    /**
     * 创建api请求
     *
     * @param serverPostFix String
     */
    protected fun createNetWorkApi(serverPostFix: String) {
        val mHostUrl: String = getHostname() ?: ""
        val newServerUrl = "$SERVER_PREFIX_URL$mHostUrl$serverPostFix"
        if (NetworkApi.needsRefresh(sLastTime, sLastUrl, newServerUrl)) {
            Logger.info(TAG, "performance createNetWorkApi")
            sHttpApi = NetworkApi.createService(CodeCloudRepApi::class.java, newServerUrl)
            sLastTime = System.currentTimeMillis()
            sLastUrl = newServerUrl
        }
    }

    companion object {
        @JvmStatic
        protected var sHttpApi: CodeCloudRepApi? = null
        private var sLastTime: Long = 0
        private const val TAG: String = "BaseNetworkApi"
        private const val SERVER_PREFIX_URL = "https://"
        private var sLastUrl: String? = null
    }
}
