package com.huawei.scanner.swingcamera.analyzer

import com.huawei.scanner.swingcamera.s.SwingCameraConfig
import com.huawei.scanner.swingcamera.view.SwingCameraSettingFragment

/**
 * 摇一摇控制器工厂接口
 */
interface BubbleViewFactory {
    /**
     * 创建摇一摇控制器
     */
    fun createController(fragment: SwingCameraSettingFragment): SwingCameraConfig
}
