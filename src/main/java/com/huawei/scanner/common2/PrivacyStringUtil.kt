/*
 * Looks up privacy-related URLs by key in the JSON file named by PRIVACY_FILE_NAME, through
 * JsonValueFetcher and the application context. A lookup by language that misses only logs and
 * returns the value unchanged. A lookup by name that misses throws. Callers must therefore pick
 * the variant that matches how they handle a missing entry.
 */
package com.huawei.scanner.common2

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonValueFetcher
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

object PrivacyStringUtil {
    private const val TAG = "HwPrivacyStringUtil"

    private const val PRIVACY_FILE_NAME = "huawei_privacy.json"

    @JvmStatic
    fun getPrivacyUrlForLanguage(language: String?): String {
        val privacyUrl = JsonValueFetcher.getJsonValue(BaseAppUtil.getContext(),
            PRIVACY_FILE_NAME, language)
        // TextUtils.isEmpty treats null and "" alike. Either result is logged and then returned as
        // it is, which leaves the fallback to the caller; see DeviceConfig.getLocalizedPrivacyUrl.
        if (TextUtils.isEmpty(privacyUrl)) {
            Logger.logError(TAG, "url not found for language: $language")
        }
        return privacyUrl
    }

    @JvmStatic
    fun getPrivacyUrlForName(name: String?): String {
        val privacyUrl = JsonValueFetcher.getJsonValue(BaseAppUtil.getContext(),
            PRIVACY_FILE_NAME, name)
        if (TextUtils.isEmpty(privacyUrl)) {
            // Throwing makes every name-based URL getter in DeviceConfig fail fast when its key is
            // absent from the file.
            throw IllegalArgumentException("url not found for name: $name")
        }
        return privacyUrl
    }
}
