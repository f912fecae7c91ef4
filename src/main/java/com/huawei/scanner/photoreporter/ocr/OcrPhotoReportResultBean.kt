/*
 * Holds the server's reply to an OCR report as a code and a description, and tells from them
 * whether the request was refused because of its token.
 */
package com.huawei.scanner.photoreporter.ocr

/***
 * ocr问题上报结果bean
 *
 */
data class OcrPhotoReportResultBean(
    val resultCode: String,
    val desc: String
) {

    /**
     * Checks whether problem report token is expired.
     *
     * @return true if token is expired, false otherwise.
     */
    fun isTokenExpired(): Boolean {
        // Both parts must match exactly: "4000" with "token invalid!" counts as expired, but
        // "4000" with any other text, or another code with a token message, does not.
        return resultCode == ERROR_CODE && (desc == DESC_TOKEN_NULL ||
                desc == DESC_TOKEN_INVALID || desc == DESC_TOKEN_DATE_INVALID ||
                desc == DESC_TOKEN_EXPIREDAYS_INVALID || desc == DESC_TOKEN_EXPIRED)
    }

    companion object {
        private const val ERROR_CODE = "4000"
        private const val DESC_TOKEN_NULL = "token is null!"
        private const val DESC_TOKEN_INVALID = "token invalid!"
        private const val DESC_TOKEN_DATE_INVALID = "date invalid!"
        private const val DESC_TOKEN_EXPIREDAYS_INVALID = "expireDays invalid!"
        private const val DESC_TOKEN_EXPIRED = "token has expired!"
    }
}
