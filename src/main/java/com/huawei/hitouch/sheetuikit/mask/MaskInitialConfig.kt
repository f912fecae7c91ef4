package com.huawei.hitouch.sheetuikit.mask

/**
 * Exposes a single read-only flag telling whether rect selection is the default.
 */
interface MaskInitialConfig {
    val isDefaultRectSelect: Boolean
}
