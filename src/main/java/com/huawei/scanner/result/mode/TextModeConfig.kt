/*
 * Fills the base mode fields with the text tab's title, icon and mode name "text".
 */
package com.huawei.scanner.result.mode

import com.huawei.scanner.R

/**
 * 文字模式配置
 *
 */
class TextModeConfig: ModeConfig() {
    init {
        titleRes = R.string.text_detect
        iconRes = R.drawable.ic_shiwen
        modeName = "text"
    }
}
