package com.huawei.scanner.qrcodemodule.result

/**
 * Text helpers for scanned code results.
 */
object CodeTextCleaner {
    /**
     * Removes a leading byte order mark.
     *
     * @param code scan result text that may start with `\ufeff`
     * @return scan result text without the leading byte order mark
     */
    fun stripBom(code: String): String = if (code.startsWith("\uFEFF")) {
        // Only one leading U+FEFF is removed. Any further or later BOM characters stay.
        code.substring(1)
    } else {
        code
    }
}
