package com.huawei.hitouch.sheetuikit.banner

/**
 * 浮层功能设置协助类
 *
 */
interface FloatBannerHelper {
    /**
     * 当前设置的model是否支持浮层
     *
     * @param modeId 设置的model的ID
     * @return true表示支持，false表示不支持
     */
    fun isSupportToShow(modeId: Int): Boolean
}
