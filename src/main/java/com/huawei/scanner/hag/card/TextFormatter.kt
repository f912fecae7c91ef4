package com.huawei.scanner.hag.card

/**
 * Formats card titles for display: trims them and folds each run of white space into one blank.
 */
object TextFormatter {
    private val WHITE_SPACES = Regex("\\s+")

    /**
     * @param text raw title, may be null
     * @return the formatted title, or null when the input is null
     */
    @JvmStatic
    fun format(text: String?): String? = text?.trim()?.replace(WHITE_SPACES, " ")
}
