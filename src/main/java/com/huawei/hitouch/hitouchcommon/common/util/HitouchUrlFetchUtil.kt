/*
 * Looks up a string by key in one of four JSON files. Each public method passes the application
 * context from HiTouchEnvironmentUtil, its own fixed file name and the caller's key to
 * JsonValueFetcher.getJsonValue, and returns that result unchanged. The four methods differ only
 * in which file they read.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import com.huawei.base.util.JsonValueFetcher

/**
 * HitouchUrlFetchUtil
 *
 */
public object HitouchUrlFetchUtil {
    private val TAG: String = "HitouchUrlFetchUtil"

    /**
     * File names handed to JsonValueFetcher; each one selects which JSON source a fetch method
     * reads.
     */
    private val FILE_PATH: String = "file_path.json"

    private val HITOUCH_HUASHAN_HOST: String = "hitouch_huashan_host.json"

    private val SERVER_RELATED: String = "server_constant.json"

    private val ABOUT_PRIVACY: String = "privacy_links.json"

    /**
     * fetchFilePathUrl
     *
     * @param name String
     * @return String
     */
    @JvmStatic
    public fun fetchFilePathUrl(name: String?): String {
        // The nullable key goes through as is, so how a null or unknown name is handled is up to
        // JsonValueFetcher.
        return JsonValueFetcher.getJsonValue(HiTouchEnvironmentUtil.getAppContext(), FILE_PATH, name)
    }

    /**
     * fetchHuashanHostUrl
     *
     * @param name String
     * @return String
     */
    @JvmStatic
    public fun fetchHuashanHostUrl(name: String?): String {
        return JsonValueFetcher.getJsonValue(HiTouchEnvironmentUtil.getAppContext(), HITOUCH_HUASHAN_HOST, name)
    }

    /**
     * fetchServerRelatedUrl
     *
     * @param name String
     * @return String
     */
    @JvmStatic
    public fun fetchServerRelatedUrl(name: String?): String {
        return JsonValueFetcher.getJsonValue(HiTouchEnvironmentUtil.getAppContext(), SERVER_RELATED, name)
    }

    /**
     * fetchAboutPrivacyUrl
     *
     * @param name String
     * @return String
     */
    @JvmStatic
    public fun fetchAboutPrivacyUrl(name: String?) : String {
        return JsonValueFetcher.getJsonValue(HiTouchEnvironmentUtil.getAppContext(), ABOUT_PRIVACY, name)
    }
}
