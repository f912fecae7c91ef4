/*
 * View side of the action bar: exposes the bar view and measured item height, and applies show,
 * enable and disable requests.
 */
package com.huawei.base.ui.widget.customaction

import android.view.View

interface ActionView {
    val view: View
    val itemHeight: Int
    fun showItems()
    fun <T> enableItem(clz: Class<T>)
    fun <T> disableItem(clz: Class<T>)
}
