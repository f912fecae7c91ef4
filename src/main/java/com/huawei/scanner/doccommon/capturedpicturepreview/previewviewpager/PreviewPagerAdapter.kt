/*
 * Gives ViewPager2 one page fragment per preview item, and each fragment is told only its
 * position. Item hashCodes serve as stable ids, so FragmentStateAdapter can tell which saved
 * fragments still match an item after the list changes.
 */
package com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.item.ItemPreviewViewPagerFragment
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.item.PreviewItemWrapper

class PreviewPagerAdapter(
    fragment: Fragment,
    private val items: List<PreviewItemWrapper>
) : FragmentStateAdapter(fragment) {
    /**
     * The Int hashCode is widened to Long, so items with equal hashCodes share an id. containsItem
     * scans the whole list for each lookup.
     */
    override fun getItemId(position: Int): Long = items[position].hashCode().toLong()

    override fun containsItem(itemId: Long): Boolean {
        val hasItem = items.any { itemId == it.hashCode().toLong() }
        return hasItem
    }

    override fun createFragment(position: Int): Fragment = ItemPreviewViewPagerFragment.newInstance(position)

    override fun getItemCount(): Int = items.size
}
