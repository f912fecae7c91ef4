package com.huawei.scanner.hivisioncommon.mode

/**
 * Maps the screen-recognition values of the "ScannerMode" extra to the names of their modes.
 */
object ModeNameMapper {
    private val screenToMode = mapOf(
        "normal_screen" to "normal",
        "shopping_screen" to "shopping",
        "ar_translator_screen" to "ar_translator",
        "qr_code_screen" to "qr_code",
        "calorie_screen" to "calorie"
    )

    /**
     * Returns "" for a null or unknown value.
     */
    @JvmStatic
    fun getModeName(screenMode: String?): String {
        return screenToMode[screenMode] ?: ""
    }
}
