package com.huawei.scanner.immersive.detection

import android.view.MotionEvent

/**
 * 检测管理器接口，定义检测相关操作
 */
interface DetectionPresenter {
    /**
     * 初始化
     */
    fun init()

    /**
     * 启动检测
     */
    fun startDetection()

    /**
     * 停止检测
     */
    fun stopDetection()

    /**
     * 点击事件
     */
    fun onTouch(isInBounds: Boolean, event: MotionEvent, isOutBounds: Boolean)

    /**
     * 点击更新
     */
    fun updateTouch(x: Int, y: Int, rotation: Double)

    /**
     * 清除选项
     */
    fun clearSelection()

    /**
     * 获取选中的文本
     * @return 选中的文本
     */
    fun getSelectedText(): String

    /**
     * 更新错误信息
     * @param callback 检测回调
     */
    fun updateMagnifier(callback: ImmersiveDetectionCallback)

    /**
     * 检测管理器当前状态
     */
    fun getState(): Int

    /**
     * 设置view
     */
    fun attachView(view: DetectionView)

    /**
     * 当前是否正在展示文本选择菜单
     * @return true 显示文本选择菜单；false 未显示
     */
    fun isShowingMenu(): Boolean

    /**
     * apply config
     */
    fun setConfig(config: ImmersiveTextDetectionConfig)
}
