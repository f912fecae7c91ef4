/*
 * Shows a ViewPager2 of images from the activity-scoped ViewPagerViewModel and keeps the zoom
 * overlay and the page indicator in step with it. onCreateView must inflate the binding before
 * initAdapter and initObservers, because both read binding, and the adapter is built over the view
 * model's own images list. Changes to the list flow one way: the view model changes images and
 * posts an index to selectedIndex or insertedIndex, and the fragment notifies the adapter,
 * scrolls, then sets that LiveData back to -1. Swipes flow the other way, through setPosition.
 */
package com.huawei.imageviewpager

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.huawei.base.PageIndexViewModel
import com.huawei.base.log.Logger
import com.huawei.common.viewpager.ScalePageTransformer
import com.huawei.imageviewpager.binding.ImageViewPagerBinding
import com.huawei.imageviewpager.fragment.ImagePagerAdapter
import com.huawei.imageviewpager.fragment.ItemImageWrapperImpl
import com.huawei.imageviewpager.fragment.LoadState
import com.huawei.imageviewpager.report.ScanModeReporter
import com.huawei.scanner.basicmodule.view.ScaleCallback
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class ViewPagerFragment : Fragment(), KoinComponent {
  companion object {
    private const val TAG = "ViewPagerFragment"
    /**
     * Pixel distance passed to fakeDragBy after a configuration change.
     */
    private const val MINUS_10 = -10F
  }

  private val viewModel: ViewPagerViewModel by activityViewModels()

  private lateinit var binding: ImageViewPagerBinding

  private val zoomViewModel: PageIndexViewModel by viewModels()

  private val analyticsTracker: ScanModeReporter by inject()

  private var imageAdapter: ImagePagerAdapter? = null

  /**
   * Item whose state LiveData currently feeds imageDataObserver, kept so the observer can be
   * detached when the selection moves.
   */
  private var currentImageItem: ImageItem2? = null

  private val imageDataObserver = Observer<LoadState> {
    onLoadStateChanged(it)
  }

  private fun initObservers() {
    binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        Logger.i(TAG, "onPageSelected: $position")
        viewModel.setPosition(position)
        binding.interceptView.itemImageWrapper = viewModel.getCurrentImage()
        lifecycleScope.launch {
          // While the zoom view is still animating, clearing and rebinding the image waits 200 ms.
          if (binding.interceptView.isZoomViewAnim) {
            delay(200L)
          }
          binding.imageView.setImageBitmap(null)
          viewModel.getCurrentImage()?.let { binding.setItemData(it as ItemImageWrapperImpl) }
        }
      }
    })
    viewModel.fragmentClass.observe(viewLifecycleOwner) {
      dispatchFragmentClass(it)
    }

    viewModel.selectedIndex.observe(viewLifecycleOwner) {
      onItemRemoved(it)
    }
    viewModel.insertedIndex.observe(viewLifecycleOwner) { onItemInserted(it) }
    viewModel.isLoading.observe(viewLifecycleOwner) { onLoadingChanged(it) }
    viewModel.position.observe(viewLifecycleOwner) { onSelectedImageChanged(it) }
    // The indicator reads the view model's own position and imageCount LiveData, so every
    // setPosition call updates it.
    zoomViewModel.setPageInfo(
      viewModel.position,
      viewModel.imageCount
    )
  }

  private fun dispatchFragmentClass(clazz: Class<out Fragment>?) {
    imageAdapter?.setFragmentClass(clazz)
  }

  private fun onItemRemoved(index: Int) {
    if (index >= 0) {
      Logger.i(TAG, "notifyItemRemoved: $index")
      imageAdapter?.notifyItemRemoved(index)
      // Items after the removed one have shifted down by one, so the rest of the range is rebound.
      imageAdapter?.notifyItemRangeChanged(index, viewModel.images.size - index)
      val size = viewModel.images.size
      // Removing the last of 5 images gives size 4 == index 4, so the position moves to 3.
      // Removing index 2 keeps 2, which now shows the next image. Emptying the list keeps 0.
      val adjustedIndex =
        if (size == index && index > 0) {
          index - 1
        } else index
      // Posted so the scroll runs after the pager has processed the removal notifications.
      binding.viewPager.post { scrollToIndex(adjustedIndex) }
      viewModel.setPosition(adjustedIndex)
      // Resetting to -1 marks the event as handled, so the next value this observer receives does
      // not repeat the removal.
      viewModel.selectedIndex.value = -1
    }
  }

  private fun scrollToIndex(adjustedIndex: Int) {
    binding.viewPager.currentItem = adjustedIndex
  }

  private fun onItemInserted(index: Int) {
    if (index >= 0) {
      imageAdapter?.notifyItemInserted(index)
      binding.viewPager.post { scrollToInsertedIndex(index) }
      viewModel.insertedIndex.value = -1
    }
  }

  private fun scrollToInsertedIndex(index: Int) {
    binding.viewPager.currentItem = index
  }

  private fun onLoadingChanged(isLoading: Boolean) {
    // A true value comes from onConfigurationChanged. The zoom is reset and hidden, then the flag
    // is cleared so this runs once.
    if (isLoading) {
      binding.zoomView.resetZoom()
      binding.zoomView.visibility = View.INVISIBLE
      viewModel.isLoading.value = false
    }
  }

  private fun onSelectedImageChanged(index: Int) {
    currentImageItem?.state?.removeObserver(imageDataObserver)
    // An index at or past the end leaves no item observed.
    currentImageItem = if (index < viewModel.images.size) {
      viewModel.images[index].apply { state?.observe(viewLifecycleOwner, imageDataObserver) }
    } else {
      null
    }
  }

  private fun initAdapter() {
    val adapter = get<ImagePagerAdapter>(parameters = {
      parametersOf(
        this,
        viewModel.images
      )
    })
    imageAdapter = adapter
    binding.viewPager.adapter = adapter
  }

  private fun onLoadStateChanged(it: LoadState?) {
    // Zooming is allowed only when the load state is SUCCESS. A null or any other state turns it
    // off.
    binding.interceptView.zoomable = it == LoadState.SUCCESS
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    viewModel.isLoading.value = true
    binding.viewPager.beginFakeDrag()
    // The drag is ended only when fakeDragBy reports that it moved the pager.
    if (binding.viewPager.fakeDragBy(MINUS_10)) {
      binding.viewPager.endFakeDrag()
    }
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    Logger.i(TAG, "onCreateView")
    // Inflated with the activity's inflater and not attached to the container.
    binding = ImageViewPagerBinding.inflate(
        LayoutInflater.from(requireActivity())).apply {
      lifecycleOwner = this@ViewPagerFragment.viewLifecycleOwner
      setViewModel(this@ViewPagerFragment.viewModel)
      pageIndexBinding.setState(zoomViewModel)
    }
    initAdapter()
    initObservers()
    binding.viewPager.setPageTransformer(ScalePageTransformer(0.80f))
    // Keeps one page on each side built beside the current one.
    binding.viewPager.offscreenPageLimit = 1
    binding.interceptView.viewPager2 = binding.viewPager
    binding.interceptView.zoomViewGroup = binding.zoomView
    binding.zoomView.setScaleCallback(object : ScaleCallback {
      // Zoom start is reported as "narrow" and zoom end as "enlarge". A missing imageId is sent as
      // an empty string.
      override fun onZoomStart() {
        analyticsTracker.reportScanMode("narrow", viewModel.imageId ?: "")
      }

      override fun onZoomEnd() {
        analyticsTracker.reportScanMode("enlarge", viewModel.imageId ?: "")
      }
    })

    return binding.root
  }
}
