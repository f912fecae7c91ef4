package com.huawei.hitouch.hitouchcommon.common.bean

/**
 * Column grid of a custom rasterization: the column type, how many columns the view spans and
 * how many outer margins and inner gutters are added to that span.
 */
data class CustomRasterizationBean(
    val columnType: Int,
    val columnsCount: Int,
    val marginCount: Int,
    val gutterCount: Int
)
