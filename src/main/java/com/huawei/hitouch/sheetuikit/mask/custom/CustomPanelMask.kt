package com.huawei.hitouch.sheetuikit.mask.custom

/**
 * Mask interface that supports customized panel layout.
 *
 */
interface CustomPanelMask {

    /**
     * Whether to allow the panel center state to respond to the ACTION_DOWN event.
     */
    fun canPanelCenterStateHandleDown(): Boolean

    /**
     * Specifies the top panel height.
     *
     * If a non-null value is returned, the panel layout height is updated.
     * Otherwise, the panel layout height is not updated.
     *
     * @return The height of the top panel.
     */
    fun getPanelTopHeight(): Int?

    /**
     * Specifies the center panel height.
     *
     * If a non-null value is returned, the panel layout height is updated.
     * Otherwise, the panel layout height is not updated.
     *
     * @return The height of the center panel.
     */
    fun getPanelCenterHeight(): Int?
}
