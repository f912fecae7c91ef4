/*
 * Shows themed toasts and keeps the current one in a field, so each new show or cancel dismisses
 * the previous one. Every public method gets its text, from a string resource where needed, and
 * calls showToast with a gravity. showToast cancels the old toast, builds a new one, may add the
 * lock-screen window flag, sets duration and gravity, then shows it.
 */
package com.huawei.scanner.basicmodule.util.toast

import android.content.Context
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.WindowManager
import android.widget.Toast
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductUtils
import java.lang.reflect.InvocationTargetException

class ContextToast(context: Context) {
    // Second argument is a theme resource id
    private val context: Context = ContextThemeWrapper(context, 33947656)

    private var toast: Toast? = null

    private fun showToast(text: String, duration: Int, gravity: Int, xOffset: Int, yOffset: Int) {
        Logger.logDebug(TAG_TOAST, " showtip: $text")
        // Cancels the toast from the previous call on this instance before the field is replaced.
        cancel()
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)
        // Runs before show so the window flag is already set when the toast appears.
        setLockScreenFlag()
        toast?.setDuration(duration)

        // showDefault passes -1 to keep the platform's default position; the other callers pass a
        // real gravity with zero offsets.
        if (gravity != -1) {
            toast?.setGravity(gravity, xOffset, yOffset)
        }

        toast?.show()
    }

    // Reads the toast's window params via reflection so it can also show on the lock screen
    private fun setLockScreenFlag() {
        // The flag is skipped only when the dark theme is available and the voice assistant state
        // check returns false.
        if (BaseAppUtil.isDarkThemeAvailable() && !ProductUtils.syncVoiceAssistantState()) return

        try {
            val mWindowParams = toast?.javaClass?.getMethod("getWindowParams")
            mWindowParams?.isAccessible = true
            val layoutParams: Any? = mWindowParams?.invoke(toast)
            if (layoutParams is WindowManager.LayoutParams) {
                layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            }
        } catch (e: NoSuchMethodException) {
            // Each of the three reflection failures is only logged, and showToast still shows the
            // toast without the flag.
            Logger.logError(TAG_TOAST, "showTip: failed show toast in 9.x rom on the lock screen")
        } catch (e: IllegalAccessException) {
            Logger.logError(TAG_TOAST, "showTip: failed show toast in 9.x rom on the lock screen")
        } catch (e: InvocationTargetException) {
            Logger.logError(TAG_TOAST, "showTip: failed show toast in 9.x rom on the lock screen")
        }
    }

    fun cancel() {
        toast?.cancel()
    }

    fun showShortRes(resId: Int) {
        showCenter(context.getString(resId))
    }

    fun showRes(resId: Int, duration: Int) {
        showCenter(context.getString(resId), duration)
    }

    fun showCenter(text: String, duration: Int = 2000) {
        showToast(text, duration, Gravity.CENTER, 0, 0)
    }

    fun showBottom(text: String, duration: Int = 2000) {
        showToast(text, duration, Gravity.BOTTOM, 0, 0)
    }

    fun showResDuration(resId: Int, duration: Int = 2000) {
        showDefault(context.getString(resId), duration)
    }

    fun showDefault(text: String, duration: Int) {
        showToast(text, duration, -1, 0, 0)
    }

    fun showShort(text: String) {
        showCenter(text)
    }

    companion object {
        private const val TAG_TOAST = "HwToast"
    }
}
