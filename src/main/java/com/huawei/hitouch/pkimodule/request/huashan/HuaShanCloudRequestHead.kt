/*
 * Builds HuaShan request headers from device token info plus extra info. It can also append a PKI
 * token obtained from PkiTokenManager for the HuaShan base host.
 */
package com.huawei.hitouch.pkimodule.request.huashan

import com.huawei.hitouch.hitouchcommon.common.util.ExtraInfoUtil
import com.huawei.hitouch.pkimodule.PkiHostUtils
import com.huawei.hitouch.pkimodule.PkiTokenManager
import com.huawei.hitouch.pkimodule.request.CloudRequestHead
import com.huawei.scanner.commonutil.DeviceTokenUtil

class HuaShanCloudRequestHead(private val tokenManager: PkiTokenManager) : CloudRequestHead {
    override suspend fun addPkiTokenToRequestHead(map: Map<String, String>): Map<String, String> {
        val baseHost = PkiHostUtils.getHuaShanBaseHost()
        // No token is added when PKI is unsupported or the base host is empty, and the map comes
        // back unchanged.
        if (!tokenManager.isSupportPki() || baseHost.isEmpty()) {
            return map
        }

        val token = tokenManager.getPkiTokenWithHost(baseHost)
        if (token.isNotEmpty()) {
            // Map plus returns a new map, and an existing "Token" entry is replaced.
            return map + ("Token" to token)
        }

        return map
    }

    override suspend fun getRequestHeadWithPkiToken(): Map<String, String> {
        val basicMap = getRequestHeadWithoutPkiToken()
        return addPkiTokenToRequestHead(basicMap)
    }

    override fun getRequestHeadWithoutPkiToken(): Map<String, String> {
        val deviceTokenInfo = DeviceTokenUtil.buildHeaders()
        return ExtraInfoUtil.getMapWithExtraInfo(deviceTokenInfo)
    }
}
