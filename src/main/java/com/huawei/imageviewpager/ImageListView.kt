package com.huawei.imageviewpager

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

/**
 * page, currentItem and items are nullable, so callers must handle having no data. findItem and
 * fragment are non-null, so they always return a value.
 */
interface ImageListView {
    /**
     * Observe when current page total count changed.
     * @param observer observer of the total count
     */
    fun observeTotal(observer: Observer<Int>)

    /**
     * Get current page about the view pager.
     */
    val page: Int?

    /**
     * Observe when current page number changed.
     * @param observer observer of the page number of the view pager
     */
    fun observePage(observer: Observer<Int>)

    /**
     * Get current item about the view pager adapter.
     */
    val currentItem: ImageItem2?

    /**
     * Get all items about the view pager adapter.
     */
    val items: List<ImageItem2>?

    /**
     * Refresh the adapter data.
     */
    fun refresh()

    /**
     * Clear the adapter data.
     */
    fun clear()

    /**
     * Set current page loading
     */
    fun setLoading(loading: Boolean)

    /**
     * Get current fragment.
     */
    val fragment: Fragment

    /**
     * Find image item by its source image.
     * @param srcImage the image url or path
     * @return the image data
     */
    fun findItem(srcImage: String): ImageItem2

    /**
     * Create image item list.
     * @param showList the show list
     * @param imageAlgorithm the algorithm used by the items
     * @return the image items
     */
    fun createItems(showList: List<String>, imageAlgorithm: ImageAlgorithm): List<ImageItem2>
}
