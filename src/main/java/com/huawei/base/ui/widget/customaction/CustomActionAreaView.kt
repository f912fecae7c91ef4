/*
 * Builds the action bar from the presenter's visible items. During construction it inflates the
 * area layout, takes the item list once, measures the first item, and adds every item with equal
 * weight. Construction therefore calls presenter.getVisibleItems, which does not need an attached
 * view. Later changes to an item's isAllowedToShow do not change the bar. Enable and disable act
 * on the first item that is both a ToggleableItem and an instance of the given class.
 */
package com.huawei.base.ui.widget.customaction

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.huawei.base.CommonIds
import com.huawei.base.Dimens
import com.huawei.base.ViewIds
import com.huawei.base.log.Logger

class CustomActionAreaView(private val activity: Activity, private val presenter: ActionPresenter) : ActionView {
    private val rootLayout: RelativeLayout by lazy {
        LayoutInflater.from(activity).inflate(CommonIds.customActionAreaLayout, null) as RelativeLayout
    }
    private val customActionBar by lazy {
        rootLayout.findViewById<LinearLayout>(ViewIds.customActionBar)
    }

    /**
     * Evaluated once, during setupItems in init, and fixed afterwards.
     */
    private val items by lazy { presenter.getVisibleItems() }

    /**
     * An UNSPECIFIED spec with size 0 lets the view report its natural height, with no limit from
     * a parent.
     */
    private fun measureHeight(view: View): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return view.measuredHeight
    }

    /**
     * Declared before init, so this zero is assigned first and setupItems can then overwrite it.
     * Stays 0 when there are no items.
     */
    override var itemHeight = 0
        private set

    init {
        Logger.i("CustomActionAreaView", "CustomActionAreaView init")
        setupItems()
    }

    private fun setupItems() {
        if (items.isNotEmpty()) {
            itemHeight = measureHeight(items[0].getView())
        }
        // Every item gets width 0 with weight 1, so the items share the width equally. With three
        // items, index 0 gets the start margin, index 2 gets the end margin, and index 1 gets
        // neither. A single item gets both.
        items.indices.forEach { index ->
            // Each item needs its own params so the edge margins apply only to the first and last item
            val layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1F)
            if (index == 0) {
                layoutParams.marginStart = activity.resources.getDimension(Dimens.customActionBarMargin).toInt()
            }
            if (index == items.size - 1) {
                layoutParams.marginEnd = activity.resources.getDimension(Dimens.customActionBarMargin).toInt()
            }
            val item = items[index]
            customActionBar.addView(item.getView(), layoutParams)
        }
    }

    /**
     * Does nothing if no toggleable item matches the class.
     */
    override fun <T> enableItem(clz: Class<T>) {
        (items
            .filterIsInstance<ToggleableItem>()
            .filterIsInstance(clz)
            .firstOrNull() as ToggleableItem?)
            ?.enableItem()
    }

    override fun showItems() {
        Logger.i("CustomActionAreaView", "TranslationMark showFunctionItems")
        // The item list never changes, so once the bar is visible, later calls return here.
        if (customActionBar.visibility == View.VISIBLE) {
            return
        }
        if (items.isNotEmpty()) {
            customActionBar.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE, so an empty bar still takes up layout space.
            customActionBar.visibility = View.INVISIBLE
        }
    }

    override fun <T> disableItem(clz: Class<T>) {
        (items
            .filterIsInstance<ToggleableItem>()
            .filterIsInstance(clz)
            .firstOrNull() as ToggleableItem?)
            ?.disableItem()
    }

    override val view: View
        get() = customActionBar
}
