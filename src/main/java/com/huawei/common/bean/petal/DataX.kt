/*
 * Data holder pairing a Box with a confidence score and a label, all nullable.
 */
package com.huawei.common.bean.petal

data class DataX(
    val box: Box?,
    val confidence: Double?,
    val label: String?
)
