package com.huawei.scanner.hivisioncommon.callback

/**
 * 方向变更接口
 */
interface OrientationCallback {
    /**
     * 方向变更时执行的操作
     * @param orientation 表示方向变更成支持的横方向/竖方向
     */
    fun setModeOrientation(orientation: Int)

    /**
     * 页面旋转时执行
     * @param orientation 页面方向
     */
    fun setViewOrientation(orientation: Int)
}
