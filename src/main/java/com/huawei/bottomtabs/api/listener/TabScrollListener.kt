package com.huawei.bottomtabs.api.listener

interface TabScrollListener {

    /**
     * Callback receiving the tab bar scroll position as an integer.
     */
    fun onScrollPositionChanged(position: Int)
}
