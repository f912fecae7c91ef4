package com.huawei.bottomtabs.api.listener

interface TabSwitchListener {

    /**
     * Callback receiving the index of the tab that was clicked.
     */
    fun onTabClick(index: Int)
}
