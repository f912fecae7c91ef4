/*
 * Hosts a capture bar that collects a series of camera shots as thumbnails and hands them back
 * through the listener of an activity-scoped view model. Creating the view inflates a
 * screen-specific layout, wires buttons, back handling and LiveData observers, then takes the
 * first picture at once. Each shot decodes a bitmap on the IO dispatcher, stores it in the
 * fragment-scoped image view model and refreshes the thumbnail list; tapping a thumbnail opens a
 * preview screen whose returned list replaces the stored images. Confirming passes the images to
 * the listener, while cancelling or going back asks through a dialog, and both paths end by
 * removing the fragment after a short delay. In portrait layouts a global layout listener
 * publishes the thumbnail row's y position, or -1, through the shared mode LiveData.
 */
package app.bottomtabs

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scan.reporting.ScanModeReporter
import app.scan.reporting.ShootingReporter
import app.scan.tabs.TabSwipeHelper
import app.scan.tabs.ThumbnailAdapter
import app.scan.tabs.ThumbnailSpacingDecoration
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.BottomTabsDimens
import com.huawei.bottomtabs.LayoutIds
import com.huawei.bottomtabs.StringIds
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import com.huawei.bottomtabs.ViewIds
import com.huawei.common.button.TakePictureButton
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.toMediator
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.hivisioncommon.dialog.LoadingDialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 功能栏容器类
 *
 */
class FunctionBarFragment : Fragment(), KoinComponent {
    /**
     * View references are assigned in inflateRootView, which onCreateView runs first, so every
     * other view access must come after it.
     */
    private lateinit var rootView: View
    private lateinit var takePictureButton: TakePictureButton
    private lateinit var cancelCaptureButton: View
    private lateinit var confirmButton: View
    private lateinit var barBackground: View
    private lateinit var finishCaptureGroup: View
    private lateinit var thumbnailRecyclerView: RecyclerView

    /**
     * Shared with the host activity: supplies the report mode name, the listener that decodes
     * bitmaps and receives results, and the mode LiveData this fragment writes.
     */
    private val captureViewModel by activityViewModels<FunctionBarViewModel>()
    /**
     * Scoped to this fragment; holds the captured images and exposes their count and bitmaps as
     * LiveData.
     */
    private val imageViewModel by viewModels<FunctionBarFragmentViewModel>()
    /**
     * Koin's inject resolves lazily, so the mode name is read from the shared view model at first
     * use, not at construction.
     */
    private val eventTracker: ScanModeReporter by inject {
        parametersOf(captureViewModel.reportModeName)
    }
    private val hwToast: ContextToast by inject {
        parametersOf(context)
    }
    private val pictureLauncher: FunctionBarActivityResultHelper by inject()
    private val thumbnailScroller = BottomMarginHelper()
    /**
     * Takes the recycler view as a parameter, so it must not be touched before inflateRootView
     * assigns thumbnailRecyclerView; setupThumbnailRecycler is its first use.
     */
    private val thumbnailPresenter: TabSwipeHelper by inject {
        parametersOf(thumbnailRecyclerView)
    }
    private val captureTracker: ShootingReporter by inject()
    /**
     * The default 12 applies only when there is no arguments bundle; a bundle without the key
     * yields Bundle.getInt's 0, and then takePicture refuses every shot.
     */
    private val maxPictureCount: Int by lazy {
        arguments?.getInt("PARAM_KEY_MAX_SIZE") ?: 12
    }
    /**
     * Confirm stays disabled while fewer images than this are held; see updateCaptureButtons.
     */
    private val minPictureCount: Int by lazy {
        arguments?.getInt("PARAM_KEY_MIN_SIZE") ?: 0
    }
    /**
     * Same rule as the counts: true only without a bundle, false when a bundle lacks the key.
     */
    private val startAtEnds: Boolean by lazy {
        arguments?.getBoolean("IS_START_AT_ENDS") ?: true
    }
    /**
     * False while a shot is being decoded; openPreviewAt ignores thumbnail taps until it is set
     * back.
     */
    private var canTakePicture = true
    /**
     * Kept in a field so the same instance can be removed in onDestroyView.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { this.onGlobalLayout() }
    /**
     * Built on first access; the positive button restarts capture through the listener and removes
     * the fragment, the negative one only records the choice.
     */
    private val exitDialog: Dialog by lazy {
        LoadingDialogs.createMessageDialog(
            requireActivity(),
            StringIds.textSubtitle,
            { _, _ ->
                eventTracker.reportMotion("sure")
                captureViewModel.listener.onStart()
                finishCapture()
            },
            { _, _ ->
                eventTracker.reportMotion("cancel")
            },
            positiveTextId = StringIds.textTitle
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo(TAG, "enter onCreate")
        super.onCreate(savedInstanceState)
        // Registered in onCreate rather than with the view, so the result callback lasts for the
        // fragment's whole life; it is released in onDestroy.
        pictureLauncher.registerPreviewLauncher(this) {
            onPictureResult(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Order matters: views must exist before listeners and observers attach, and the first
        // shot is taken as soon as the bar appears.
        inflateRootView(inflater, container)
        registerLayoutListener()
        setClickListeners()
        registerBackPressed()
        observeViewModels()
        takePicture()
        return rootView
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "enter onDestroy")
        super.onDestroy()
        pictureLauncher.unregisterPreviewLauncher()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        takePictureButton.reset()
        Logger.logInfo(
            TAG,
            "thumbnailRecyclerViewPositionYLayoutListener remove：${thumbnailRecyclerView.viewTreeObserver}"
        )
        // Removes the decor-view listener added in registerLayoutListener, so onGlobalLayout stops
        // reading views that are being torn down.
        requireActivity().window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(
            layoutListener
        )
        // -1 means no thumbnail row position is available, the same value onGlobalLayout publishes
        // when the finish group is hidden.
        captureViewModel.modeLiveData.setValue(-1)
    }

    override fun onPause() {
        super.onPause()
        // Reading exitDialog here builds it if it was never shown.
        exitDialog.dismiss()
    }

    private fun openPreviewAt(index: Int) {
        Logger.logInfo(TAG, "click on index: $index")
        // Blocks preview while a capture is in flight, so the list sent to the preview is not
        // still growing.
        if (!canTakePicture) {
            Logger.logDebug(TAG, "waiting for taking pictures...")
            return
        }
        // Position is reported 1-based: tapping the first thumbnail (index 0) with 3 images
        // reports 3 and 1.
        captureTracker.reportIndex(
            captureViewModel.reportModeName,
            imageViewModel.images.size,
            index + 1
        )
        val postcard = ARouter.getInstance()
            .build("/DocCommon/CapturedPicturePreviewActivity")
        // Fills in the postcard's destination class so a plain Intent can be built and launched
        // through the helper, whose result arrives in onPictureResult.
        LogisticsCenter.completion(postcard)
        val intent = Intent(context, postcard.destination)
        intent.putParcelableArrayListExtra(
            "functionBarImageList",
            imageViewModel.images
        )
        intent.putExtra("bitmapOrder", index)
        IntentExtraUtils.putStringExtra(intent, "mode", captureViewModel.reportModeName)
        pictureLauncher.launchIntent(intent)
    }

    private fun takePicture() {
        // At the limit, e.g. 12 images with the default maximum, no shot is taken; an exit event
        // is reported and a hint toast shown instead.
        if (imageViewModel.images.size >= maxPictureCount) {
            eventTracker.reportExit()
            hwToast.showResDuration(StringIds.textHint, 0)
            return
        }
        // Disables cancel, confirm and thumbnail preview while the bitmap is decoded.
        updateCaptureButtons(false)
        takePictureButton.showLoading()
        // Decoding runs off the main thread; a null bitmap adds nothing, but the buttons are still
        // re-enabled.
        lifecycleScope.launch(Dispatchers.IO) {
            val bitmap = captureViewModel.listener.decodeBitmap()
            Logger.logInfo(TAG, "doTakePicture bitmap:$bitmap")
            bitmap?.let {
                imageViewModel.addImage(it)
            }
            // View updates go back to the main thread; the scroll target is the image count, e.g.
            // 3 after the third shot.
            withContext(Dispatchers.Main) {
                updateCaptureButtons(true)
                takePictureButton.reset()
                thumbnailRecyclerView.smoothScrollToPosition(
                    imageViewModel.imageCountLiveData.value ?: 0
                )
            }
        }
    }

    private fun finishCapture() {
        Logger.logInfo(TAG, "finish")
        lifecycleScope.launch {
            // Waits 200 ms before removing; lifecycleScope is cancelled when the fragment is
            // destroyed, so a pending removal is dropped then.
            delay(200L)
            try {
                // Committing after state is saved throws, so removal is skipped; it is also
                // skipped when the activity is already finishing.
                if (parentFragmentManager.isStateSaved) {
                    return@launch
                }
                if (activity?.isFinishing == true) {
                    return@launch
                }
                parentFragmentManager.beginTransaction()
                    .remove(this@FunctionBarFragment)
                    .commit()
            } catch (e: IllegalStateException) {
                // Reached when parentFragmentManager is read while the fragment is not attached to
                // a manager.
                Logger.logError(TAG, "Fail to get fragment manager: $e")
            }
        }
    }

    private fun setClickListeners() {
        takePictureButton.setOnClickListener { this.onTakePictureClick(it) }
        cancelCaptureButton.setOnClickListener { this.onCancelCaptureClick(it) }
        confirmButton.setOnClickListener { this.onConfirmClick(it) }
    }

    private fun onTakePictureClick(v: View) {
        Logger.logInfo(TAG, "take picture button clicked")
        takePicture()
    }

    private fun onCancelCaptureClick(v: View?) {
        Logger.logInfo(TAG, "cancel capture")
        eventTracker.reportMotion("appear")
        exitDialog.show()
    }

    private fun onConfirmClick(v: View?) {
        Logger.logInfo(TAG, "finish capture")
        // Hands the current images to the activity-side listener before the bar removes itself.
        captureViewModel.listener.onImagesLoaded(imageViewModel.images)
        finishCapture()
    }

    private fun observeViewModels() {
        // Observers follow the view lifecycle, so they stop with the view and are attached again
        // for a new one.
        imageViewModel.imageCountLiveData.toMediator().observe(viewLifecycleOwner) {
            updateFinishGroupVisibility(it)
        }
        imageViewModel.bitmapListLiveData.toMediator().observe(viewLifecycleOwner) {
            updateThumbnailList(it)
        }
    }

    private fun updateFinishGroupVisibility(imageCount: Int) {
        Logger.logInfo(TAG, "list size is changed")
        // INVISIBLE rather than GONE keeps the group's space in the layout while there are no
        // images.
        if (imageCount > 0) {
            finishCaptureGroup.visibility = View.VISIBLE
        } else {
            finishCaptureGroup.visibility = View.INVISIBLE
        }
    }

    private fun updateThumbnailList(imageList: List<Bitmap>) {
        // The cast holds because setupThumbnailRecycler installs a ThumbnailAdapter before the
        // observers start.
        val adapter = thumbnailRecyclerView.adapter as ThumbnailAdapter
        adapter.submitList(imageList)
    }

    private fun setupThumbnailRecycler() {
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        thumbnailRecyclerView.layoutManager = layoutManager
        // With startAtEnds the row width is fixed to the done-button size; otherwise the row grows
        // with its content.
        if (isStartAtEnds()) {
            thumbnailRecyclerView.layoutParams.width =
                resources.getDimension(BottomTabsDimens.doneButtonSize).toInt()
        } else {
            thumbnailRecyclerView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }
        // Thumbnail taps pass the adapter position to openPreviewAt.
        thumbnailRecyclerView.adapter = ThumbnailAdapter {
            openPreviewAt(it)
        }
        thumbnailRecyclerView.addItemDecoration(
            ThumbnailSpacingDecoration(
                maxPictureCount,
                isStartAtEnds()
            )
        )
        // First use of thumbnailPresenter, after thumbnailRecyclerView has been assigned.
        thumbnailPresenter.attachScrollListener()
        thumbnailPresenter.bindTouchListener(captureViewModel.reportModeName)
    }

    private fun inflateRootView(inflater: LayoutInflater, container: ViewGroup?) {
        // Tablet landscape is checked first, so it wins even on the main screen; any other device
        // off the main screen gets the landscape layout.
        rootView = when {
            ScreenUtil.isTablet() && ScreenUtil.isLandscape() -> {
                inflater.inflate(LayoutIds.functionBarTablet, container, false)
            }
            BaseAppUtil.isMainScreenNow() -> {
                inflater.inflate(LayoutIds.functionBarPortrait, container, false)
            }
            else -> {
                inflater.inflate(LayoutIds.functionBarLandscape, container, false)
            }
        }
        takePictureButton = rootView.findViewById(ViewIds.takePictureButton)
        cancelCaptureButton = rootView.findViewById(ViewIds.cancelCaptureButton)
        confirmButton = rootView.findViewById(ViewIds.confirm_button)
        rootView.findViewById<View>(ViewIds.viewPreviewPlaceholder)
        barBackground = rootView.findViewById(ViewIds.barBackground)
        finishCaptureGroup = rootView.findViewById(ViewIds.finishCaptureGroup)
        thumbnailRecyclerView = rootView.findViewById(ViewIds.thumbnailRecyclerView)
        if (thumbnailScroller.shouldApplyBottomMargin()) {
            thumbnailScroller.applyBottomMargin(thumbnailRecyclerView, context)
        }
        // Background touches are consumed so they do not reach views behind the bar.
        barBackground.setOnTouchListener { v: View?, event: MotionEvent? ->
            this.onBarTouch(
                v!!, event!!
            )
        }
        setupThumbnailRecycler()
    }

    private fun isStartAtEnds(): Boolean {
        return startAtEnds
    }

    private fun onBarTouch(v: View, event: MotionEvent): Boolean {
        // 消费功能栏空白区域的触摸事件
        return true
    }

    private fun registerLayoutListener() {
        val activity = activity
        // The layout listener is attached only in portrait layouts, while onDestroyView removes it
        // in every case.
        if (activity != null && ScreenUtil.isPortraitLayout()) {
            activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    private fun onPictureResult(result: ActivityResult?) {
        Logger.logInfo(TAG, "registerAddOnePictureLauncher result:$result")
        // A result without data or without the list leaves the stored images unchanged.
        val imageList = result?.data?.getParcelableArrayListExtra<FunctionBarImage>(
            "functionBarImageList"
        )
        if (imageList != null) {
            // An empty returned list means every image was removed in preview; capture restarts
            // and the fragment is removed, as when the exit dialog is confirmed, and the empty
            // list is still stored.
            if (imageList.size == 0) {
                captureViewModel.listener.onStart()
                finishCapture()
            }
            imageViewModel.updateImages(imageList)
        }
    }

    private fun updateCaptureButtons(enable: Boolean) {
        cancelCaptureButton.isEnabled = enable
        // Below the minimum, confirm is disabled whatever enable is: with a minimum of 2 and one
        // image it stays at half alpha, and at 2 images it follows enable.
        if (imageViewModel.images.size < minPictureCount) {
            confirmButton.isEnabled = false
            confirmButton.alpha = 0.5f
        } else {
            confirmButton.isEnabled = enable
            confirmButton.alpha = 1f
        }
        canTakePicture = enable
    }

    private fun registerBackPressed() {
        // Tied to the view lifecycle, so the callback goes away with the view; while it is active,
        // back opens the exit dialog instead of leaving.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    exitDialog.show()
                }
            }
        )
    }

    private fun onGlobalLayout() {
        // While thumbnails are shown, publishes the row's y truncated to Int, e.g. 1520.7 becomes
        // 1520.
        if (finishCaptureGroup.visibility == View.VISIBLE) {
            captureViewModel.modeLiveData.setValue(thumbnailRecyclerView.y.toInt())
        } else if (captureViewModel.modeLiveData.value != -1) {
            captureViewModel.modeLiveData.setValue(-1)
        }
        Logger.logInfo(
            TAG,
            "thumbnailRecyclerViewPositionYLayoutListener:" + thumbnailRecyclerView.y.toInt()
        )
    }

    companion object {
        private const val TAG = "FunctionBarFragment"
    }
}
