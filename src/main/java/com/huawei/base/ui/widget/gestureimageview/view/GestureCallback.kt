package com.huawei.base.ui.widget.gestureimageview.view

/**
 *  @description 手势操作回调
 *
 */
interface GestureCallback {

    /**
     * 缩放回调
     * @param currentScaleFactor 缩放比例
     */
    fun onScale2(currentScaleFactor: Float)

    /**
     * 拖动回调
     * @param translateX x轴平移量
     * @param translateY y轴平移量
     */
    fun onDrag(translateX: Float, translateY: Float): Boolean
}
