package com.huawei.scanner.e1.callback

/**
 * listener for user action.
 */
interface ScanListener {
    /**
     * Both are called on a tap, just before the views toggle.
     */
    fun onShowTranslate()

    fun onShowOrigin()
}
