package com.huawei.scanner.common.util.display

/**
 * Screen orientation derived from the device orientation: the degrees rounded to 0, 90, 180 or 270.
 */
object DisplayUtil {
    private const val RIGHT_ANGLE = 90

    private const val FULL_ANGLE = 360

    @Volatile
    private var screenOrientation = 0

    @JvmStatic
    fun setScreenOrientation(orientation: Int) {
        screenOrientation = (orientation + RIGHT_ANGLE / 2) / RIGHT_ANGLE * RIGHT_ANGLE % FULL_ANGLE
    }

    @JvmStatic
    fun getScreenOrientation(): Int = screenOrientation
}
