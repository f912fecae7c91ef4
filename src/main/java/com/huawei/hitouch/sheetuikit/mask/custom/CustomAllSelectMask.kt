package com.huawei.hitouch.sheetuikit.mask.custom

/**
 * Mask interface that shows the all-select view.
 *
 */
interface CustomAllSelectMask
