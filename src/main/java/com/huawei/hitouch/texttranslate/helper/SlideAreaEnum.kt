package com.huawei.hitouch.texttranslate.helper

/**
 * The area slid in the full-screen translation; value is the reported form.
 */
enum class SlideAreaEnum(val value: String) {
    SOURCE_ARTICLE("source"), TRANSLATED_ARTICLE("translated")
}
