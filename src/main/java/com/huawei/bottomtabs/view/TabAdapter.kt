/*
 * Creates, caches and rebinds tab item holders for a BottomTabBar, and applies selected or
 * unselected styles to them. getItem creates a holder when the position lies past the cache and
 * rebinds the cached one otherwise. Every lookup clamps the position into the cache range.
 * refreshTabBar asks the attached bar to rebuild its children.
 */
package com.huawei.bottomtabs.view

import android.view.View

/**
 * 描述：TabAdapter
 *
 */
abstract class TabAdapter<T : TabAdapter.ViewHolder> {

    val items: MutableList<T> = mutableListOf()

    protected var tabBar: BottomTabBar? = null
        private set

    /**
     * 位置超出已有Item数量时创建新的Item，否则复用已有的Item
     */
    fun getItem(position: Int): T {
        // Each creation appends one holder. Example: requesting 5 with 2 cached binds a new holder
        // for position 5, stores it at index 2 and returns it.
        if (position >= items.size) {
            val item = this.createItem(
                getItemViewType(position)
            )
            bindItem(item, position)
            items.add(item)
        } else {
            bindItem(items[adapterPositionToIndex(position)], position)
        }
        return items[adapterPositionToIndex(position)]
    }

    fun unselectItem(position: Int) {
        val index = adapterPositionToIndex(position)
        // The clamped index, not the original position, is passed to the style method.
        setUnselectedStyle(items[index], index)
    }

    fun selectItem(position: Int) {
        val index = adapterPositionToIndex(position)
        setSelectedStyle(items[index], index)
    }

    abstract val itemCount: Int

    open fun getItemViewType(position: Int): Int = 0
    /**
     * 创建Item时会用到
     */
    abstract fun createItem(viewType: Int): T

    abstract fun bindItem(item: T, position: Int)

    abstract fun onOffsetChanged(position: Int, offset: Int)

    abstract fun setUnselectedStyle(item: T, position: Int)

    abstract fun setSelectedStyle(item: T, position: Int)

    /**
     * 刷新TabBar
     */
    fun refreshTabBar() {
        // This does nothing until attachTabBar has been called.
        tabBar?.run {
            refreshChild()
        }
    }

    fun attachTabBar(bar: BottomTabBar) {
        tabBar = bar
    }

    /**
     * Negative positions map to 0 and positions past the end map to the last index. Example: with
     * 3 holders, -2 gives 0 and 7 gives 2.
     */
    private fun adapterPositionToIndex(position: Int): Int {
        val index = position
        return when {
            index <= 0 -> 0
            index >= items.size -> items.size - 1
            else -> index
        }
    }

    abstract class ViewHolder(val itemView: View)
}
