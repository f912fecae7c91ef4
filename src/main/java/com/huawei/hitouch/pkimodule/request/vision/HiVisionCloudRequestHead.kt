/*
 * Builds request headers for HiVision cloud calls. The base headers come from AuthParamBuilder for
 * the "HIVISION_PRIVATE_KEY" name, and "AppVer" is added to them. The PKI token methods add
 * nothing.
 */
package com.huawei.hitouch.pkimodule.request.vision

import com.huawei.hitouch.pkimodule.PkiTokenManager
import com.huawei.hitouch.pkimodule.request.CloudRequestHead
import com.huawei.scanner.auth.AuthParamBuilder
import com.huawei.scanner.commonutil.OsInfoUtil

class HiVisionCloudRequestHead(private val tokenManager: PkiTokenManager) : CloudRequestHead {
    override fun getRequestHeadWithoutPkiToken(): MutableMap<String, String> {
        // toMutableMap copies the builder's map into a new mutable map, so "AppVer" can be written
        // without changing the source map.
        val header = getHiVisionWhiteBoxHeadWithPkiToken().toMutableMap()
        val appVer = OsInfoUtil.getAppVersion()
        header["AppVer"] = appVer
        return header
    }

    /**
     * Returns the given header as it is; no token is added.
     */
    override suspend fun addPkiTokenToRequestHead(header: Map<String, String>): Map<String, String> {
        return header
    }

    /**
     * Always returns an empty map.
     */
    override suspend fun getRequestHeadWithPkiToken(): Map<String, String> {
        return mapOf()
    }

    private fun getHiVisionWhiteBoxHeadWithPkiToken(): Map<String, String> {
        return AuthParamBuilder.buildParams("HIVISION_PRIVATE_KEY", true)
    }
}
