package com.huawei.scanner.hivisioncommon.camera

/**
 * Told when the camera gains or loses focus.
 */
interface FocusCallback {
    fun onFocusGot()

    fun onFocusLost()
}
