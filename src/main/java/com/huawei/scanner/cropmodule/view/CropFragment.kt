/*
 * Shows one image in a crop skeleton view and lets the user adjust, reset, rectify, confirm or
 * cancel its corner positions. The activity-scoped PreviewViewModel supplies the source bitmap and
 * receives the crop result. The fragment-scoped CropViewModel holds the crop state and sends
 * positions back through LiveData. Setup waits for the source bitmap: initWithBitmap stores it,
 * starts the crop with any corner points from the arguments, and then registers observers and
 * button listeners.
 */
package com.huawei.scanner.cropmodule.view

import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.CachedBitmap
import com.huawei.scanner.commonutil.toMediator
import com.huawei.scanner.cropmodule.databinding.CropSkeletonBinding
import com.huawei.scanner.cropmodule.report.ScanTimeTracker
import com.huawei.scanner.cropmodule.viewmodel.CropViewModel
import com.huawei.scanner.cropmodule.viewmodel.PreviewViewModel
import org.koin.core.component.KoinComponent
import java.time.Clock

class CropFragment : Fragment(), KoinComponent {
    /**
     * Any fragment of the host activity gets this same instance, so the source bitmap and the crop
     * result live beyond this fragment.
     */
    private val cropResultViewModel by activityViewModels<PreviewViewModel>()

    private val cropViewModel by viewModels<CropViewModel>()

    private lateinit var binding: CropSkeletonBinding

    /**
     * Assigned in initWithBitmap before the observers that read it are registered.
     */
    private lateinit var originBitmap: Bitmap

    /**
     * Holds originBitmap for the skeleton view and is evicted in onDestroyView.
     */
    private val bitmapCache = CachedBitmap("CropFragment_originalBitmap")

    private fun initViewModelObserver() {
        Logger.logInfo(LOG_TAG, "initViewModelObserver")
        // A true value wires rectifyButton to rectifyCropping and a false value wires resetButton
        // to resetCropping. Either listener replaces any earlier one on that button, including the
        // touch-guarded reset listener set in bindClickListeners.
        cropViewModel.resetLiveData.observe(viewLifecycleOwner) {
            if (it) {
                binding.includedPanel.rectifyButton.setOnClickListener {
                    cropViewModel.rectifyCropping()
                }
            } else {
                binding.includedPanel.resetButton.setOnClickListener {
                    cropViewModel.resetCropping()
                }
            }
        }
        cropViewModel.cropPositionsLiveData.observe(viewLifecycleOwner) {
            binding.skeletonView.apply {
                // The skeleton view reads the image through the bitmap cache.
                bitmapCache.cacheBitmap(originBitmap)
                // Null positions leave the view unchanged, though the bitmap has already been
                // cached.
                it?.let { positions -> setImageAndPositions(bitmapCache, positions) }
            }
        }
        cropViewModel.savedPositionsLiveData.observe(viewLifecycleOwner) {
            // Non-null saved positions are applied to the original, uncropped bitmap in the shared
            // view model.
            it?.let { positions -> cropResultViewModel.applyCrop(positions, originBitmap) }
        }
    }

    /**
     * True only when the skeleton's last touch action is neither ACTION_DOWN nor ACTION_MOVE, so
     * button taps are ignored while a corner is being dragged.
     */
    private fun isTouchActive() =
        binding.skeletonView.currentTouchEventAction != MotionEvent.ACTION_DOWN &&
            binding.skeletonView.currentTouchEventAction != MotionEvent.ACTION_MOVE

    private fun bindClickListeners() {
        // Cancel discards the local crop and clears the shared result before leaving the screen.
        binding.includedPanel.cancelButton.setOnClickListener {
            if (isTouchActive()) {
                cropViewModel.discardCropping()
                cropResultViewModel.clearResult()
                findNavController().navigateUp()
            }
        }
        binding.includedPanel.resetButton.setOnClickListener {
            if (isTouchActive()) {
                cropViewModel.resetCropping()
            }
        }
        binding.includedPanel.confirmButton.setOnClickListener {
            if (isTouchActive()) {
                // The positions are read straight from the view, so the saved crop is whatever is
                // on screen at the moment of the tap.
                val croppedPositions = binding.skeletonView.croppedPositions
                cropViewModel.saveCropping(croppedPositions)
                findNavController().navigateUp()
            }
        }
    }

    private fun initCropSkeleton() {
        Logger.logInfo(LOG_TAG, "initCropSkeleton")

        binding.skeletonView.visibility = View.VISIBLE
    }

    private fun initWithBitmap(bitmap: Bitmap) {
        originBitmap = bitmap
        // If the argument is missing or holds another type, the safe cast yields null.
        val points = arguments?.getParcelableArray("KEY_PARAMS_POINTS") as? Array<Point>
        cropViewModel.initCrop(
            originBitmap,
            points,
            cropResultViewModel.modeName
        )

        // This runs on every source bitmap emission, so each emission restarts the crop and
        // registers these observers and listeners again.
        initViewModelObserver()
        bindClickListeners()
        initCropSkeleton()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The action bar stays hidden while the view exists, and onDestroyView shows it again.
        requireActivity().actionBar?.hide()

        binding = CropSkeletonBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        binding.includedPanel.setViewModel(cropViewModel)

        // A missing mode name argument becomes an empty string.
        ScanTimeTracker.setModeName(
            arguments?.getString("KEY_REPORT_MODE_NAME") ?: ""
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.logInfo(LOG_TAG, "onViewCreated")

        super.onViewCreated(view, savedInstanceState)
        // No crop setup happens until this shared source LiveData emits a bitmap.
        cropResultViewModel.sourceLiveData.toMediator().observe(viewLifecycleOwner) {
            initWithBitmap(it)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the cache entry that the positions observer filled.
        bitmapCache.evictFromCache()
        requireActivity().actionBar?.show()
        Logger.logInfo(LOG_TAG, "Activity end time: ${Clock.systemUTC().millis()}")
    }

    companion object {
        private const val LOG_TAG = "CropFragment"
    }
}
