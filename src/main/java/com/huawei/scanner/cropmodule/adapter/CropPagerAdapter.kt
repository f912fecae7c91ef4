/*
 * Pager adapter over a fixed list of crop views. Each page is the list entry at its position: it
 * is added to the container on instantiate and removed on destroy, and the view itself serves as
 * the page key.
 */
package com.huawei.scanner.cropmodule.adapter

import android.view.View
import android.view.ViewGroup
import com.huawei.scanner.cropmodule.internal.CropSkeletonView
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter

class CropPagerAdapter(
    private val viewList: ArrayList<CropSkeletonView>
) : HwPagerAdapter() {
    override fun destroyItem(viewGroup: ViewGroup, position: Int, any: Any) {
        val view = viewList[position]
        viewGroup.removeView(view)
    }

    override fun getCount(): Int {
        return viewList.size
    }

    override fun instantiateItem(viewGroup: ViewGroup, position: Int): Any {
        val view = viewList[position]
        view.layoutParams
        viewGroup.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
