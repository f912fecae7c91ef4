/*
 * Tracks whether the soft keyboard is open by watching global layouts of the root view, and tells
 * one listener on each change. The constructor registers the listener, so every layout pass after
 * construction runs onGlobalLayout. That method asks SoftKeyboardUtil for the layout height change
 * and compares it with a 300 pixel threshold. The isSoftKeyboardOpened flag makes open and close
 * calls alternate, so repeated layouts at the same height send nothing.
 */
package com.huawei.hitouch.texttranslate.helper

import android.view.View
import android.view.ViewTreeObserver
import com.huawei.base.log.Logger
import com.huawei.hitouch.texttranslate.util.SoftKeyboardUtil

/**
 * 该类用于监听软键盘是否弹出，实际使用中软件盘距底部距离小于300px时，判断软键盘关闭
 */
class SoftKeyboardStateHelper(private val activityRootView: View) : ViewTreeObserver.OnGlobalLayoutListener {
    companion object {
        private const val TAG = "SoftKeyboardStateHelper"

        private const val SOFTKEYBOARD_STATE_CHANGE_THRESHOLD = 300
    }

    private var lastSoftKeyboardHeight = 0
    private var softKeyboardStateListener: SoftKeyboardStateListener? = null
    internal var isSoftKeyboardOpened = false

    init {
        activityRootView.viewTreeObserver.addOnGlobalLayoutListener(this)
    }

    private fun notifyOnSoftKeyboardClosed() {
        softKeyboardStateListener?.onSoftKeyboardClosed()
    }

    private fun notifyOnSoftKeyboardOpened(softKeyboardHeight: Int) {
        lastSoftKeyboardHeight = softKeyboardHeight
        softKeyboardStateListener?.onSoftKeyboardOpened(softKeyboardHeight)
    }

    override fun onGlobalLayout() {
        Logger.logInfo(TAG, "onGlobalLayout")
        val softKeyboardHeight = SoftKeyboardUtil.calculateLayoutHeightChange(activityRootView)
        Logger.logInfo(TAG, "softKeyboardHeight: $softKeyboardHeight")
        // A height of exactly 300 matches neither branch, so the state stays as it was; for
        // example 450 opens while closed, and 120 closes while open.
        if (!isSoftKeyboardOpened && softKeyboardHeight > SOFTKEYBOARD_STATE_CHANGE_THRESHOLD) {
            isSoftKeyboardOpened = true
            notifyOnSoftKeyboardOpened(softKeyboardHeight)
        } else if (isSoftKeyboardOpened && softKeyboardHeight < SOFTKEYBOARD_STATE_CHANGE_THRESHOLD) {
            isSoftKeyboardOpened = false
            notifyOnSoftKeyboardClosed()
        }
    }

    fun setSoftKeyboardStateListener(softKeyboardStateListener: SoftKeyboardStateListener?) {
        this.softKeyboardStateListener = softKeyboardStateListener
    }
}
