/*
 * Wraps the server reply as a BasicResult: an optional result holding an info string and details,
 * or a failure with category, code, description and extra text.
 */
package com.huawei.scanner.hwclassify.bean

import com.huawei.scanner.result.BasicResult

data class HwHagServerResultBean(val result: ResultBean?) : BasicResult() {
    data class ResultBean(
        val hagResultInfos: String?, val details: CloudDetailsResult?,
        val failedResponse: FailedResponse?
    )

    data class FailedResponse(
        val category: String?, val code: String?,
        val desc: String?, val ext: String?
    )
}
