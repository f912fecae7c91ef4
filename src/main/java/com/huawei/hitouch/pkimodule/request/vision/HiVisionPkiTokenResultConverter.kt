/*
 * Turns a HiVision cloud token reply into a device-side PkiTokenResult. It checks the reply code,
 * copies the token and host, and turns the relative lifetime into an absolute expiry time in epoch
 * milliseconds.
 */
package com.huawei.hitouch.pkimodule.request.vision

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.bean.PkiTokenResult

class HiVisionPkiTokenResultConverter {
    /**
     * 将hivision 云侧的pki令牌结果转换为设备侧结果
     */
    fun convertCloudResultToDeviceResult(
        cloudResult: HiVisionCloudPkiTokenResult?,
        hostName: String?
    ): PkiTokenResult {
        // A null reply, or any code other than CLOUD_SUCCESS_CODE, is logged and gives a default
        // PkiTokenResult, so callers never get null.
        if (cloudResult == null || cloudResult.code != CLOUD_SUCCESS_CODE) {
            Logger.logError(
                TAG,
                "cloud result error: ${cloudResult?.code}, ${cloudResult?.desc}"
            )
            return PkiTokenResult()
        }
        val result = PkiTokenResult()
        val currentTime = System.currentTimeMillis()
        val token = cloudResult.token
        val expirationSecond = cloudResult.expirationSecond
        // A null or empty token, or a null or empty host below, leaves that field at the
        // PkiTokenResult default rather than storing a blank.
        if (!token.isNullOrEmpty()) {
            result.pkiToken = token
        }
        expirationSecond?.let {
            // The lifetime is relative to the moment of conversion. For example, now = 1,000,000
            // ms and expirationSecond = 3600 give 1,000,000 + 3,600,000 = 4,600,000.
            result.expirationTime = currentTime + expirationSecond * MILLISECOND_FACTOR
        }
        if (!hostName.isNullOrEmpty()) {
            result.hostName = hostName
        }
        return result
    }

    companion object {
        private const val TAG = "HiVisionPkiTokenResultConverter"
        const val MILLISECOND_FACTOR = 1000
        const val CLOUD_SUCCESS_CODE = "0000000000"
    }
}
