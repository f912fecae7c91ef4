package com.huawei.scanner.swingcamera.s

import android.content.Context
import com.huawei.scanner.paymodule.PayMethod

/**
 * 摇一摇配置类
 *
 */
interface SwingCameraConfig {
    /**
     * 是否开启摇一摇模式
     */
    fun isSwingCameraEnabled(): Boolean

    /**
     * 设置摇一摇模式状态
     */
    fun setSwingCameraEnabled(isEnabled: Boolean)

    /**
     * 显示引导提示
     */
    fun showGuide(context: Context)

    /**
     * 关闭引导提示
     */
    fun hideGuide(context: Context)

    /**
     * 记录引导是否已显示
     */
    fun setGuideShown(context: Context, isShown: Boolean)

    /**
     * 检查引导是否已显示
     */
    fun hasShownGuide(context: Context): Boolean

    /**
     * 获取引导文本
     */
    fun getGuideText(context: Context): String

    /**
     * 获取状态文本
     */
    fun getStatusText(context: Context): String

    /**
     * 设置相机模式
     */
    fun setMode(context: Context, mode: Int)

    /**
     * 是否开启摇一摇模式
     */
    fun isModeActive(context: Context): Boolean

    /**
     * 获取当前支付方式
     */
    val payState: PayMethod

    /**
     * 上报服务卡片曝光
     */
    fun reportCardExposure(context: Context)

    /**
     * 设置当前支付方式
     */
    fun setPayState(payMethod: PayMethod)
}
