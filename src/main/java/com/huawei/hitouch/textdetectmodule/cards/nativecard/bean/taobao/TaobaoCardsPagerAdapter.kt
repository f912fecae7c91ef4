/*
 * Supplies a fixed list of prebuilt views to a pager, one page per view, using each view itself as
 * the key object for its page. Before adding a view to the container, instantiateItem detaches it
 * from any earlier WrapContentHeightViewPager parent, so the same view can be attached again.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.taobao

import android.view.View
import android.view.ViewGroup
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.widget.WrapContentHeightViewPager
import com.huawei.uikit.hwviewpager.widget.HwPagerAdapter

/**
 * Adapter for ViewPager in Taobao result card.
 *
 */
class TaobaoCardsPagerAdapter(private val contentList: List<View>) : HwPagerAdapter() {
    override fun getCount(): Int {
        Logger.logInfo(TAG, "contentList.size is ${contentList.size}")
        return contentList.size
    }

    override fun isViewFromObject(view: View, anyObject: Any): Boolean {
        // The identity check matches because instantiateItem returns the page view itself as the
        // key.
        return view === anyObject
    }

    @Suppress("ReturnCount")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        contentList[position].let {
            // Android rejects adding a child that already has a parent, so the old parent must
            // release the view first.
            if (it.parent != null) {
                (it.parent as WrapContentHeightViewPager).apply {
                    removeView(it)
                }
            }
        }
        container.addView(contentList[position])
        return contentList[position]
    }

    companion object {
        private const val TAG = "TaobaoCardsPagerAdapter"
    }
}
