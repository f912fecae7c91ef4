/*
 * Lets a component receive a TabSelectorObservable to query the current tab.
 */
package com.huawei.hitouch.sheetuikit

interface TabSelectorObserver {
    fun setObservable(observable: TabSelectorObservable)
}
