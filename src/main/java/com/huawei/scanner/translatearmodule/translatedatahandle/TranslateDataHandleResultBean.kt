/*
 * Result bean of a translation data request; isResultTokenError flags the two token codes so
 * callers treat them as token failures.
 */
package com.huawei.scanner.translatearmodule.translatedatahandle

/**
 * 翻译数据请求的返回结果
 */
data class TranslateDataHandleResultBean(val category: String?, val code: String?, val desc: String?,
                             val ext: String?, val transactionId: String?) {
    /**
     * 判断返回的code是否token错误
     *
     * @return true:错误 false:正确
     */
    val isResultTokenError: Boolean
        get() = ERROR_CODE_TOKEN_AUTH_ERROR == code || ERROR_CODE_TOKEN_EXPIRES == code

    /**
     * Codes are compared as exact strings, so a null code is never a token error.
     */
    companion object {
        private const val ERROR_CODE_TOKEN_EXPIRES = "0000000025"
        private const val ERROR_CODE_TOKEN_AUTH_ERROR = "0000000015"
    }
}
