package com.huawei.scanner.common2

import android.text.TextUtils
import com.huawei.base.util.JsonValueFetcher
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * This Class is used to read information from the configuration file of
 * the third party in the assets directory
 *
 */

object ThirdPartyConfigReader {
    private const val CONFIG_FILE_NAME = "third_party_server.json"

    @JvmStatic
    fun getThirdPartyValue(name: String): String {
        return readConfigValue(name, CONFIG_FILE_NAME)
    }

    @JvmStatic
    fun readConfigValue(name: String, fileName: String): String {
        val value = JsonValueFetcher.getJsonValue(BaseAppUtil.getAppContext(), fileName, name)
        // Missing and empty values both throw IllegalArgumentException, so callers never receive
        // an empty string.
        if (TextUtils.isEmpty(value)) {
            throw IllegalArgumentException("value not found for name: $name")
        }
        return value
    }
}
