/*
 * Fills the base mode fields with the translation tab's title, icon and mode name
 * "preview_translator".
 */
package com.huawei.scanner.result.mode

import com.huawei.scanner.R

/**
 * 翻译模式配置
 *
 */
class TranslateModeConfig : ModeConfig(){
    init {
        titleRes = R.string.translate_word_translation
        iconRes = R.drawable.ic_trans
        modeName = "preview_translator"
    }
}
