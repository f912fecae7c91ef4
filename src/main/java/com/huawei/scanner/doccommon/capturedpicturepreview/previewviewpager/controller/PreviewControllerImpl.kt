/*
 * Implements the preview controller by forwarding each call to a view model scoped to the
 * fragment's activity. As a result, every page and controller created from fragments of the same
 * activity reads and changes one shared list and index.
 */
package com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.controller

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.PreviewViewPagerFragment
import com.huawei.scanner.doccommon.capturedpicturepreview.viewmodel.PreviewViewPagerViewModel
import org.koin.core.component.KoinComponent
import java.util.ArrayList

class PreviewControllerImpl(private val fragment: Fragment) : PreviewController, KoinComponent {

    // Shared with the host activity so all preview pages see the same state
    private val viewModel by fragment.activityViewModels<PreviewViewPagerViewModel>()

    /**
     * Uses the view lifecycle owner, so this may be called only while the fragment has a view;
     * observers are removed when that view is destroyed.
     */
    override fun observeCurrentIndex(observer: Observer<Int>) {
        viewModel.currentIndex.observe(fragment.viewLifecycleOwner, observer)
    }

    override fun getCurrentIndex(): Int {
        // Falls back to 0 when no index has been published yet.
        return viewModel.currentIndex.value ?: 0
    }

    override fun clear() {
        viewModel.deleteItem()
    }

    override fun observeSize(observer: Observer<Int>) {
        viewModel.itemCount.observe(fragment.viewLifecycleOwner, observer)
    }

    /**
     * The list may be null; the view model decides how to handle that case.
     */
    override fun setImages(
        images: ArrayList<FunctionBarImage>?,
        previewCurrentIndex: Int,
        modeName: String
    ) {
        viewModel.loadItems(images, previewCurrentIndex, modeName)
    }

    override fun setCurrentBitmapId(newBitmapId: String) {
        viewModel.replaceItem(newBitmapId)
    }

    override fun getImages(): ArrayList<FunctionBarImage> {
        return viewModel.images
    }

    override fun getCurrentSize(): Int {
        return viewModel.images.size
    }

    /**
     * Builds a new page fragment on every call and passes the index in its arguments under
     * "current_index".
     */
    override fun getFragment(index: Int): Fragment {
        val fragment: Fragment = PreviewViewPagerFragment()
        val bundle = Bundle()
        bundle.putInt("current_index", index)
        fragment.setArguments(bundle)
        return fragment
    }

}
