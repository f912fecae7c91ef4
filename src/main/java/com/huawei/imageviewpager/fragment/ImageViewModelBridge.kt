/*
 * Implements ImageListView by forwarding each call to a ViewPagerViewModel shared at activity
 * scope, so the host fragment and the pager fragments see the same images, position and count.
 * Observers are bound to the host's view lifecycle owner, so observePage and observeTotal can be
 * called only once the host view exists. The loading flag turns the trailing pager page on or off
 * by passing or clearing the stored fragment class.
 */
package com.huawei.imageviewpager.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.huawei.imageviewpager.ImageAlgorithm
import com.huawei.imageviewpager.ImageItem2
import com.huawei.imageviewpager.ImageListView
import com.huawei.imageviewpager.ViewPagerFragment
import com.huawei.imageviewpager.ViewPagerViewModel

class ImageViewModelBridge(private val hostFragment: Fragment, private val fragmentClass: Class<out Fragment>?, reportModeName: String) :
    ImageListView {
    private val viewModel: ViewPagerViewModel by hostFragment.activityViewModels()

    /**
     * Reading viewModel here resolves the activity view model at construction, so the host must
     * already be attached to an activity.
     */
    init {
        viewModel.imageId = reportModeName
    }

    override fun observePage(observer: Observer<Int>) {
        viewModel.position.observe(hostFragment.viewLifecycleOwner, observer)
    }

    override val page: Int?
        get() = viewModel.position.value

    override fun clear() {
        viewModel.removeSelected()
    }

    override fun observeTotal(observer: Observer<Int>) {
        viewModel.imageCount.observe(hostFragment.viewLifecycleOwner, observer)
    }

    override val currentItem: ImageItem2?
        get() = viewModel.getCurrentImage()


    override val items: List<ImageItem2>
        get() = viewModel.images

    override fun setLoading(loading: Boolean) {
        if (loading) {
            viewModel.setFragmentClass(fragmentClass)
        } else {
            viewModel.setFragmentClass(null)
        }
    }

    /**
     * Builds a new ViewPagerFragment on every read rather than caching one.
     */
    override val fragment: Fragment
        get() = ViewPagerFragment()

    override fun refresh() {
        // postValue lets refresh run off the main thread; observers see true on a later main-loop
        // pass.
        viewModel.isLoading.postValue(true)
    }

    override fun createItems(listStr: List<String>, imageAlgorithm: ImageAlgorithm): List<ImageItem2> =
        viewModel.loadImages(listStr, imageAlgorithm)

    override fun findItem(imageId: String): ImageItem2 = viewModel.addImage(imageId)
}
