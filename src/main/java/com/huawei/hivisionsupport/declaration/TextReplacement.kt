package com.huawei.hivisionsupport.declaration

/**
 * 替换占位符的文本模板对象
 *
 */
data class TextReplacement(
    val placeholder: String,
    val text: String,
    val isClickable: Boolean,
    val isInnerLink: Boolean = false
)
