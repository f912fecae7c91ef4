package com.huawei.scanner.hivisioncommon.callback

/**
 * 一级界面回调，从一级扫描传递事件到二级扫描的结构
 */
interface ScanViewCallback {

    /**
     * 设置是否可点击
     *
     * @param flag 是否可点击
     */
    fun setFlag(flag: Boolean)

    /**
     * 一级扫描放大缩小时调用以返回是否跳转到二级扫描
     *
     * @param scaleFactor 两指放大操作的缩放因子
     * @return 是否跳转
     */
    fun onScale(scaleFactor: Float): Boolean

    /**
     * 一级扫描上下滑屏时调用以返回是否跳转到二级扫描
     *
     * @param offset 偏移量
     */
    fun onOffset(offset: Float)

    /**
     * 一级扫描结束时调用
     */
    fun onFinish()

    /**
     * 重置缩放、移动值、图标等
     */
    fun onReset()

    /**
     * 改变切换一级扫描状态
     *
     * @param state 状态值
     */
    fun onStateChanged(state: Int)
}
