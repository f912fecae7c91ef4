package com.huawei.hitouch.pkimodule.hostfetch

import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.constants.ServerConstants
import com.huawei.hitouch.pkimodule.PkiHostUtils
import com.huawei.scanner.config.CloudServiceType
import com.huawei.scanner.config.GrsUrlProvider

object HostFetchProxy {
    private const val TAG = "HostFetchProxy"

    private const val SERVER_PREFIX_URL = "https://"

    /**
     * Default path for getHiTouchCloudHostWithPrefix, passed to the loader when a caller has no
     * specific path.
     */
    const val TOUCH_UNDEFINED_PATH = "touch_undefined_path"

    /**
     * 华商云PKI Token拉取地址
     */
    @JvmStatic
    fun getHuaShanCloudHost(pathName: String): String {
        // A non-null override wins, so the production logging and lookup below are skipped.
        val testHost = tryGetTestHost(pathName)
        if (testHost != null) {
            return testHost
        }

        Logger.logInfo(TAG, "get huashang produce environment")
        return PkiHostUtils.getHuaShanBaseHost()
    }

    /**
     * hitouch 域名拉取地址
     */
    @JvmStatic
    fun getHiTouchCloudHostWithPrefix(pathName: String = TOUCH_UNDEFINED_PATH): String {
        val testHost = tryGetTestHost(pathName)
        if (testHost != null) {
            return testHost
        }

        Logger.logInfo(TAG, "get Hitouch cloud produce environment with prefix")
        return ServerConstants.getBaseUrl()
    }

    /**
     * hitouch 域名拉取地址，不带https前缀
     */
    @JvmStatic
    fun getHiTouchCloudHostWithoutPrefix(pathName: String): String {
        val testHost = tryGetTestHost(pathName)
        if (testHost != null) {
            return testHost
        }

        Logger.logInfo(TAG, "get Hitouch cloud produce environment")
        return PkiHostUtils.getHiTouchBaseHost()
    }

    /**
     * hivision 域名地址
     */
    @JvmStatic
    fun getHiVisionCloudHost(pathName: String): String {
        val testHost = tryGetTestHost(pathName)
        if (testHost != null) {
            return testHost
        }

        Logger.logInfo(TAG, "get hivision cloud produce envirnment")
        return PkiHostUtils.getHiVisionBaseHost()
    }

    /**
     * 获取云翻译地址
     */
    @JvmStatic
    fun getPicTranslateHost(pathName: String): String {
        val testHost = tryGetTestHost(pathName)
        if (testHost != null) {
            return testHost
        }

        val hostName = GrsUrlProvider.getInstance().getHivisionGrsUrl(CloudServiceType.TRANSLATE.toString())
        Logger.logDebug(TAG, "hostname: $hostName")
        return hostName
    }

    /**
     * hiai 域名地址
     */
    @JvmStatic
    fun getHiAiCloudHost(pathName: String): String {
        val testHost = tryGetTestHost(pathName)
        if (testHost != null) {
            return testHost
        }

        Logger.logInfo(TAG, "get hiai produce environment")
        return PkiHostUtils.getHiAiBaseHost()
    }

    /**
     * hag域名地址，基于GRS动态解析
     */
    @JvmStatic
    fun getHagCloudHost(pathName: String): String {
        val testHost = tryGetTestHost(pathName)
        if (testHost != null) {
            return testHost
        }

        val hostName = SERVER_PREFIX_URL + GrsUrlProvider.getInstance().getHivisionGrsUrl(CloudServiceType.HAG.toString())
        Logger.logDebug(TAG, "hostname: $hostName")
        return hostName
    }

    /**
     * ids域名地址
     */
    @JvmStatic
    fun getIdsCloudHost(pathName: String): String {
        val testHost = tryGetTestHost(pathName)
        if (testHost != null) {
            return testHost
        }

        Logger.logInfo(TAG, "get Ids produce environment")
        // Without an override the result is the empty string.
        return ""
    }


    /**
     * Does a fresh ARouter lookup on every call and returns null when no route resolves, the
     * target is not an EnvironmentAutoLoader, or its host is null or blank.
     */
    private fun tryGetTestHost(pathName: String): String? {
        ARouter.getInstance().build("/TestEnvLoader/load").navigation()?.also {
            if (it is EnvironmentAutoLoader) {
                Logger.logInfo(TAG, "test environment valid")
                it.getHost(pathName)?.apply {
                    // A blank string such as "  " counts as no override, so the production host is
                    // used.
                    return if (isBlank()) {
                        null
                    } else {
                        this
                    }
                }
            }
        }
        return null
    }
}
