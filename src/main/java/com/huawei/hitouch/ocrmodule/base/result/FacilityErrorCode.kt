/*
 * Error record with its source, code, description and elapsed time, each defaulting to empty or
 * zero.
 */
package com.huawei.hitouch.ocrmodule.base.result

data class FacilityErrorCode(
    val facility: String = "",
    val specificCode: String = "",
    val description: String = "",
    val costTime: Long = 0L,
)
