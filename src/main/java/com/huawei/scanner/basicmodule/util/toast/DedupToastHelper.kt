/*
 * Drops a repeat of the same toast text within 1500 ms, then shows it through an injected
 * ContextToast. showDefaultRes goes through showIfNotDuplicate and shows at the default position,
 * while showMessageRes and showMessage show the text centered. Both paths share lastMessage and
 * lastShowTime, so text shown by one path also blocks the same text on the other.
 */
package com.huawei.scanner.basicmodule.util.toast

import android.content.Context
import android.widget.Toast
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class DedupToastHelper : KoinComponent {
    private var lastMessage: String = ""
    private var lastShowTime: Long = 0L

    private fun showIfNotDuplicate(context: Context, message: String) {
        val currentTime = System.currentTimeMillis()
        // Example: "A" is shown at t=1000. "A" again at t=2400 is dropped (1400 < 1500), and at
        // t=2600 it shows. A dropped call leaves lastShowTime unchanged, so the window counts from
        // the last toast actually shown.
        if (lastMessage == message && currentTime - lastShowTime < DEDUP_DURATION) {
            Logger.logInfo(REMOVE_DUPLICATE_TOAST_TAG, "same textId toast too frequently, ignore")
            return
        }
        lastMessage = message
        lastShowTime = currentTime
        // Resolved lazily through Koin on the next line, with this call's context as the
        // parameter.
        val toast: ContextToast by inject { parametersOf(context) }
        toast.showDefault(message, Toast.LENGTH_SHORT)
    }

    /**
    * 根据resId展示toast，带去重功能
    */
    fun showDefaultRes(context: Context?, resId: Int) {
        if (null == context) {
            Logger.logInfo(REMOVE_DUPLICATE_TOAST_TAG, "showDefaultToast, context is null")
            return
        }
        showIfNotDuplicate(context, context.getString(resId))
    }

    /**
     * 根据resId展示toast，带去重功能
     *
     * @param context 用于获取string的context
     * @param resId string的resId
     */
    fun showMessageRes(context: Context?, resId: Int) {
        if (null == context) {
            return
        }
        showMessage(context, context.getString(resId))
    }

    /**
     *消息文本去重toast展示，带去重功能
     */
    fun showMessage(context: Context?, message: String) {
        if (null == context) {
            return
        }

        val lastToastShowTime = System.currentTimeMillis()
        if (lastMessage == message && lastToastShowTime - lastShowTime < DEDUP_DURATION) {
            Logger.logInfo(REMOVE_DUPLICATE_TOAST_TAG, "same textId toast too frequently, ignore")
            return
        }

        lastMessage = message
        lastShowTime = lastToastShowTime
        val toastUtils: ContextToast by inject { parametersOf(context) }
        toastUtils.showCenter(message, Toast.LENGTH_SHORT)
    }

    companion object {
        private const val REMOVE_DUPLICATE_TOAST_TAG = "RemoveDuplicateHwToast"
        private const val DEDUP_DURATION = 1500L
    }
}
