/*
 * Hosts the screen where a batch of scanned page images is shown in a pager and can be filtered,
 * rotated, cropped, deleted, saved or shared. The image list comes from the saved state or the
 * launching intent and is handed to the shared view model, which owns the pages and does the image
 * work. The fragment wires toolbar tabs, filter list, menu and dialogs to that view model and
 * reports each user action. One rule links everything: the imageReady flag, kept in step with the
 * current page's load state, gates the tabs, the menu items and the filter list. Saving runs in
 * two stages, a format choice and then a permission request, and a granted permission result
 * re-enters the same save method.
 */
package com.huawei.scanner.docscan.calsabex.fragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.belnelia.BottomTab
import app.belnelia.BelneLiaBar
import com.huawei.base.log.Logger
import com.huawei.base.util.changePositiveColor
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import com.huawei.imageviewpager.ImageItem2
import com.huawei.imageviewpager.ImageListView
import com.huawei.imageviewpager.fragment.LoadState
import com.huawei.scanner.basicmodule.idlingresources.IdlingResourceActivity
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.extended.getHiVisionIdlingResource
import com.huawei.scanner.basicmodule.util.extended.getOrNull as safeGet
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.cropmodule.CropResultHandler
import com.huawei.scanner.doccommon.filter.FilterAdapter as FilterRecyclerViewAdapter
import com.huawei.scanner.doccommon.filter.FilterType
import com.huawei.scanner.doccommon.filter.FilterViewModel
import com.huawei.scanner.doccommon.model.ProcessMode
import com.huawei.scanner.doccommon.permission.DocPermissionHelper
import com.huawei.scanner.doccommon.j.AddPagerHelper as ImageProcessor
import com.huawei.scanner.doccommon.save.PdfDocumentUtil
import com.huawei.scanner.docscan.R
import com.huawei.scanner.docscan.checkbox.FragmentCalsaBexHomeBinding
import com.huawei.scanner.docscan.calsabex.CalsaBexActivityViewModel
import com.huawei.scanner.docscan.calsabex.getItems
import com.huawei.scanner.docscan.calsabex.report.RectifyReporter
import com.huawei.scanner.docscan.calsabex.viewmodel.CalsaBexHomeViewModel
import com.huawei.scanner.hivisioncommon.dialog.LoadingDialogs
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController as ContinueChecker
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * CalsaBexHomeFragment is to rectify the image and crop the image
 * including on the viewpager with algorithm icon and button click event
 */
class CalsaBexHomeFragment : Fragment(), KoinComponent {
    private lateinit var binding: FragmentCalsaBexHomeBinding

    /**
     * Kept so onSelectedChanged can toggle the item after the menu is built; null until
     * onCreateOptionsMenu runs.
     */
    private var shareMenuItem: MenuItem? = null

    private var saveMenuItem: MenuItem? = null

    /**
     * Read from the launching intent in onCreateView, empty when the extra is absent; passed to
     * the view model and to most reports.
     */
    private lateinit var entranceMode: String

    /**
     * Counts save taps in this fragment instance only and feeds the time-and-count report; it is
     * pre-incremented, so the first tap reports 1.
     */
    private var saveCount = 0

    /**
     * The save, discard and back dialogs are kept so they can be dismissed before a new one is
     * shown and in onPause.
     */
    private var saveDialog: Dialog? = null

    private var discardDialog: Dialog? = null

    private var backDialog: Dialog? = null

    /**
     * Page whose load state imageLoadStateObserver is attached to, so the observer can be removed
     * when the pager moves to another page.
     */
    private var currentViewPagerItem: ImageItem2? = null

    private val reporter: RectifyReporter by inject()

    private val rectifyViewModel: CalsaBexHomeViewModel by activityViewModels()

    private val filterViewModel: FilterViewModel by activityViewModels()

    /**
     * Built with this fragment and the TAG_FROM source tag; its bitmap callback is registered in
     * initObservers.
     */
    private val cropManager: CropResultHandler by inject { parametersOf(this, TAG_FROM) }

    private val imageProcessor: ImageProcessor by inject()

    /**
     * Pager built from this fragment and the processor's fragment class; its fragment is added to
     * the child fragment manager in showTagViewPager.
     */
    private val viewPager: ImageListView by inject {
        parametersOf(this, imageProcessor.fragmentClass, "paper_restore")
    }

    private val activityViewModel: CalsaBexActivityViewModel by activityViewModels()

    private val bottomToolBar: BelneLiaBar by inject { parametersOf(this) }

    private val unsavedCheckHelper: ContinueChecker by inject()

    /**
     * Created with the activity and the save directory name string; released in onDestroy.
     */
    private val pdfSaver: PdfDocumentUtil by inject {
        parametersOf(activity, getString(R.string.save_directory_name))
    }

    private val permissionManager: DocPermissionHelper by inject()

    /**
     * Kept in one field so the same instance can be detached from the previous page in
     * onViewPagerChanged; it sets imageReady true only for LoadState.SUCCESS.
     */
    private val imageLoadStateObserver = Observer<LoadState> { imageLoadState ->
        rectifyViewModel.imageReady.setValue(imageLoadState == LoadState.SUCCESS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val tips = requireActivity().getString(R.string.document_scanning_tips)
        // The add-page result is routed to onAddOnePictureResult; the launcher is unregistered
        // again in onDestroy.
        imageProcessor.registerLauncher(tips, TAG_FROM, this) { result -> onAddOnePictureResult(result) }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_document_rectify, menu)
        shareMenuItem = menu.findItem(R.id.menu_share)
        saveMenuItem = menu.findItem(R.id.menu_save)
        // The menu can be created after imageReady already has a value, so both items take its
        // current state here, treating null as false; later changes come through
        // onSelectedChanged.
        shareMenuItem?.isEnabled = rectifyViewModel.imageReady.value ?: false
        saveMenuItem?.isEnabled = rectifyViewModel.imageReady.value ?: false
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        Logger.info(TAG, "onCreateView")
        // A recreated fragment reads the list stored by onSaveInstanceState, which holds the
        // edited pages, instead of the intent's original list.
        val listImages = if (savedInstanceState != null) {
            savedInstanceState.getParcelableArrayList<FunctionBarImage>(LIST_IMAGES_KEY)
        } else {
            requireActivity().intent.getParcelableArrayListExtra<FunctionBarImage>(LIST_IMAGES_KEY)
        }
        // With no images there is nothing to edit, so the activity finishes and no view is
        // returned.
        if (listImages == null || listImages.size <= 0) {
            requireActivity().finish()
            return null
        }
        interceptBackKey()
        entranceMode = activity?.intent?.getStringExtra(ENTRANCE_KEY) ?: ""
        // If the binding already exists (the view is being recreated on a kept instance), only the
        // observers are registered again, because they are tied to the new view lifecycle; tab and
        // filter setup is skipped so tabs are not added twice.
        if (::binding.isInitialized) {
            initObservers()
            return binding.root
        }
        binding = FragmentCalsaBexHomeBinding.inflate(LayoutInflater.from(requireActivity()))
        // The binding needs a lifecycle owner so its LiveData expressions on the view model update
        // the layout.
        binding.lifecycleOwner = this
        binding.setViewModel(rectifyViewModel)
        setHasOptionsMenu(true)
        showTagViewPager(listImages)
        initBottomToolBar()
        initAlgorithmView()
        initObservers()
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the PDF helper and the add-page launcher that onCreate registered.
        pdfSaver.release()
        imageProcessor.unregisterLauncher(this)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Before the current image loads, save and share are ignored, but the home button still
        // works so the user can leave.
        if (rectifyViewModel.imageReady.value != true && item.itemId != android.R.id.home) {
            return super.onOptionsItemSelected(item)
        }
        when (item.itemId) {
            R.id.menu_save -> clickSaveButton()
            // Sharing goes through the unlock check first and only runs clickShareButton once
            // onContinue is called.
            R.id.menu_share -> unsavedCheckHelper.unlockWithActivity(requireActivity(), object : ContinueCallback {
                override fun onContinue() {
                    clickShareButton()
                }
            })
            android.R.id.home -> {
                handleBackPressed()
                reporter.reportMotion("home")
            }
            else -> {}
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Dialogs are dismissed on pause so none stay attached to an activity that may be stopped
        // or recreated.
        dismissBackDialog()
        dismissDiscardDialog()
        dismissSaveDialog()
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.info(TAG, "onRequestPermissionsResult requestCode: $requestCode")
        // Each request code maps to one save flow; when all permissions are granted the matching
        // flow is started again, and it checks permission once more before saving. Any other
        // outcome is passed to PermissionAdapter.
        if (REQUEST_CODE_SAVE_AS_PICTURE == requestCode &&
                PermissionAdapter.hasAllPermissions(permissions, activity)) {
            grantPermissionAndSaveAsPicture()
        } else if (REQUEST_CODE_SAVE_AS_PDF == requestCode &&
                PermissionAdapter.hasAllPermissions(permissions, activity)) {
            grantPermissionAndSaveAsPdf()
        } else {
            PermissionAdapter.onRequestPermissionsResult(grantResults, permissions, activity, requestCode)
            Logger.info(TAG, "invalid permission request.")
        }
    }

    private fun onAddOnePictureResult(result: ActivityResult?) {
        Logger.info(TAG, "registerAddOnePictureLauncher result:$result")
        // Only a result carrying a bitmap id adds a page; a cancelled or empty result changes
        // nothing.
        val bitmapId = result?.data?.getStringExtra(KEY_BITMAP_ID)
        if (bitmapId != null) {
            rectifyViewModel.addOnePage(bitmapId)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelableArrayList(LIST_IMAGES_KEY, rectifyViewModel.imageList)
    }

    private fun interceptBackKey() {
        Logger.info(TAG, "interceptBackKey")
        // The callback is bound to the view lifecycle, so it goes away with the view, and it sends
        // the system back key through the same unsaved-changes check as the home button.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
    }

    private fun initBottomToolBar() {
        Logger.info(TAG, "initBottomToolBar")
        // Tabs are matched by their tag in the listener below; a tag with no matching branch does
        // nothing.
        val listTabItems = getItems()
        for (tab in listTabItems) {
            bottomToolBar.addTab(tab)
        }
        bottomToolBar.setOnTabSelectedListener(object : BelneLiaBar.OnTabSelectedListener {
            override fun onTabSelected(item: BottomTab) {
                when (item.tag) {
                    TAG_CROP -> clickCropButton()
                    TAG_ROTATE -> rotateImage()
                    TAG_EFFECT -> applyEffect(item)
                    TAG_DELETE -> showDeleteDialog()
                    else -> {}
                }
            }
        })
        // Clearing the container first ensures it holds exactly one toolbar view.
        binding.bottomToolBar.removeAllViews()
        binding.bottomToolBar.addView(bottomToolBar.createView(), FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    private fun initAlgorithmView() {
        Logger.info(TAG, "initAlgorithmView")
        // The list order sets the order of the filter buttons; a tap sends the filter's
        // ProcessMode to applyAlgorithm.
        val listFilterType = arrayListOf(
                FilterType.ORIGINAL,
                FilterType.MONOCHROME,
                FilterType.STRENGTHEN,
                FilterType.DEWARPING,
                FilterType.DEBLUR,
                FilterType.REMOVE_MOIRE
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        binding.recyclerView.adapter = FilterRecyclerViewAdapter(filterViewModel) { algorithmEnum ->
            applyAlgorithm(algorithmEnum)
        }
        (binding.recyclerView.adapter as FilterRecyclerViewAdapter).submitList(listFilterType)
        // Must run after submitList so the measurement includes every filter item.
        updateListWidth()
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // A report is sent each time a scroll of the filter list comes to rest.
                    reporter.reportSimpleEvent()
                }
            }
        })
    }

    private fun initObservers() {
        // Page changes drive imageReady via onViewPagerChanged, and imageReady then drives the
        // controls through two observers: one for tabs and menu, one for the filter view model's
        // enabled flag.
        viewPager.observePage { position -> onViewPagerChanged(position) }
        rectifyViewModel.imageReady.observe(viewLifecycleOwner) { onSelectedChanged(it) }
        // A finished crop hands its bitmap and corner points back to the view model.
        cropManager.observeBitmap { bitmap, points ->
            rectifyViewModel.updateCropResults(bitmap, points)
        }
        rectifyViewModel.effectEnabled.observe(viewLifecycleOwner) { onSaveStateChanged(it) }
        rectifyViewModel.imageReady.observe(viewLifecycleOwner) { filterViewModel.enabled.setValue(it) }
    }

    private fun onViewPagerChanged(currentPosition: Int?) {
        dismissDiscardDialog()
        // Detaching from the previous page first stops its later load-state changes from
        // overwriting imageReady for the new page.
        currentViewPagerItem?.state?.removeObserver(imageLoadStateObserver)
        val currentItem = viewPager.currentItem
        // With no current page, editing is blocked and both filter views are hidden.
        if (currentItem == null) {
            rectifyViewModel.imageReady.setValue(false)
            binding.recyclerView.visibility = View.INVISIBLE
            binding.frameLayout.visibility = View.INVISIBLE
        } else {
            val isViewPagerEnable = rectifyViewModel.filterListVisible.value == true
            // The filter views are shown here only when the view model says the list should be
            // visible; if not, their visibility is left unchanged.
            if (isViewPagerEnable) {
                binding.recyclerView.visibility = View.VISIBLE
                binding.frameLayout.visibility = View.VISIBLE
            }
            // The filter selection follows the page: a page with a stored mode reselects it, a
            // page without one leaves the selection as it is.
            currentItem.progress?.let { filterViewModel.selectedFilter.setValue(it) }
            // Sets imageReady right away from the page's present state, since observing only
            // catches later changes, then observes for those changes.
            rectifyViewModel.imageReady.setValue(currentItem.state?.value == LoadState.SUCCESS)
            currentItem.state?.observe(viewLifecycleOwner, imageLoadStateObserver)
        }
        currentViewPagerItem = currentItem
        updateAddButtonState()
    }

    private fun onSaveStateChanged(it: Boolean) {
        if (it) {
            // Turning the effect on reapplies the current page's algorithm; either way the new
            // state is reported together with that page's process mode.
            rectifyViewModel.reapplyCurrentAlgorithm()
        }
        val processMode = ProcessMode.fromValue(viewPager.currentItem?.progress)
        reporter.reportEffect(it, processMode.toString())
    }

    private fun onSelectedChanged(enable: Boolean) {
        val idlingResource = (requireActivity() as? IdlingResourceActivity)?.getHiVisionIdlingResource()
        // The idling resource is busy while no image is ready, so waiting code holds until the
        // image loads.
        if (enable) idlingResource?.markIdle() else idlingResource?.markBusy()
        bottomToolBar.setItemsClickable(enable)
        saveMenuItem?.isEnabled = enable
        shareMenuItem?.isEnabled = enable
    }

    private fun dismissBackDialog() {
        if (backDialog != null && backDialog!!.isShowing) {
            backDialog!!.dismiss()
        }
    }

    private fun dismissSaveDialog() {
        if (saveDialog != null && saveDialog!!.isShowing) {
            saveDialog!!.dismiss()
        }
    }

    private fun showBackConfirmDialog() {
        // Confirming discard finishes the activity unless it is already finishing; both buttons
        // report the current page count, 0 when the pager has no item list.
        backDialog = LoadingDialogs.createMessageDialog(requireActivity(), R.string.discard_changes_message,
                { _, _ ->
                    reporter.reportOperation("sure", viewPager.items?.size ?: 0)
                    if (activity?.isFinishing == false) {
                        activity?.finish()
                    }
                },
                { _, _ -> reporter.reportOperation("cancel", viewPager.items?.size ?: 0) },
                positiveTextId = R.string.discard)
        backDialog?.show()
    }

    private fun showDeleteDialog() {
        // Any open delete dialog is closed before a new one is made, so only one exists and the
        // field refers to the shown one.
        dismissDiscardDialog()
        showDiscardDialog()
        reporter.reportOperation("delete_appear", viewPager.items?.size ?: 0)
    }

    private fun showDiscardDialog() {
        val dialog = LoadingDialogs.createMessageDialog(requireActivity(), R.string.delete_page_message,
                { _, _ ->
                    reporter.reportOperation("delete_sure", viewPager.items?.size ?: 0)
                    // After a confirmed delete the activity finishes if no pages are left, since
                    // the screen has nothing to show.
                    rectifyViewModel.deleteOneImage()
                    if (viewPager.items.isNullOrEmpty()) {
                        activity?.finish()
                    }
                },
                { _, _ -> reporter.reportOperation("delete_cancel", viewPager.items?.size ?: 0) },
                positiveTextId = R.string.delete)
        dialog.changePositiveColor()
        discardDialog = dialog
        dialog?.show()
    }

    private fun dismissDiscardDialog() {
        if (discardDialog != null && discardDialog!!.isShowing) {
            discardDialog!!.dismiss()
        }
    }

    private fun showSaveDialogChoice() {
        saveDialog = LoadingDialogs.createListDialog(
                requireActivity(), requireActivity().getString(R.string.title_select_save_function),
                listOf(
                        requireActivity().getString(R.string.save_as_picture),
                        requireActivity().getString(R.string.save_as_pdf))) { isCancel, whichButton ->
            if (!isCancel) {
                // Index 0 is "save as picture" and 1 is "save as PDF", in the order of the list
                // above; each path passes the unlock check before the permission and save step.
                // Cancelling the dialog only reports the cancel.
                if (whichButton == 0) {
                    unsavedCheckHelper.unlockWithActivity(requireActivity(), object : ContinueCallback {
                        override fun onContinue() {
                            grantPermissionAndSaveAsPicture()
                        }
                    })
                } else if (whichButton == 1) {
                    unsavedCheckHelper.unlockWithActivity(requireActivity(), object : ContinueCallback {
                        override fun onContinue() {
                            grantPermissionAndSaveAsPdf()
                        }
                    })
                }
            } else {
                reporter.reportEntrance("docType_cancel", entranceMode, viewPager.items ?: emptyList(),
                        rectifyViewModel.effectEnabled.value ?: false)
            }
        }
        saveDialog?.show()
    }

    private fun showTagViewPager(listImage: ArrayList<FunctionBarImage>) {
        // The view model gets the pages first so the pager has items before its fragment is
        // attached.
        rectifyViewModel.initListImage(entranceMode, viewPager, listImage)
        // After recreation the fragment manager restores the pager fragment by tag, so it is added
        // only when it is not found.
        if (childFragmentManager.findFragmentByTag(TAG_VIEW_PAGER) == null) {
            childFragmentManager.beginTransaction().apply {
                add(R.id.view_pager_container, viewPager.fragment, TAG_VIEW_PAGER)
                commit()
            }
        }
    }

    private fun clickCropButton() {
        // Cropping stops unless isCanSkipCrop returns true.
        if (!rectifyViewModel.isCanSkipCrop()) {
            return
        }
        reporter.reportMode(entranceMode)
        // Uses the pager's page index, 0 when unknown; if no image is found for that index the tap
        // does nothing.
        val image = rectifyViewModel.imageList?.safeGet(viewPager.page ?: 0) ?: return
        lifecycleScope.launch {
            val bitmap = rectifyViewModel.currentBitmap
            if (bitmap != null) {
                // The current bitmap and that image's stored points are handed to the crop
                // handler, which shows cropping in crop_container; the result returns through
                // observeBitmap in initObservers.
                cropManager.saveAndNavigate(R.id.crop_container, bitmap, image.points)
            }
        }
    }

    private fun clickSaveButton() {
        // Reports elapsed time, this tap's number, the page count and the effect state before
        // showing the format choice.
        reporter.reportTimeAndNum(activityViewModel.getElapsedTime(), ++saveCount,
                rectifyViewModel.imageCount, rectifyViewModel.effectEnabled.value ?: false)
        dismissSaveDialog()
        showSaveDialogChoice()
    }

    private fun clickShareButton() = lifecycleScope.launch {
        // The exporting dialog stays up while the PDF is built and is dismissed on both success
        // and failure.
        val loadingDialog = LoadingDialogs.createExportingDialog(requireActivity(), "PDF")
        loadingDialog.show()
        reporter.reportNumSum(rectifyViewModel.imageCount)
        val pdfDocument = rectifyViewModel.generatePdfDocument()
        // A null document means generation failed, so a save-failed toast is shown and nothing is
        // shared.
        if (pdfDocument == null) {
            Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show()
        } else {
            pdfSaver.sharePdf(pdfDocument)
        }
        loadingDialog.dismiss()
    }

    private fun applyAlgorithm(algorithmEnum: ProcessMode) {
        Logger.info(TAG, "algorithm: $algorithmEnum")
        rectifyViewModel.clickAlgorithmButton(algorithmEnum)
    }

    private fun applyEffect(tabItem: BottomTab) {
        rectifyViewModel.effectClick(tabItem)
        // Reports the tab's selected state after the click, taking true when it has no value.
        reporter.reportSwitch(tabItem.selected.value ?: true, entranceMode)
    }

    private fun rotateImage() {
        rectifyViewModel.clickRotate()
        // Reports the rotation value after the view model has applied the rotate step.
        reporter.reportAngle(rectifyViewModel.rotation, entranceMode)
    }

    private fun updateListWidth() {
        // Measuring with UNSPECIFIED for both sides gives the natural width of the whole filter
        // row. A row narrower than the screen gets margin 0; a wider one gets the
        // filter_list_margin dimension.
        binding.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED))
        if (binding.recyclerView.measuredWidth < ScreenUtil.getScreenWidth(requireActivity())) {
            rectifyViewModel.filterListMargin.setValue(0f)
        } else {
            val maxWidth = requireActivity().resources.getDimension(R.dimen.filter_list_margin)
            rectifyViewModel.filterListMargin.setValue(maxWidth)
        }
    }

    private fun updateAddButtonState() {
        // Passes true while the pager has fewer than 12 pages: with 11 it passes true, with 12
        // false; no item list counts as 0 pages.
        viewPager.setLoading((viewPager.items?.size ?: 0) < 12)
    }

    // Saves from the document scan entrance count three; the stored count never goes above six.
    private fun increaseSaveCount() {
        // Worked example: with step 3, a stored 3 becomes 6 and is written, and the next save
        // gives 9, which is not written, so 6 stays. With step 1, a stored 6 gives 7 and is
        // skipped.
        val step = if (TAG_FROM == BaseAppUtil.getDeepLinkEntryMode()) 3 else 1
        val count = PreferenceUtil.readInt(SP_KEY_SAVE_COUNT, 0) + step
        if (count > 6) {
            Logger.info(TAG, "saveCount max size six.")
            return
        }
        PreferenceUtil.writeInt(SP_KEY_SAVE_COUNT, count)
    }

    private fun grantPermissionAndSaveAsPdf() = lifecycleScope.launch {
        // When this returns false the flow stops here; onRequestPermissionsResult starts it again
        // for REQUEST_CODE_SAVE_AS_PDF once all permissions are granted.
        if (!permissionManager.requestPermissionForFragment(this@CalsaBexHomeFragment,
                        REQUEST_CODE_SAVE_AS_PDF)) {
            return@launch
        }
        val loadingDialog = LoadingDialogs.createPdfSavingDialog(requireActivity())
        loadingDialog.show()
        // If the fragment has lost its activity after the suspend point, the dialog is closed and
        // nothing is saved.
        if (activity == null) {
            loadingDialog.dismiss()
            return@launch
        }
        reporter.reportEntrance("docType_pdf", entranceMode, viewPager.items ?: emptyList(),
                rectifyViewModel.effectEnabled.value ?: false)
        val pdfDocument = rectifyViewModel.generatePdfDocument()
        if (pdfDocument == null) {
            Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show()
            loadingDialog.dismiss()
            return@launch
        }
        // Passes the first page's bitmap, or null when there are no pages, along with the source
        // tag and page count.
        pdfSaver.savePdf(pdfDocument, viewPager.items?.firstOrNull()?.loadBitmap(), TAG_FROM,
                viewPager.items?.size ?: 0)
        // Clearing the pending flag lets a later back press finish at once, because
        // handleBackPressed checks it before asking to discard.
        rectifyViewModel.clearPendingUpdate()
        increaseSaveCount()
        Toast.makeText(activity, R.string.save_success, Toast.LENGTH_SHORT).show()
        loadingDialog.dismiss()
    }

    private fun grantPermissionAndSaveAsPicture() = lifecycleScope.launch {
        if (!permissionManager.requestPermissionForFragment(this@CalsaBexHomeFragment,
                        REQUEST_CODE_SAVE_AS_PICTURE)) {
            return@launch
        }
        // The activity is captured once, because the album save below needs it after suspending.
        val appCompatActivity = activity ?: return@launch
        val loadingDialog = LoadingDialogs.createSavingDialog(requireActivity())
        loadingDialog.show()
        reporter.reportEntrance("docType_pic", entranceMode, viewPager.items ?: emptyList(),
                rectifyViewModel.effectEnabled.value ?: false)
        // The save counter only grows after a successful album save; a failure shows a toast, and
        // the loading dialog is closed in both cases.
        val isSuccess = rectifyViewModel.doSaveBitmapToAlbumAndJumpAlbum(appCompatActivity)
        if (!isSuccess) {
            Toast.makeText(activity, R.string.save_failed, Toast.LENGTH_SHORT).show()
        } else {
            increaseSaveCount()
        }
        loadingDialog.dismiss()
    }

    private fun handleBackPressed() {
        // Only unsaved changes make back show the discard confirmation; otherwise the activity
        // finishes directly.
        if (rectifyViewModel.pendingUpdate) {
            reporter.reportOperation("appear",
                    rectifyViewModel.imageCount)
            dismissBackDialog()
            showBackConfirmDialog()
        } else {
            activity?.finish()
        }
    }

    companion object {
        /**
         * Log tag
         */
        const val TAG = "CalsaBexHomeFragment"

        private const val TAG_VIEW_PAGER = "TAG_VIEW_PAGER"

        private const val TAG_ROTATE = "TAG_ROTATE"

        private const val TAG_CROP = "TAG_CROP"

        private const val TAG_DELETE = "TAG_DELETE"

        private const val TAG_EFFECT = "TAG_EFFECT"

        /**
         * Used as the crop and launcher source tag and compared with the deep-link entry mode in
         * increaseSaveCount.
         */
        private const val TAG_FROM = "doc_scan"

        private const val LIST_IMAGES_KEY = "listImages"

        private const val ENTRANCE_KEY = "entrance"

        private const val KEY_BITMAP_ID = "bitmapId"

        /**
         * Preference key for the save total kept across launches by increaseSaveCount.
         */
        private const val SP_KEY_SAVE_COUNT = "DocScanSaveCount"

        /**
         * The two request codes tell onRequestPermissionsResult which save flow asked for
         * permission.
         */
        private const val REQUEST_CODE_SAVE_AS_PICTURE = 25000

        private const val REQUEST_CODE_SAVE_AS_PDF = 27000
    }
}
