/*
 * Pages over a fixed list of views, one per index. instantiateItem attaches the view at that index
 * to the container and returns it as the page key, destroyItem detaches it again, and
 * isViewFromObject matches a page to its key by equality.
 */
package com.huawei.hitouch.documentrectify.cropskeleton

import android.view.View
import android.view.ViewGroup
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter

class CropSkeletonViewPagerAdapter(private val viewList: ArrayList<View>) : HwPagerAdapter() {

    override fun instantiateItem(viewGroup: ViewGroup, i: Int): Any {
        val view = viewList[i]
        view.layoutParams
        viewGroup.addView(view)
        return view
    }

    override fun destroyItem(viewGroup: ViewGroup, i: Int, any: Any) {
        viewGroup.removeView(viewList[i])
    }

    override fun getCount(): Int {
        return viewList.size
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }
}
