/*
 * Fetches a PKI token from a cloud for the given certificate info.
 */
package com.huawei.hitouch.pkimodule.request

import com.huawei.hitouch.pkimodule.bean.PkiTokenResult

interface CloudPkiTokenRequest {
    suspend fun requestForPkiToken(info: PkiRequestInfo): PkiTokenResult
}
