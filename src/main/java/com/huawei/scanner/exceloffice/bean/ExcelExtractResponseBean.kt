/*
 * Gson-mapped cloud response whose "result" JSON field maps to MepResult; it extends BasicResult.
 */
package com.huawei.scanner.exceloffice.bean

import com.google.gson.annotations.SerializedName
import com.huawei.scanner.result.BasicResult

data class ExcelExtractResponseBean(
    @SerializedName("result")
    val result: MepResult? = null
) : BasicResult()
