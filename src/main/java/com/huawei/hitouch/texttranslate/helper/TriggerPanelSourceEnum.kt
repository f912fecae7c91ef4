package com.huawei.hitouch.texttranslate.helper

/**
 * Where the text translation panel was opened from; value is the reported form.
 */
enum class TriggerPanelSourceEnum(val value: String) {
    TOOL_BAR("tool_bar"),
    FUNCTION_TAB("function_tab"),
    CLICK_TRANSLATE("click_translate"),
    CAMERA_TEXT_DETECT("camera_text_detection"),
    SUGGESTION_TEXT_TRANSLATION("suggestion")
}
