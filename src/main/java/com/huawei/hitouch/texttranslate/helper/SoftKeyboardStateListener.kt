/*
 * Callbacks a keyboard watcher uses to report opens, with height, and closes.
 */
package com.huawei.hitouch.texttranslate.helper

interface SoftKeyboardStateListener {
    fun onSoftKeyboardOpened(keyboardHeight: Int)
    fun onSoftKeyboardClosed()
}
