/*
 * Two theme styles, each paired with a lowercase string value.
 */
package com.huawei.scanner.settings2

/**
 * 风格样式
 *
 */
enum class ThemeStyle(val value: String) {
    JIAN_YUE("jianyue"),
    HAI_SI("haisi")
}
