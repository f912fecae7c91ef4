/*
 * Callback interface called when the panel is pulled up.
 */
package com.huawei.hitouch.sheetuikit

/**
 * 面板上拉监听器
 *
 */
interface PanelPullUpListener {
    fun onPanelPullUp()
}
