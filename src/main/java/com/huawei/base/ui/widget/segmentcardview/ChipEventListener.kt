/*
 * Single-method callback, so a Kotlin lambda can be passed wherever it is needed.
 */
package com.huawei.base.ui.widget.segmentcardview

/**
 *  Chip 事件回调接口
 */

fun interface ChipEventListener {
    fun onChipEvent()
}
