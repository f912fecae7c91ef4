/*
 * Callback receiving the outcome of a command sent through CameraApi.sendCommand.
 */
package com.huawei.scanner.hivisioncommon.camera

interface CameraResultListener {
    fun onResult(cameraResult: CameraResult<*>)
}
