/*
 * Single-digit string prefix codes that tag the layout kind of each line.
 */
package com.huawei.common.bean.ocr

object OcrConstants {
    const val PREFIX_NORMAL = "3"
    // 0是换行符
    const val PREFIX_NEW_LINE = "0"
    // 1是空行
    const val PREFIX_BLANK_LINE = "1"
    // 2是缩进
    const val PREFIX_BLANK_INDENT = "2"
}
