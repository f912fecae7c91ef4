/*
 * Lists the services the sheet can switch between; each tag repeats the constant's own name as a
 * string.
 */
package com.huawei.hitouch.sheetuikit.selectionevent

enum class ServiceType(val tag: String) {
    DIGEST("DIGEST"),
    SYNOVO("SYNOVO"),
    RECOGNITION("RECOGNITION"),
    FULL_SCREEN_TRANSLATION("FULL_SCREEN_TRANSLATION"),
    TEXT_SELECTION_TRANSLATION("TEXT_SELECTION_TRANSLATION"),
    CODE_SCAN("CODE_SCAN"),
    CONTENT_SELECTION("CONTENT_SELECTION"),
    SHORT_CUT_SERVICE("SHORT_CUT_SERVICE"),
    // 文本提取
    TEXT_RECOGNITION("TEXT_RECOGNITION")
}
