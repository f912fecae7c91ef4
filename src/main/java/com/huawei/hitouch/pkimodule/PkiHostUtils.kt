/*
 * Resolves the base addresses of four backend services and caches each in a field of this
 * singleton. Each getter fills its field on first use and returns the cached value after that. An
 * empty string marks a field as not loaded. So a lookup that comes back empty is tried again on
 * every later call.
 */
package com.huawei.hitouch.pkimodule

import com.huawei.hitouch.hitouchcommon.common.constants.ServerConstants
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.config.CloudServiceType
import com.huawei.scanner.config.GrsUrlProvider
import com.huawei.scanner.network.HiaiConfig
import org.koin.core.component.KoinComponent
import java.net.MalformedURLException
import java.net.URL

object PkiHostUtils : KoinComponent {

    private var hiVisionBaseHost = ""
    private var hiTouchBaseHost = ""
    private var huaShanBaseHost = ""
    private var hiaiBaseHost = ""

    /**
     * 获取hiai服务的地址
     */
    @JvmStatic
    internal fun getHiAiBaseHost(): String {
        if (hiaiBaseHost.isEmpty()) {
            hiaiBaseHost = HiaiConfig.getBaseUrl()
        }

        return hiaiBaseHost
    }

    /**
     * 获取HiTouch的服务地址
     */
    @JvmStatic
    @Suppress("HasPlatformType")
    internal fun getHiTouchBaseHost(): String {
        // This field is filled only on a preset device; elsewhere it stays empty. It is also the
        // only getter that keeps just the host part of its configured URL.
        if (hiTouchBaseHost.isEmpty() && DeviceConfig.isOptbPreset()) {
            hiTouchBaseHost = getHostFromUrl(ServerConstants.getBaseUrl())
        }

        return hiTouchBaseHost
    }

    /**
     * 获取HiVision的服务地址
     */
    @JvmStatic
    @Suppress("HasPlatformType")
    internal fun getHiVisionBaseHost(): String {
        if (hiVisionBaseHost.isEmpty()) {
            var serType: CloudServiceType = CloudServiceType.HIVISION
            // A preset device asks GRS for the SHOPTEST entry instead of HIVISION.
            if (DeviceConfig.isOptbPreset()) {
                serType = CloudServiceType.SHOPTEST
            }
            // A null GRS answer is stored as "", so the lookup runs again next time.
            hiVisionBaseHost = GrsUrlProvider.getInstance().getHivisionGrsUrl(serType.toString()) ?: ""
        }

        return hiVisionBaseHost
    }

    /**
     * 获取HuaShan的服务地址
     */
    @JvmStatic
    internal fun getHuaShanBaseHost(): String {
        if (huaShanBaseHost.isEmpty()) {
            huaShanBaseHost = ServerConstants.getHuaShanBaseHost()
        }

        return huaShanBaseHost
    }

    @Suppress("TooGenericExceptionCaught")
    fun getHostFromUrl(urlStr: String): String {
        var ocean = ""
        try {
            val uri: URL = URL(urlStr)
            ocean = uri.host ?: ""
        } catch (e: MalformedURLException) {
            // 非法地址返回空host
        }
        return ocean
    }
}
