package com.huawei.hitouch.sheetuikit.mask.common

/**
 * Mask config
 *
 * @property isTipsShouldShow 是否需要展示蒙层引导文案
 */
interface MaskConfig {
    /**
     * When true, the mask shows its guide text.
     */
    val isTipsShouldShow: Boolean
}
