package com.huawei.hitouch.sheetuikit.content.innercontent

import android.graphics.drawable.Drawable

/**
 * Supplies per-tab content, icons and texts to the sheet. getCount counts tabs with their own
 * content, while getCountWithoutTabEntrance leaves out the tabs that only add more tab detail.
 * canContentViewCache is keyed by tab index.
 */
interface InnerSheetContentAdapter {

    /**
     * Get tab count which has own content.
     *
     * @return tab count
     */
    fun getCount(): Int

    /**
     * Get content view according to the tabIndex.
     *
     * @param tabIndex tab index
     * @return content view of the tabIndex
     */
    fun getContentView(tabIndex: Int): InnerSheetContentContract.View

    /**
     * Get icons for tabs.
     *
     * @param tabIndex tab index
     * @param activated whether activated or not
     * @return the icon of the tabIndex
     */
    fun getIcon(tabIndex: Int, activated: Boolean): Drawable

    /**
     * Get title for tabs.
     *
     * @param tabIndex tabIndex
     * @return title of the tabIndex
     */
    fun getTitle(tabIndex: Int): String

    /**
     * Get description for tabs.
     *
     * @param tabIndex tab Index
     * @return description of the tabIndex
     */
    fun getDescription(tabIndex: Int): String

    /**
     * Get original tabs number, excludes tabs for adding more tab detail.
     *
     * @return original tab number
     */
    fun getCountWithoutTabEntrance(): Int

    /**
     * Get whether can cache content view by tabIndex.
     *
     * @param tabIndex tab index
     * @return true: can cache content view, false: can not cache content view
     */
    fun canContentViewCache(tabIndex: Int): Boolean
}
