/*
 * Maps a list of image items to ViewPager2 pages, one ItemViewPagerFragment per item plus an
 * optional trailing page built from a fragment class. Stable ids come from item hash codes and the
 * class hash code, and containsItem checks those same ids so FragmentStateAdapter keeps or drops
 * saved fragments correctly. setFragmentClass adds or removes the trailing page by notifying
 * before it stores the new class.
 */
package com.huawei.imageviewpager.fragment

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.huawei.imageviewpager.ImageItem2

class ImagePagerAdapter(fragment: Fragment, private val items: List<ImageItem2>) : FragmentStateAdapter(fragment) {

    // When fragmentClass is set, one extra page is shown after the items
    override fun getItemCount(): Int = if (fragmentClass != null) items.size + 1 else items.size
    /**
     * Must agree with getItemId: an id is live if it matches an item's hash, or the class's hash
     * while the extra page exists.
     */
    override fun containsItem(itemId: Long): Boolean {
        items.forEach { item ->
            if (itemId == item.hashCode().toLong()) {
                return true
            }
        }
        return fragmentClass != null && itemId == fragmentClass.hashCode().toLong()
    }

    override fun createFragment(position: Int): Fragment {
        return when {
            position < items.size -> {
                ItemViewPagerFragment.newInstance(position)
            }
            else -> {
                // Reflection needs a public no-arg constructor; a plain Fragment covers a cleared
                // class.
                return fragmentClass?.newInstance() ?: Fragment()
            }
        }
    }

    override fun getItemId(position: Int): Long {
        return when {
            position < items.size -> items[position].hashCode().toLong()
            else -> fragmentClass?.hashCode()?.toLong() ?: -1
        }
    }

    private var fragmentClass: Class<out Fragment>? = null

    fun setFragmentClass(fragmentClass: Class<out Fragment>?) {
        // Only null/non-null transitions notify, e.g. with 3 items the page at position 3 appears
        // or disappears; swapping classes keeps the count.
        if (fragmentClass == null && this.fragmentClass != null) {
            notifyItemRemoved(items.size)
        }
        if (fragmentClass != null && this.fragmentClass == null) {
            notifyItemInserted(items.size)
        }
        this.fragmentClass = fragmentClass
    }
}
