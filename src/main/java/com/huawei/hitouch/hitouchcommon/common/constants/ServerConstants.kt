package com.huawei.hitouch.hitouchcommon.common.constants

import android.text.TextUtils
import com.huawei.hitouch.hitouchcommon.common.util.GrsUtil
import com.huawei.hitouch.hitouchcommon.common.util.HitouchUrlFetchUtil

object ServerConstants {
    /**
     * Empty means GRS has not yet been asked.
     */
    private var baseUrl = ""
    private var defaultUrl = ""

    @JvmStatic
    fun getBaseUrl(): String {
        // A non-https value stays cached here, so GRS is not asked again and every later call
        // returns the local url.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = GrsUtil.getGrsUrl(GrsUtil.HostnameKey.BASE_URL)
        }

        // fall back to the local url when the GRS url is not https
        if (!baseUrl.startsWith("https://")) {
            return getDefaultLocalUrl()
        }

        return baseUrl
    }

    private fun getDefaultLocalUrl(): String {
        return HitouchUrlFetchUtil.fetchServerRelatedUrl("DEFAULT_LOCAL_URL")
    }

    @JvmStatic
    fun getDefaultUrl(): String {
        if (TextUtils.isEmpty(defaultUrl)) {
            defaultUrl = GrsUtil.getGrsUrl(GrsUtil.HostnameKey.DEFAULT_URL)
        }

        // reset so GRS is queried again next time, and use the local url for now
        if (!defaultUrl.startsWith("https://")) {
            defaultUrl = ""
            return getDefaultLocalUrl()
        }
        return defaultUrl
    }

    @JvmStatic
    fun getHuaShanBaseHost(): String {
        return HitouchUrlFetchUtil.fetchHuashanHostUrl("HUASHAN_HOST")
    }

    const val SKILL_DISPATCH_SERVER_URL = "/hitouch/v1/queryDeviceInfo"
}
