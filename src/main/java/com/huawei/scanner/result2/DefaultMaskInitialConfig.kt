package com.huawei.scanner.result2

import com.huawei.hitouch.sheetuikit.mask.common.MaskInitialConfig

/**
 * Default implementation of mask initial config
 * Provides default configuration for mask initialization
 */
class DefaultMaskInitialConfig : MaskInitialConfig {
    /**
     * Always false: this config never asks for a default rect selection.
     */
    override fun isDefaultRectSelect(): Boolean = false
}
