/*
 * Shows a short toast from a string resource and keeps it in cachedToast, so the next call cancels
 * it first. Before showing, the toast's window gets an extra flag through WindowManagerEx and also
 * FLAG_SHOW_WHEN_LOCKED.
 */
package com.huawei.scanner.basicmodule.util.toast

import android.content.Context
import android.content.res.Resources
import android.view.Gravity
import android.view.WindowManager
import android.widget.Toast
import com.huawei.android.view.WindowManagerEx
import com.huawei.android.widget.ToastEx
import com.huawei.base.log.Logger

object ToastUtil {
    private const val TAG = "ToastUtil"

    private var cachedToast: Toast? = null

    /**
     * 展示toast
     *
     * @param context 上下文
     * @param msg 待展示的消息
     * @param isCenterDisplayed 是否居中展示
     */
    @JvmStatic
    fun showCenterToast(context: Context?, msg: Int, isCenterDisplayed: Boolean = false) {
        if (null == context) {
            Logger.logError(TAG, "context is null")
            return
        }
        try {
            cachedToast?.cancel()
            // makeText throws Resources.NotFoundException for an unknown msg id. The exception is
            // caught below, and cachedToast then still holds the already canceled toast.
            cachedToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT)
            // The flags are changed on the params object from ToastEx before show(), so they apply
            // to the shown toast.
            val toastWindowParams: WindowManager.LayoutParams = ToastEx.getWindowParams(cachedToast)
            val windowManagerEx = WindowManagerEx.LayoutParamsEx(toastWindowParams)
            windowManagerEx.addHwFlags(128)
            toastWindowParams.flags = toastWindowParams.flags or WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            // Centers only when asked; otherwise the platform's default position is kept.
            if (isCenterDisplayed) {
                cachedToast?.setGravity(Gravity.CENTER, 0, 0)
            }
            cachedToast?.show()
        } catch (ex: Resources.NotFoundException) {
            Logger.logError(TAG, "NotFoundException occurred")
        }
    }
}
