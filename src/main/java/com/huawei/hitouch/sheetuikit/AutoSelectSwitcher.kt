package com.huawei.hitouch.sheetuikit

/**
 * auto select switcher
 */
interface AutoSelectSwitcher {

    /**
     * override isAllowedToAutoSelect to get the switch status
     *
     * return true is allowed to auto select
     * return false is not allowed to auto select
     */
    fun isAllowedToAutoSelect(): Boolean
}
