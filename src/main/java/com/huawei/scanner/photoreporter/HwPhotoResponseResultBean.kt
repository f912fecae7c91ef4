/*
 * Holds a cloud photo-service reply; isTokenExpired is true when code equals either of two fixed
 * error codes.
 */
package com.huawei.scanner.photoreporter

data class HwPhotoResponseResultBean(val category: String, val code: String, val desc: String, val ext: String) {

    fun isTokenExpired(): Boolean = (code == ERROR_CODE_TOKEN_AUTH_ERROR || code == ERROR_CODE_TOKEN_EXPIRES)

    companion object {
        private const val ERROR_CODE_TOKEN_AUTH_ERROR = "0000000015"
        private const val ERROR_CODE_TOKEN_EXPIRES = "0000000025"
    }
}
