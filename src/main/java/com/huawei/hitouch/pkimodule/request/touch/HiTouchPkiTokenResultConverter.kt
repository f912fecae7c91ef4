/*
 * Converts the cloud token response into a PkiTokenResult, copying only non-empty fields and
 * turning the relative expiry into absolute epoch milliseconds.
 */
package com.huawei.hitouch.pkimodule.request.touch

import com.huawei.hitouch.pkimodule.bean.PkiTokenResult
import com.huawei.base.log.Logger

class HiTouchPkiTokenResultConverter {
  companion object {
    private const val TAG = "HiTouchPkiTokenResultConverter"

    const val CLOUD_SUCCESS_CODE = 10000
    const val MILLISECOND_FACTOR = 1000
  }

  fun convertCloudResultToDeviceResult(
    cloudResult: HiTouchCloudPkiTokenResult?,
    baseHost: String?
  ): PkiTokenResult {
    // Only resCode 10000 counts as success; a null body or any other code is logged and yields a
    // default result.
    if (cloudResult?.resCode != null && cloudResult.resCode == CLOUD_SUCCESS_CODE) {
      val deviceResult = PkiTokenResult()
      val curTime = System.currentTimeMillis()
      val pkiToken = cloudResult.token
      val expiredTime = cloudResult.expirationSecond
      if (!pkiToken.isNullOrEmpty()) {
        deviceResult.pkiToken = pkiToken
      }
      if (expiredTime != null) {
        // For example, 3600 seconds at curTime 1,000,000 gives 1,000,000 + 3,600,000 = 4,600,000
        // ms.
        deviceResult.expirationTime = curTime + expiredTime * MILLISECOND_FACTOR
      }
      if (!baseHost.isNullOrEmpty()) {
        deviceResult.hostName = baseHost
      }
      return deviceResult
    }

    Logger.e(TAG, "cloud result error: ${cloudResult?.resCode}, ${cloudResult?.msg}")
    return PkiTokenResult()
  }
}
