/*
 * Turns the HuaShan cloud response into a device PkiTokenResult with a locally computed expiry.
 */
package com.huawei.hitouch.pkimodule.request.huashan

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.bean.PkiTokenResult

class HuaShanPkiTokenResultConverter {
    companion object {
        private const val TAG = "HuaShanPkiTokenResultConverter"
        const val CLOUD_SUCCESS_CODE = "2000"
        const val MILLISECOND_FACTOR = 1000
        /**
         * 7 days = 604800 seconds.
         */
        const val EXPIRATION_SECOND = 7 * 24 * 60 * 60L
    }

    fun convertCloudResultToDeviceResult(result: HuaShanCloudPkiTokenResult?, host: String?): PkiTokenResult {
        // Only a resultCode of exactly "2000" counts as success; a null result or any other code
        // gives a default result.
        if (result == null || result.resultCode != CLOUD_SUCCESS_CODE) {
            Logger.logError(TAG, "cloud result error: ${result?.resultCode}")
            return PkiTokenResult()
        }
        val deviceResult = PkiTokenResult()

        // For example, now + 604800 × 1000 = now + 604,800,000 ms.
        val expireTime = System.currentTimeMillis() + EXPIRATION_SECOND * MILLISECOND_FACTOR
        deviceResult.expirationTime = expireTime

        // A null or empty token, or host below, leaves that field at its default.
        result.token?.let {
            if (it.isNotEmpty()) {
                deviceResult.pkiToken = it
            }
        }

        host?.let {
            if (it.isNotEmpty()) {
                deviceResult.hostName = it
            }
        }
        return deviceResult
    }
}
