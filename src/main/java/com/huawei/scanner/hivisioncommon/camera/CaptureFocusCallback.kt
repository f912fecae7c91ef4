package com.huawei.scanner.hivisioncommon.camera

/**
 * Follows an auto focus run: onFocusing while AF searches, onFocused once it settles.
 */
interface CaptureFocusCallback {
    fun onFocusing()

    fun onFocused()
}
