/*
 * Pairs a bot_name and srcid with a single nullable DataX.
 */
package com.huawei.common.bean.petal

data class ObjectX(
    val bot_name: String?,
    val data: DataX?,
    val srcid: Double?
)
