/*
 * Callback notified when the camera opens and when it closes.
 */
package com.huawei.scanner.hivisioncommon.camera

interface CameraStatusListener {
    fun onOpened()

    fun onClosed()
}
