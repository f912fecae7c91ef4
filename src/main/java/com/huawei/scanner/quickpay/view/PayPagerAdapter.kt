/*
 * A pager adapter over a fixed list of views built ahead of time. Each page's key object is the
 * view itself. Pages are added to and removed from the container by position, and isViewFromObject
 * matches by identity.
 */
package com.huawei.scanner.quickpay.view

import android.view.View
import android.view.ViewGroup
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter

class PayPagerAdapter(private val views: List<View>) : HwPagerAdapter() {
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (position >= 0 && position < views.size) {
            container.removeView(views[position])
        }
    }

    override fun getCount(): Int {
        return views.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        if (position >= 0 && position < views.size) {
            container.addView(views[position])
            return views[position]
        }
        // For an out-of-range position, a new plain object is returned without adding any view. It
        // never matches a view in isViewFromObject.
        return Any()
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

}
