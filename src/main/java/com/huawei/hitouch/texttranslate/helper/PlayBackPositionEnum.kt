package com.huawei.hitouch.texttranslate.helper

/**
 * Which text the pronunciation playback was started from; value is the reported form.
 */
enum class PlayBackPositionEnum(val value: String) {
    CLICK_SOURCE_LANGUAGE("source"), CLICK_TARGET_LANGUAGE("target")
}
