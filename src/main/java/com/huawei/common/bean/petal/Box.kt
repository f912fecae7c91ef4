/*
 * Data holder for a box given by its center coordinates, height and width, all nullable.
 */
package com.huawei.common.bean.petal

data class Box(
    val center_x: Double?,
    val center_y: Double?,
    val height: Double?,
    val width: Double?
)
