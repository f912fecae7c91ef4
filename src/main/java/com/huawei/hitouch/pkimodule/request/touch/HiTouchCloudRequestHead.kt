/*
 * Builds headers for cloud requests from device-token and extra-info entries, and can add a
 * "Token" entry that the PkiTokenManager returns for the HiTouch host.
 */
package com.huawei.hitouch.pkimodule.request.touch

import com.huawei.hitouch.hitouchcommon.common.util.DeviceTokenUtil
import com.huawei.hitouch.hitouchcommon.common.util.ExtraInfoUtil
import com.huawei.hitouch.pkimodule.PkiHostUtils
import com.huawei.hitouch.pkimodule.PkiTokenManager
import com.huawei.hitouch.pkimodule.request.CloudRequestHead

class HiTouchCloudRequestHead(private val tokenManager: PkiTokenManager) : CloudRequestHead {

  override fun getRequestHeadWithoutPkiToken(): Map<String, String> {
    return ExtraInfoUtil.getMapWithExtraInfo(DeviceTokenUtil.getMapWithDeviceToken())
  }

  /**
   * Returns the input map unchanged when PKI is unsupported, the host is empty or the token is
   * empty; otherwise it returns a new map with "Token" added.
   */
  override suspend fun addPkiTokenToRequestHead(map: Map<String, String>): Map<String, String> {
    val baseUrl = PkiHostUtils.getHiTouchBaseHost()
    if (!tokenManager.isSupportPki()) {
      return map
    }
    if (baseUrl.isEmpty()) {
      return map
    }
    val pkiToken = tokenManager.getPkiTokenWithHost(baseUrl)
    return if (pkiToken.isNotEmpty()) {
      map.plus(Pair("Token", pkiToken))
    } else {
      map
    }
  }

  /**
   * Rebuilds the base map on every call and then adds the token.
   */
  override suspend fun getRequestHeadWithPkiToken(): Map<String, String> {
    return addPkiTokenToRequestHead(getRequestHeadWithoutPkiToken())
  }
}
