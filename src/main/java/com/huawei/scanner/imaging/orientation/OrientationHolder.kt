package com.huawei.scanner.imaging.orientation

/**
 * Holds the latest device orientation in degrees, as reported by the orientation listener.
 */
object OrientationHolder {
    @Volatile
    private var orientation = 0

    @JvmStatic
    fun setOrientation(degree: Int) {
        orientation = degree
    }

    @JvmStatic
    fun getOrientation(): Int = orientation
}
