/*
 * Contract for items whose enabled state the bar can switch on and off by class.
 */
package com.huawei.base.ui.widget.customaction

interface ToggleableItem {
    fun enableItem()
    fun disableItem()
}
