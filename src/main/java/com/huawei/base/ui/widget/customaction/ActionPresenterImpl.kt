/*
 * Holds a fixed list of actions and a view set by attachView. Show, enable and disable calls pass
 * straight to that view.
 */
package com.huawei.base.ui.widget.customaction

class ActionPresenterImpl(private val items: List<CustomAction>) : ActionPresenter {
    /**
     * Stays null until attachView is called, so earlier show, enable or disable calls do nothing.
     */
    private var view: ActionView? = null

    override fun showItems() {
        view?.showItems()
    }

    override fun <T> enableItem(clz: Class<T>) {
        view?.enableItem(clz)
    }

    override fun <T> disableItem(clz: Class<T>) {
        view?.disableItem(clz)
    }

    /**
     * Keeps list order and asks each item again on every call. With three items where only the
     * second refuses, the result is the first and third.
     */
    override fun getVisibleItems(): List<CustomAction> {
        var visibleItems = emptyList<CustomAction>()
        for (item in items) {
            if (item.isAllowedToShow()) {
                visibleItems = visibleItems + item
            }
        }
        return visibleItems
    }

    override fun attachView(view: ActionView) {
        this.view = view
    }
}
