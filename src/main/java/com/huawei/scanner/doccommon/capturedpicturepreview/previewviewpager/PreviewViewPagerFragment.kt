/*
 * Shows the captured pictures in a zoomable ViewPager2 and keeps the pager in step with the
 * activity-scoped PreviewViewPagerViewModel. Swiping pushes the new index into the view model and
 * rebinds the large image. The view model signals a deletion or replacement through deletedIndex
 * or replacedIndex. The fragment applies it to the adapter and then sets the value back to -1, so
 * each change is handled once. A fragment-scoped PageIndexViewModel drives the header from the
 * shared index and count. Zoom gestures are reported with a 1-based page number.
 */
package com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.huawei.base.PageIndexViewModel
import com.huawei.base.log.Logger
import com.huawei.common.viewpager.ScalePageTransformer
import com.huawei.scanner.basicmodule.view.ScaleCallback
import com.huawei.scanner.doccommon.binding.PreviewPagerBinding
import com.huawei.scanner.doccommon.capturedpicturepreview.previewviewpager.item.PreviewItemWrapper
import com.huawei.scanner.doccommon.capturedpicturepreview.viewmodel.PreviewViewPagerViewModel
import com.huawei.scanner.doccommon.report.MotionReporter
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class PreviewViewPagerFragment : Fragment(), KoinComponent {
    private lateinit var binding: PreviewPagerBinding
    private var pagerAdapter: PreviewPagerAdapter? = null
    /**
     * Comes from the "current_index" argument and is 0 when there are no arguments or the key is
     * missing.
     */
    private var initialIndex = 0
    private val previewViewModel: PreviewViewPagerViewModel by activityViewModels()
    private val pagerViewModel: PageIndexViewModel by viewModels()
    private val eventReporter: MotionReporter by inject()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.logInfo(TAG, "onCreateView")
        binding = PreviewPagerBinding.inflate(LayoutInflater.from(requireActivity())).apply {
            setLifecycleOwner(this@PreviewViewPagerFragment)
            setPageItem(previewViewModel)
            headerBar.setState(pagerViewModel)
        }
        initialIndex = arguments?.getInt("current_index") ?: 0
        // The page-change callback is registered before initPager attaches the adapter and sets
        // the starting position.
        initObservers()
        initPager()
        binding.apply {
            pager.setPageTransformer(ScalePageTransformer(1.0f))
            // Keeps three pages on each side of the current one alive.
            pager.offscreenPageLimit = 3
            interceptView.viewPager2 = pager
            interceptView.zoomViewGroup = zoomGroup
        }
        binding.zoomGroup.setScaleCallback(object : ScaleCallback {
            override fun onZoomStart() {
                // Start is reported as "narrow" and end as "enlarge", exactly as written here. The
                // page is index + 1, so index 2 reports 3 and a null index reports 1.
                eventReporter.reportZoom("narrow", previewViewModel.mode, (previewViewModel.currentIndex.value ?: 0) + 1)
            }

            override fun onZoomEnd() {
                eventReporter.reportZoom("enlarge", previewViewModel.mode, (previewViewModel.currentIndex.value ?: 0) + 1)
            }
        })
        return binding.root
    }

    private fun initObservers() {
        binding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                Logger.logInfo(TAG, "enter viewPager2 observer")
                super.onPageSelected(position)
                Logger.logInfo(TAG, "onPageSelected: $position")
                previewViewModel.updateCurrentIndex(position)
                // This runs in the fragment's lifecycleScope, so a pending delay is cancelled when
                // the fragment is destroyed.
                lifecycleScope.launch {
                    // Give a zoomed page time to settle before its image is replaced
                    if (binding.zoomGroup.zoomController.getScale() > 1.0f) {
                        delay(200L)
                    }
                    // The old bitmap is cleared first, so the previous page's image is not left
                    // showing if there is no current item to bind.
                    binding.imageView.setImageBitmap(null)
                    previewViewModel.currentItem?.let {
                        binding.setPictureModel(it as PreviewItemWrapper)
                    }
                }
            }
        })
        previewViewModel.deletedIndex.observe(viewLifecycleOwner) {
            // A value of -1 means no deletion is pending.
            if (it >= 0) {
                Logger.logInfo(TAG, "enter notifyItemRemoved observer")
                Logger.logInfo(TAG, "notifyItemRemoved: $it")
                pagerAdapter?.notifyItemRemoved(it)
                // Posting lets the removal take effect before the pager selects that index, which
                // now holds the item that followed the deleted one. For example, after deleting
                // index 2 of 5, the old index 3 is shown at 2.
                binding.pager.post { binding.pager.setCurrentItem(it) }
                previewViewModel.updateCurrentIndex(it)
                // Setting the value back to -1 stops a redelivered LiveData value, for example
                // when the view is recreated, from removing a second item.
                previewViewModel.deletedIndex.setValue(-1)
                binding.zoomGroup.resetZoom()
            }
        }
        previewViewModel.replacedIndex.observe(viewLifecycleOwner) {
            if (it >= 0) {
                Logger.logInfo(TAG, "enter notifyItemReplaced observer")
                Logger.logInfo(TAG, "notifyItemReplaced: $it")
                pagerAdapter?.notifyItemChanged(it)
                // The large image is bound through this fragment's binding and not the page
                // fragment, so it is rebound here directly.
                binding.setPictureModel(previewViewModel.listItemWrapper[it] as PreviewItemWrapper)
                previewViewModel.replacedIndex.setValue(-1)
                binding.zoomGroup.resetZoom()
            }
        }
        // The header gets the shared currentIndex and itemCount LiveData, so it follows swipes,
        // deletions and the initial position.
        pagerViewModel.setPageInfo(previewViewModel.currentIndex, previewViewModel.itemCount)
    }

    private fun initPager() {
        // The adapter comes from Koin, and its definition receives this fragment and the view
        // model's item list as parameters.
        pagerAdapter = get { parametersOf(this, previewViewModel.listItemWrapper) }
        binding.pager.adapter = pagerAdapter
        // Passing false jumps straight to the page without a scroll animation.
        binding.pager.setCurrentItem(initialIndex, false)
    }

    private companion object {
        const val TAG = "PreviewViewPagerFragment"
    }
}
