package com.huawei.scanner.result.mode

import org.koin.core.component.KoinComponent

/**
 * 模式基类
 *
 */
abstract class ModeConfig : KoinComponent {
    /**
     * tab标题
     */
    var titleRes: Int = 0

    /**
     * tab图标
     *
     */
    var iconRes: Int = 0

    /**
     * 模式名称
     *
     */
    var modeName: String = ""
}
