/*
 * Base for detail sub-fragments that share the host activity's title bar. The title view and back
 * icon are looked up lazily in the activity. Tapping the back icon pops the back stack, scrolls
 * the scroller to the top, and hides the bar when one or no entries remain. Subclasses call
 * showTitle or hideTitle, and size views with updateViewHeight, which leaves out the height of a
 * visible title.
 */
package com.huawei.hitouch.textdetectmodule.cards.detailfragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.huawei.base.JitterClickFilter
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.hwscrollerview.HwScrollerView
import com.huawei.hitouch.textdetectmodule.R

open class BaseSubFragment : Fragment() {

    companion object {
        private const val TAG = "BaseDetailFragment"
    }

    /**
     * Lookup and listener setup happen on first access, from showTitle or hideTitle. If activity
     * is null at that moment, the lazy keeps null from then on.
     */
    private val backIcon by lazy {
        // Captured once, so the listener keeps using the activity seen at setup.
        val tempActivity = activity
        activity?.findViewById<ImageView>(R.id.back)?.apply {
            setOnClickListener(object : JitterClickFilter() {
                override fun onSingleTap() {
                    tempActivity?.supportFragmentManager?.popBackStack()
                    val fylerView = tempActivity?.findViewById<HwScrollerView>(R.id.hwscroller)
                    fylerView?.scrollTo(0, 0)
                    val pageCount = tempActivity?.supportFragmentManager?.backStackEntryCount ?: 0
                    // For example, a count of 1 hides the bar, while a count of 2 keeps it
                    // visible.
                    if (pageCount <= 1) {
                        visibility = View.GONE
                        // Back at the first page: hide the title
                        titleView?.visibility = View.GONE
                    }
                }
            })
        }
    }

    internal val titleView by lazy {
        activity?.findViewById<TextView>(R.id.title)
    }

    private val titleHeight: Int
        get() = if (titleView?.visibility == View.VISIBLE) {
            titleView?.height ?: 0
        } else {
            0
        }

    /**
     * Last value given to updateFragmentHeight; it is 0 until that is called.
     */
    internal var currentContainerHeight = 0

    protected fun hideTitle() {
        backIcon?.visibility = View.GONE
        titleView?.visibility = View.GONE
    }

    protected fun showTitle(title: String) {
        titleView?.text = title
        backIcon?.visibility = View.VISIBLE
        titleView?.visibility = View.VISIBLE
    }

    open fun updateFragmentHeight(height: Int) {
        currentContainerHeight = height
        Logger.logDebug(TAG, "updateFragmentHeight $currentContainerHeight")
    }

    protected fun updateViewHeight(view: View?, totalHeight: Int) {
        val layoutHeight = view?.layoutParams
        // For example, a totalHeight of 1200 with a visible 96-pixel title gives 1104, and 1200
        // when the title is hidden. Reassigning layoutParams makes the view request a new layout.
        layoutHeight?.height = totalHeight - titleHeight
        if (layoutHeight != null) {
            view?.layoutParams = layoutHeight
        }
    }
}
