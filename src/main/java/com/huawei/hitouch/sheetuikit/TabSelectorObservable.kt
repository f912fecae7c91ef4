/*
 * Exposes the index of the currently selected tab to observers.
 */
package com.huawei.hitouch.sheetuikit

interface TabSelectorObservable {
    fun getCurrentTabIndex(): Int
}
