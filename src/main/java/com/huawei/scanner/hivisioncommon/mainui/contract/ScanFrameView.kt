package com.huawei.scanner.hivisioncommon.mainui.contract

import android.graphics.Rect
import android.view.View

/**
 * alignFrameTo accepts a null view and a null deviation, so implementations must handle both.
 */
interface ScanFrameView {
    /**
     * 设置扫描框位置
     * @param rect 扫描框矩形
     */
    fun setFrameRect(rect: Rect)

    fun setViewVisibility(visibility: Int)

    /**
     * 设置扫描框对齐某个view的位置
     *
     * @param view 给定的view
     * @param deviation 对齐坐标系的偏移
     */
    fun alignFrameTo(view: View?, deviation: Rect?)

    fun resetFrame()

    /**
     * 控制扫描框是否可用
     *
     * @param isFrameEnable 是否可用
     */
    fun setFrameEnabled(isFrameEnable: Boolean)
}
