package com.huawei.hitouch.sheetuikit.blur

import android.graphics.Bitmap
import android.view.View

interface BlurManager {
    val managerTag: String

    /**
     * Source image that the per-view strips are cut from.
     */
    fun setBitmap(bitmap: Bitmap)

    /**
     * 设置模糊效果涉及的View
     *
     * @param views 一般为Header、Footer和Item，可以是多个View或一个View
     */
    fun setView(views: List<View>)

    /**
     * 设置是否稳定状态
     *
     * @param isStable 是否是稳定状态
     */
    fun setStableState(isStable: Boolean)

    /**
     * 设置顶部裁剪高度
     *
     * @param height 顶部裁剪高度
     */
    fun setTopCutHeight(height: Int)

    /**
     * 设置底部裁剪高度
     *
     * @param height 底部裁剪高度
     */
    fun setBottomCutHeight(height: Int)

    /**
     * 设置是否需要自适应全屏
     *
     * @param needFull 是否需要自适应全屏
     */
    fun setNeedAutoAdaptFullHeight(needFull: Boolean)

    /**
     * In BlurViewManager, false means the views were not measured yet and the caller should try
     * again on the next stable state.
     */
    fun updateBlurView(): Boolean

    /**
     * 生成模糊处理后的Bitmap
     *
     * @param index 拿第几块模糊背景,Item 按位置传参
     */
    fun getBlurBitmap(index: Int): Bitmap?
}
