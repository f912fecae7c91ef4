/*
 * Reads the HIAI_BASE_URL value from hiai_server.json through ThirdPartyConfigReader, callable
 * without an instance.
 */
package com.huawei.scanner.network

import com.huawei.scanner.common2.ThirdPartyConfigReader

class HiaiConfig {
    companion object {
        fun getBaseUrl(): String  {
            return ThirdPartyConfigReader.readConfigValue("HIAI_BASE_URL", "hiai_server.json")
        }
    }
}
