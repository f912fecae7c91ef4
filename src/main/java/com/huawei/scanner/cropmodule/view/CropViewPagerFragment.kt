/*
 * Shows each item of the activity-scoped crop model as a page in a horizontal pager, with a menu
 * panel whose buttons act on the current page. When the view is created, one skeleton view is
 * built per output item and kept in the fragment-scoped shared model, which also holds the current
 * index and page count that the page index model shows in the toolbar. Discard and save call the
 * shared model and then navigate back. When the view is destroyed, cached picture data is evicted
 * and the action bar is shown again.
 */
package com.huawei.scanner.cropmodule.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.huawei.base.PageIndexViewModel
import com.huawei.base.log.Logger
import com.huawei.scanner.cropmodule.adapter.CropPagerAdapter
import com.huawei.scanner.cropmodule.databinding.CropPagerBinding
import com.huawei.scanner.cropmodule.internal.CropSkeletonView
import com.huawei.scanner.cropmodule.report.ScanTimeTracker
import com.huawei.scanner.cropmodule.viewmodel.CropViewPagerFragmentViewModel
import com.huawei.scanner.cropmodule.viewmodel.CropViewPagerViewModel
import com.huawei.uikit.hwviewpager.widget.HwViewPager
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * The crop view pager fragment.
 *
 */
class CropViewPagerFragment : Fragment(), KoinComponent {
    private lateinit var binding: CropPagerBinding

    /**
     * Scoped to the activity, so the crop output and mode name are shared with whatever populated
     * them there.
     */
    private val cropViewModel: CropViewPagerViewModel by activityViewModels()

    /**
     * Scoped to this fragment; it can outlive a single view, which is why its skeleton list is
     * cleared before it is rebuilt.
     */
    private val sharedViewModel: CropViewPagerFragmentViewModel by viewModels()

    private val baseViewModel: PageIndexViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.i(TAG, "onCreateView")
        requireActivity().actionBar?.hide()
        // Inflated without a container; the root is returned from this method.
        binding = CropPagerBinding.inflate(LayoutInflater.from(requireActivity()))
        // Lets bound data in the layout follow the view's lifecycle instead of the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.toolbarBinding.setState(baseViewModel)
        binding.menuPanel.setViewModel(sharedViewModel)
        initViewPager()
        initClickListeners()
        return binding.root
    }

    override fun onDestroyView() {
        Logger.i(TAG, "onDestroyView")
        super.onDestroyView()
        // Runs for every output item; items with null pictureData are skipped.
        cropViewModel.outputBitmapWithPoints.forEach { it.pictureData?.evictFromCache() }
        requireActivity().actionBar?.show()
    }

    private fun initViewPager() {
        Logger.i(TAG, "initViewPager")
        ScanTimeTracker.setModeName(cropViewModel.modeName)
        sharedViewModel.setModuleViewModel(cropViewModel)
        // Without this, recreating the view would append a second set of skeleton views to the
        // list.
        sharedViewModel.cropSkeletonViewList.clear()
        cropViewModel.outputBitmapWithPoints.forEach {
            // A new instance is resolved from Koin for each item, with the activity passed as its
            // parameter.
            val skeletonView = get<CropSkeletonView> { parametersOf(activity) }
            skeletonView.setImageAndPositions(it.renderedBitmap, it.points)
            sharedViewModel.cropSkeletonViewList.add(skeletonView)
        }
        // Stores the page count, for example 3 for three output items.
        sharedViewModel.currentIndexSnapshot.setValue(sharedViewModel.cropSkeletonViewList.size)
        binding.pager.adapter = CropPagerAdapter(sharedViewModel.cropSkeletonViewList)
        binding.pager.addOnPageChangeListener(
            object : HwViewPager.SimpleOnPageChangeListener() {
                override fun onPageSelected(position: Int) {
                    sharedViewModel.currentIndex.setValue(position)
                    // The position also indexes outputBitmapWithPoints, because the skeleton list
                    // was built in that order.
                    sharedViewModel.isReset.setValue(cropViewModel.outputBitmapWithPoints[position].isProcessing)
                }
            })
        // The listener is attached first, so a change of page here reports through it.
        binding.pager.currentItem = cropViewModel.selectedIndex()
        baseViewModel.setPageInfo(sharedViewModel.currentIndex, sharedViewModel.currentIndexSnapshot)
    }

    // Buttons only react when the crop view is not being pressed or dragged.
    private fun isValidTouch() =
        sharedViewModel.getCurrentCropSkeletonView().currentTouchEventAction != MotionEvent.ACTION_DOWN &&
                sharedViewModel.getCurrentCropSkeletonView().currentTouchEventAction != MotionEvent.ACTION_MOVE

    /**
     * Each handler first checks isValidTouch, so a tap during a press or drag on the crop view is
     * ignored.
     */
    private fun initClickListeners() {
        binding.menuPanel.discardButton.setOnClickListener {
            if (isValidTouch()) {
                sharedViewModel.discardCropping()
                findNavController().navigateUp()
            }
        }

        binding.menuPanel.resetButton.setOnClickListener {
            if (isValidTouch()) {
                sharedViewModel.resetCropping()
            }
        }

        binding.menuPanel.rectifyButton.setOnClickListener {
            if (isValidTouch()) sharedViewModel.rectifyCropping()
        }

        binding.menuPanel.saveButton.setOnClickListener {
            if (isValidTouch()) {
                sharedViewModel.saveOutput()
                findNavController().navigateUp()
            }
        }
    }

    companion object {
        private const val TAG = "CropViewPagerFragment"
    }
}
