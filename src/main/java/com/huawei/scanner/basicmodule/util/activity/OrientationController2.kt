/*
 * Holds process-wide orientation state in a singleton. It stores a requested orientation, which
 * starts from a device-based default and is replaced by initOrientation, and it caches the display
 * rotation in degrees. applyOrientation writes the stored value to an activity, so initOrientation
 * must run first for a resolved value to take effect. The rotation helpers map degrees to
 * orientation codes, and they shift the input by 90 when the stored orientation is landscape.
 */
package com.huawei.scanner.basicmodule.util.activity

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.WindowManager
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.WindowModeHelper.isInMultiWindowMode
import com.huawei.scanner.navigation.bar.ScreenUtil

/**
 * required to control orientation
 *
 */
object OrientationController2 {
    private const val TAG = "OrientationController"
    /**
     * A value of -1 means the rotation has not yet been read from the display, and
     * getRotationDegrees reads it on first use.
     */
    private var rotationDegrees = -1
    private var orientation = calculateDefaultOrientation()

    /**
     * 计算默认方向：平板或折叠屏展开在主屏时不限制方向，否则竖屏
     *
     */
    @JvmStatic
    fun calculateDefaultOrientation(): Int {
        // && binds tighter than ||, so tablets always get unspecified, while flexible screens get
        // it only when on the main screen.
        return if (ScreenUtil.isTablet() || ScreenUtil.isFlexibleScreen() && BaseAppUtil.isMainScreenNow()) {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    @JvmStatic
    fun getOrientation(): Int {
        return orientation
    }

    @JvmStatic
    fun adjustRotation(rotation: Int): Int {
        return if (getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // For example, rotation 270 in landscape becomes (270 + 90) % 360 = 0, which maps to
            // portrait.
            mapRotationToOrientation((rotation + 90) % 360)
        } else {
            mapRotationToOrientation(rotation)
        }
    }

    @JvmStatic
    fun updateRotationDegrees(): Int {
        val wm = BaseAppUtil.getContext().getSystemService(Context.WINDOW_SERVICE)
        if (wm is WindowManager) {
            val rotation = wm.defaultDisplay.rotation
            Logger.logInfo(TAG, "rotation: $rotation")
            // Display rotation is an index from 0 to 3, so the degrees are 0, 90, 180 or 270.
            // Without a WindowManager the previous value is returned, which may still be -1.
            rotationDegrees = 90 * rotation
        }
        return rotationDegrees
    }

    @JvmStatic
    fun getRotationDegrees(): Int {
        if (rotationDegrees == -1) {
            updateRotationDegrees()
        }
        return rotationDegrees
    }

    /**
     * 将旋转角度映射为方向编码
     *
     */
    @JvmStatic
    fun mapRotationToOrientation(rotation: Int): Int {
        // The ranges are open and leave gaps. For example, 100 gives 2, while 60, 120 or 130 fall
        // through to portrait.
        return if (rotation > 60 && rotation < 120) {
            2
        } else if (rotation > 135 && rotation < 225) {
            4
        } else if (rotation > 240 && rotation < 300) {
            3
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * 初始化orientation
     *
     */
    @JvmStatic
    fun initOrientation(requestedOrientation: Int, activity: Activity?) {
        // 初始化orientation
        orientation = resolveOrientation(requestedOrientation, activity)
        Logger.logInfo(TAG, "init orientation: $orientation" + "orientation: $requestedOrientation")
    }

    /**
     * 应用orientation配置
     *
     */
    @JvmStatic
    fun applyOrientation(activity: Activity?) {
        if (activity == null) {
            Logger.logError(TAG, "activity is null")
            return
        }
        // 应用orientation配置
        Logger.logInfo(TAG, "setRequestedOrientation: $orientation")
        activity.requestedOrientation = orientation
    }

    /**
     * requested orientation.
     *
     * @param requestedOrientation configuration orientation
     * @param activity activity
     * @return activity.requestedOrientation
     */
    @JvmStatic
    fun resolveOrientation(requestedOrientation: Int, activity: Activity?): Int {
        // The input is compared with a Configuration constant, but the result is an ActivityInfo
        // constant. Landscape is returned only for tablets or in multi-window mode.
        return if ((ScreenUtil.isTablet() || isInMultiWindowMode(activity))
            && requestedOrientation == Configuration.ORIENTATION_LANDSCAPE
        ) {
            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
