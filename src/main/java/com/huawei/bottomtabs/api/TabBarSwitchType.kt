package com.huawei.bottomtabs.api

/**
 * TabBarSwitchType.
 *
 */
enum class TabBarSwitchType {
    /**
     * 点击切换
     */
    CLICK,

    /**
     * 滑动切换
     */
    SLIDE,

    /**
     * 手势切换
     */
    GESTURE
}
