package com.huawei.hitouch.hitouchcommon.common.bean

/**
 * Plain cloud answer: ret holds the result code as text ("200" is success).
 */
class ServerResult {
    var ret: String? = null

    /**
     * True only when ret is the token-expired code 10002.
     */
    val isTokenExpired: Boolean
        get() = ret == TOKEN_EXPIRED_CODE

    companion object {
        private const val TOKEN_EXPIRED_CODE = "10002"
    }
}
