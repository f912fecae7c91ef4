/*
 * Checks whether the device can blur window backgrounds and applies that blur through the platform
 * extension classes. isBlurSupported needs two things: the extension SDK version must be at least
 * VERSION_FEATURE_SUPPORTED_BLUR, and the window manager must report the blur feature as enabled.
 * applyBlurBackground sets the drawable on the view, adds a hardware flag and a blur style to the
 * activity's window attributes, and then turns on rounded blur for the target view. Both members
 * catch any Throwable, so a device without these classes gets false or a silent no-op instead of a
 * crash.
 */
package com.huawei.scanner.common2

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import com.huawei.android.os.BuildEx
import com.huawei.android.view.ViewEx
import com.huawei.android.view.WindowManagerEx
import com.huawei.base.log.Logger

class BlurUtil {
    companion object {
        private const val TAG = "HwBlurUtil"

        private const val VERSION_FEATURE_SUPPORTED_BLUR = 25

        private const val HW_FLAGS_BLUR = 33554432

        private const val BLUR_STYLE = 2

        val isBlurSupported: Boolean
            get() {
                var isVersionSupport: Boolean = false
                // Throwable is caught rather than Exception, so linkage errors from missing
                // extension classes or methods also end as false.
                return try {
                    // The version gate is inclusive. An EMUI_SDK_INT of 25 passes, while 24 gives
                    // false even when the feature flag is on.
                    isVersionSupport = BuildEx.VERSION.EMUI_SDK_INT >=
                        VERSION_FEATURE_SUPPORTED_BLUR
                    val isFeatureAvailable: Boolean = WindowManagerEx.getBlurFeatureEnabled()
                    Logger.logInfo(TAG,
                        "VersionSupport: " + isVersionSupport +
                            " BlurFeature: " + isFeatureAvailable)
                    // Both checks must hold. The log line above records each value on its own, so
                    // a false result can be traced to one of them.
                    isVersionSupport && isFeatureAvailable
                } catch (e: Throwable) {
                    false
                }
            }

        fun applyBlurBackground(activity: Activity, targetView: View, radius: Int,
                                blurDrawable: Drawable?) {
            try {
                targetView.setBackground(blurDrawable)
                // The flag and the style are added through a wrapper built around params. params
                // is then assigned back to window.attributes so the window picks up the changed
                // attributes.
                val params: WindowManager.LayoutParams = activity.window.attributes
                val layoutParamsEx = WindowManagerEx.LayoutParamsEx(params)
                layoutParamsEx.addHwFlags(HW_FLAGS_BLUR)
                layoutParamsEx.setBlurStyle(BLUR_STYLE)
                activity.window.attributes = params
                ViewEx.setBlurEnabled(targetView, true)
                // The same radius is passed for both corner arguments, so the corners are rounded
                // evenly.
                ViewEx.setBlurCornerRadius(targetView, radius, radius)
            } catch (e: Throwable) {
                // Any failure partway through leaves the steps already done in place. The
                // background drawable, for example, may already be set.
                Logger.logError(TAG, "Emui Blur not support, ignore")
            }
        }

    }

}
