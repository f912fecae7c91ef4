package com.huawei.hitouch.hitouchcommon.common.util

import com.huawei.base.log.logError
import com.huawei.base.log.logInfo
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.config.CloudServiceType
import com.huawei.scanner.config.GrsUrlProvider

/**
 * a tool to get grs url
 */
class GrsUtil {

    /**
     * Keys of the grs urls in use
     */
    enum class HostnameKey {
        /**
         * base url, server
         */
        BASE_URL,

        /**
         * default url, server
         */
        DEFAULT_URL,

        /**
         * delete url, server
         */
        DELETE_URL,

        /**
         * upload url, server
         */
        UPLOAD_URL,

        /**
         * nlp cloud url
         */
        NLPCLOUD
    }

    companion object {
        private const val TAG = "GrsUtil"

        /**
         * Expected scheme prefix; it is used only to log results that lack it.
         */
        const val SERVER_PREFIX_URL = "https://"

        fun getGrsUrl(hostnameKey: HostnameKey): String {
            val url: String
            when (hostnameKey) {
                HostnameKey.BASE_URL -> {
                    url = GrsUrlProvider.getInstance().getGrsUrlByCountryCode(BaseAppUtil.getAppContext(),
                            CloudServiceType.HITOUCH.toString(), "hitouch", "com.huawei.hitouch", "CN")
                }
                HostnameKey.DEFAULT_URL -> {
                    // DELETE_URL and UPLOAD_URL share the CLOUDDATA host and differ only in the
                    // appended path, while DEFAULT_URL uses the CARD host.
                    url = GrsUrlProvider.getInstance().getGrsUrlByCountryCode(BaseAppUtil.getAppContext(),
                            CloudServiceType.CARD.toString(), "hitouch", "com.huawei.hitouch", "CN") +
                            HitouchUrlFetchUtil.fetchServerRelatedUrl("DEFAULT_URL")
                }
                HostnameKey.DELETE_URL -> {
                    url = GrsUrlProvider.getInstance().getGrsUrlByCountryCode(BaseAppUtil.getAppContext(),
                            CloudServiceType.CLOUDDATA.toString(), "hitouch", "com.huawei.hitouch", "CN") +
                            HitouchUrlFetchUtil.fetchServerRelatedUrl("DELETE_URL")
                }
                HostnameKey.UPLOAD_URL -> {
                    url = GrsUrlProvider.getInstance().getGrsUrlByCountryCode(BaseAppUtil.getAppContext(),
                            CloudServiceType.CLOUDDATA.toString(), "hitouch", "com.huawei.hitouch", "CN") +
                            HitouchUrlFetchUtil.fetchServerRelatedUrl("UPLOAD_URL")
                }
                HostnameKey.NLPCLOUD -> {
                    url = GrsUrlProvider.getInstance().getGrsUrlByCountryCode(BaseAppUtil.getAppContext(),
                            CloudServiceType.NLPCLOUD.toString(), "hitouch", "com.huawei.hitouch", "CN")
                }
                else -> url = ""
            }
            logInfo(TAG, "hostname query key is $hostnameKey")

            // A blank or non-https result is still returned, so callers must check it before use.
            if (!url.startsWith(SERVER_PREFIX_URL)) {
                logError(TAG, "getGrsUrl failed :$hostnameKey")
            }
            return url
        }
    }
}
