/*
 * Carries a host name, a PKI token and its expiry time.
 */
package com.huawei.hitouch.pkimodule.bean

/**
 * 基础的pki/sign认证token封装
 */
data class PkiTokenResult(
    var hostName: String = "",
    var pkiToken: String = "",
    var expirationTime: Long = 0
) {

    /**
     * 判断token是否为有效
     */
    fun isNotEmpty(): Boolean {
        // The expiry must only be positive; it is not compared with the current time.
        return !(hostName.isEmpty() || pkiToken.isEmpty() || expirationTime <= 0)
    }

}
