package com.huawei.hitouch.sheetuikit

/**
 * default auto select switcher return false
 */
class AutoSelectSwitcherImpl : AutoSelectSwitcher {
    /**
     * Default switch: auto select is never allowed.
     */
    override fun isAllowedToAutoSelect() = false
}
