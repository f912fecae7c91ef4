/*
 * Zoom control inherited by CameraApi: sets the factor and reads the current and maximum values.
 */
package com.huawei.scanner.hivisioncommon.camera

interface CameraZoom {
    fun setZoom(zoom: Float)

    fun getMaxZoom(): Float

    fun getZoom(): Float
}
