package com.huawei.scanner.previewtextscan.inputmethod

/**
 * What the text tracking engine needs from the input method before it loads.
 */
interface InputMethodHelper {
    /**
     * Whether the engine may load.
     */
    fun isEnabled(): Boolean

    /**
     * Model path handed to the engine.
     */
    fun getCode(): String
}
