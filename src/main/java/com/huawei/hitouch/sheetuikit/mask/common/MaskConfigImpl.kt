package com.huawei.hitouch.sheetuikit.mask.common

/**
 * Mask config impl
 *
 * @constructor Create empty Mask config impl
 */
class MaskConfigImpl : MaskConfig {
    /**
     * With this configuration the guide text is always shown.
     */
    override val isTipsShouldShow = true
}
