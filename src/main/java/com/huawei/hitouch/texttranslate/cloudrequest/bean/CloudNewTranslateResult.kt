/*
 * Holds the parsed response of a newer cloud translation call: top-level status fields such as
 * code and desc, plus a nested Result that has its own error code and a list of TranslateResult
 * entries.
 */
package com.huawei.hitouch.texttranslate.cloudrequest.bean

import com.huawei.hitouch.hitouchcommon.common.bean.CommonCloudResult

data class CloudNewTranslateResult(
        val code: String?,
        val desc: String?,
        val logId: Long?,
        val ext: String?,
        val transactionId: String?,
        val category: String?,
        val traceId: String?,
        val result: Result?
) : CommonCloudResult() {

    /**
     * The converter checks this inner errorCode for "0" only after the outer code matches
     * "0000000000".
     */
    data class Result(
            val messageId: String?,
            val errorCode: String?,
            val errorMsg: String?,
            val result: List<TranslateResult>?
    )

    data class TranslateResult(
            val dst: String,
            val dstLanguage: String,
            val srcLanguage: String,
            val src: String,
            val contentProvider: String
    )
}
