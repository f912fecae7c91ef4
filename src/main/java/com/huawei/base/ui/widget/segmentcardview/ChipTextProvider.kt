/*
 * Each of the three getters throws NullPointerException on every call instead of returning a
 * string.
 */
package com.huawei.base.ui.widget.segmentcardview

/**
 *  提供 Chip 文本的方法
 */

class ChipTextProvider {
    fun getLabel(): String = throw NullPointerException()
    fun getDescription(): String = throw NullPointerException()

    fun getHint(): String = throw NullPointerException()

}
