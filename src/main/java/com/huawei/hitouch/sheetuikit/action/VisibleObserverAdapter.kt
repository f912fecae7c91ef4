/*
 * Callback for adapters that need to know when the action bar becomes visible or hidden.
 */
package com.huawei.hitouch.sheetuikit.action

interface VisibleObserverAdapter {
    fun onVisibleChanged(visible: Boolean)
}
