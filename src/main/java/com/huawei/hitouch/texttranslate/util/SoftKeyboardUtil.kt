/*
 * Shows or hides the input method for a given view, and measures how much of the window's height
 * the visible display frame leaves uncovered. Any call whose activity is null, or whose service
 * lookup is not an InputMethodManager, does nothing.
 */
package com.huawei.hitouch.texttranslate.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.huawei.base.log.Logger

/**
 * Shows and hides the soft keyboard.
 */
internal object SoftKeyboardUtil {

    private const val TAG = "SoftKeyboardUtil"

    fun openSoftKeyBoard(activity: Activity?, view: View?) {
        Logger.logInfo(TAG, "openSoftKeyBoard")
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, 0)
    }

    fun closeSoftKeyBoard(activity: Activity?, view: View?) {
        Logger.logInfo(TAG, "closeSoftKeyBoard")
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        // A null view passes a null window token.
        imm?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * Returns root view bottom minus visible frame bottom; e.g. a root bottom of 2400 with a
     * visible frame ending at 1500 gives 900, and 0 means nothing covers the window's lower edge.
     */
    fun calculateLayoutHeightChange(view: View): Int {
        val frame = Rect()
        // 计算 DecorView 在窗口中可视区域的范围
        view.getWindowVisibleDisplayFrame(frame)
        // 获取当前视图树的高度，减去显示高度，就可知道布局是否有变化
        val diff = view.rootView.bottom - frame.bottom

        return diff
    }
}
