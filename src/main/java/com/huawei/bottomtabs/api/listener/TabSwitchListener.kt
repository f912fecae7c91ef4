/*
 * Single-method listener that reports the index of a clicked tab.
 */
package com.huawei.bottomtabs.api.listener

fun interface TabSwitchListener {

    fun onTabClick(index: Int)
}
