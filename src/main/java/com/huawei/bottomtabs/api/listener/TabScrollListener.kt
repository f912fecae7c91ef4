/*
 * Single-method listener that reports the tab bar's new scroll position.
 */
package com.huawei.bottomtabs.api.listener

fun interface TabScrollListener {

    fun onScrollPositionChanged(position: Int)
}
