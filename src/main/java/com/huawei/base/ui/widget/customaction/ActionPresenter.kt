/*
 * Presenter contract: forwards show, enable and disable requests to an attached view, and reports
 * which items are visible.
 */
package com.huawei.base.ui.widget.customaction

interface ActionPresenter {
    fun showItems()
    fun <T> enableItem(clz: Class<T>)
    fun <T> disableItem(clz: Class<T>)
    fun getVisibleItems(): List<CustomAction>
    fun attachView(view: ActionView)
}
