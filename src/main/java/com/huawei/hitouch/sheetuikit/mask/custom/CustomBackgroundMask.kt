package com.huawei.hitouch.sheetuikit.mask.custom

/**
 * Mask interface that supports customized background color of the mask layout.
 *
 */
interface CustomBackgroundMask {
    /**
     * Background color.
     *
     * If a non-null value is returned, the layout background color is updated.
     * Otherwise, the layout background is cleared.
     *
     * @return ColorInt or null
     */
    fun getBackgroundColor(): Int?
}
