package com.huawei.hitouch.sheetuikit.mask.common

/**
 * Mask initial config
 *
 * 蒙层初始染色配置
 * @property isDefaultRectSelect 是否支持默认框选
 */
interface MaskInitialConfig {
    /**
     * When true, a default selection rectangle is supported.
     */
    fun isDefaultRectSelect(): Boolean
}
