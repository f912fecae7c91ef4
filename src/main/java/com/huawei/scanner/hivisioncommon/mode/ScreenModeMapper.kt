/*
 * Maps a screen name to a mode name, giving "" for null or unknown names and, for two screens, the
 * "empty" marker that ModeNameStore ignores.
 */
@file:JvmName("ScreenModeMapper")

package com.huawei.scanner.hivisioncommon.mode

fun mapScreenToMode(screenName: String?): String {
    return when (screenName) {
        "shopping_screen" -> "shopping"
        "calorie_screen" -> "empty"
        "ar_translator_screen" -> "preview_translator"
        "qr_code_screen" -> "empty"
        "normal_screen" -> "normal"
        else -> ""
    }
}
