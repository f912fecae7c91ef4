/*
 * Computes a display density scaled to the current screen size. Two private reflective readers
 * fetch the default display's initial density and initial size from the window manager service. On
 * any caught reflection failure they log and return DENSITY_INVALID or null. computeDisplayDensity
 * combines those values with getScreenPixels. It falls back to
 * DisplayMetrics.DENSITY_DEVICE_STABLE when either read fails, or when the current aspect ratio
 * differs from the initial one by more than PIXELS_RATE_TOLERANCE.
 */
package com.huawei.base.util

import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import com.huawei.base.log.Logger
import java.lang.reflect.InvocationTargetException
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object DensityUtil {
    private const val TAG = "ScreenUtil"
    /**
     * Returned by readInitialDisplayDensity after a caught failure; computeDisplayDensity treats
     * it as an unknown density.
     */
    private const val DENSITY_INVALID = 0
    /**
     * Maximum allowed gap between long-to-short side ratios. For example, 2400x1080 gives 2.22 and
     * 2340x1080 gives 2.17; the gap of 0.05 is accepted.
     */
    private const val PIXELS_RATE_TOLERANCE = 0.1f

    /**
     * Gets the window manager service object, then calls its getInitialDisplayDensity for
     * DEFAULT_DISPLAY. Only the four listed reflection exceptions are caught; any other exception
     * propagates.
     */
    private fun readInitialDisplayDensity(): Int {
        try {
            val windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal")
            val getWindowManagerServiceMethod = windowManagerGlobalClass.getMethod("getWindowManagerService")
            getWindowManagerServiceMethod.isAccessible = true

            val windowManagerGlobal = getWindowManagerServiceMethod.invoke(windowManagerGlobalClass)

            val getInitialDisplayDensityMethod =
                windowManagerGlobal.javaClass.getMethod("getInitialDisplayDensity", Int::class.javaPrimitiveType)
            getInitialDisplayDensityMethod.isAccessible = true

            return getInitialDisplayDensityMethod.invoke(windowManagerGlobal, Display.DEFAULT_DISPLAY) as Int
        } catch (e: ClassNotFoundException) {
            Logger.logInfo(TAG, "getInitialDisplayDensity ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Logger.logInfo(TAG, "getInitialDisplayDensity NoSuchMethodException")
        } catch (e: InvocationTargetException) {
            Logger.logInfo(TAG, "getInitialDisplayDensity InvocationTargetException")
        } catch (e: IllegalAccessException) {
            Logger.logInfo(TAG, "getInitialDisplayDensity IllegalAccessException")
        }
        return DENSITY_INVALID
    }

    /**
     * Uses the same service lookup, but getInitialDisplaySize fills the Point passed to it. The
     * method therefore returns that point rather than the call's result.
     */
    private fun readInitialDisplaySize(): Point? {
        try {
            val point = Point()
            val windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal")
            val getWindowManagerServiceMethod = windowManagerGlobalClass.getMethod("getWindowManagerService")
            getWindowManagerServiceMethod.isAccessible = true

            val windowManagerGlobal = getWindowManagerServiceMethod.invoke(windowManagerGlobalClass)

            val getInitialDisplaySizeMethod =
                windowManagerGlobal.javaClass.getMethod("getInitialDisplaySize", Int::class.javaPrimitiveType, Point::class.java)
            getInitialDisplaySizeMethod.isAccessible = true

            getInitialDisplaySizeMethod.invoke(windowManagerGlobal, Display.DEFAULT_DISPLAY, point)
            return point
        } catch (e: ClassNotFoundException) {
            Logger.logInfo(TAG, "getInitialDisplayDensity ClassNotFoundException")
        } catch (e: NoSuchMethodException) {
            Logger.logInfo(TAG, "getInitialDisplayDensity NoSuchMethodException")
        } catch (e: InvocationTargetException) {
            Logger.logInfo(TAG, "getInitialDisplayDensity InvocationTargetException")
        } catch (e: IllegalAccessException) {
            Logger.logInfo(TAG, "getInitialDisplayDensity IllegalAccessException")
        }
        return null
    }

    /**
     * Scales the initial display density by the ratio of the current to the initial screen width.
     */
    fun computeDisplayDensity(context: Context): Int {
        val initialDisplayDensity = readInitialDisplayDensity()
        val initialSize = readInitialDisplaySize()
        // Either reflective read failed, so the platform's stable density is used as-is.
        if (initialDisplayDensity == DENSITY_INVALID || initialSize == null) {
            Logger.logInfo(TAG, "getNowDefaultDisplayDensity DENSITY_DEVICE_STABLE")
            return DisplayMetrics.DENSITY_DEVICE_STABLE
        }
        val (nowWidth, nowHeight) = getScreenPixels(context)
        // Each ratio is long side over short side, so orientation does not matter: an initial
        // 1080x2340 and a current 2340x1080 both give about 2.17.
        val rate = max(initialSize.x, initialSize.y).toFloat() / min(initialSize.x, initialSize.y)
        val statusRate = max(nowWidth, nowHeight).toFloat() / min(nowWidth, nowHeight)
        // A changed shape, for example 2.17 initially against 1.33 now, makes scaling by width
        // unreliable, so the stable density is returned.
        if (abs(rate - statusRate) > PIXELS_RATE_TOLERANCE) {
            Logger.logInfo(TAG, "getNowDefaultDisplayDensity DENSITY_DEVICE_STABLE rate not equal")
            return DisplayMetrics.DENSITY_DEVICE_STABLE
        }
        val nowMinWidth = min(nowWidth, nowHeight)
        val initWidth = min(initialSize.x, initialSize.y)
        // Integer arithmetic multiplies before it divides, and the result truncates: 480 * 720 /
        // 1080 = 320.
        val setDensity = initialDisplayDensity * nowMinWidth / initWidth
        Logger.logInfo(
            TAG,
            "getNowDefaultDisplayDensity nowPixels:($nowWidth，$nowHeight) initPixels:(${initialSize.x}, ${initialSize.y})" +
                    " nowWidth:$nowMinWidth initWidth:$initWidth nowDisplayDensity:${context.resources.configuration.densityDpi}" +
                    "initialDisplayDensity:$initialDisplayDensity setDensity:$setDensity")
        return setDensity
    }

    /**
     * Returns (width, height) in pixels. On API 30 and above these are the current window metrics
     * bounds; below that, the real size of the default display.
     */
    fun getScreenPixels(context: Context): Pair<Int, Int> {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenSize: Pair<Int, Int>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = windowManager.currentWindowMetrics.bounds
            screenSize = Pair(bounds.width(), bounds.height())
        } else {
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getRealSize(size)
            screenSize = Pair(size.x, size.y)
        }
        return screenSize
    }
}
