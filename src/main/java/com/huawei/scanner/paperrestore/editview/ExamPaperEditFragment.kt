/*
 * Runs the exam-paper edit screen. It reads a list of page images from saved state or from the
 * launching intent and builds pager items from them. It then lets the user crop, erase, rotate,
 * delete or add pages, save to the gallery, export a PDF, or share. Bottom-bar taps and menu items
 * lead to confirmation dialogs, navigation or save coroutines. Results come back through the
 * cropper callback, the eraser view model's result LiveData and the add-page launcher, and each
 * one writes into the current pager item. Page data lives in activity-scoped view models that the
 * crop and eraser screens share. The menu and the bar are enabled only while the current page has
 * finished loading.
 */
package com.huawei.scanner.paperrestore.editview

import android.app.Dialog
import android.graphics.Bitmap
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
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import app.belnelia.BottomTab
import app.belnelia.BelneLiaBar
import com.huawei.base.log.Logger
import com.huawei.base.util.changePositiveColor
import com.huawei.bottomtabs.api.functionbar.FunctionBarImage
import com.huawei.imageviewpager.ImageItem2
import com.huawei.imageviewpager.ImageListView
import com.huawei.imageviewpager.fragment.LoadState
import com.huawei.scanner.basicmodule.permission.PermissionAdapter as PermissionUtils
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.commonutil.toMediator
import com.huawei.scanner.cropmodule.CropResultHandler
import com.huawei.scanner.doccommon.j.AddPagerHelper
import com.huawei.scanner.doccommon.permission.DocPermissionHelper
import com.huawei.scanner.doccommon.save.PdfDocumentUtil
import com.huawei.scanner.keyguard.unlock.ContinueCallback as UnlockCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import com.huawei.scanner.hivisioncommon.dialog.LoadingDialogs
import com.huawei.scanner.paperrestore.R
import com.huawei.scanner.paperrestore.eraser.EraserViewModel
import com.huawei.scanner.paperrestore.algorithm.ExamPaperAlgorithm
import com.huawei.scanner.paperrestore.binding.FragmentExampaperEditBinding
import com.huawei.scanner.paperrestore.report.SessionReporter
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.Calendar

/**
 * Injected members are resolved lazily through Koin's inject delegates, so each one is created the
 * first time it is read.
 */
class ExamPaperEditFragment : Fragment(), KoinComponent {

    companion object {
        private const val TAG = "ExamPaperEditFragment"

        /**
         * The same key serves three purposes: the saved-state list, the launching intent's list
         * extra, and the single string extra returned by the add-page launcher.
         */
        private const val BUNDLE_BITMAP_ID = "bitmapId"

        private const val BUSINESS_NAME = "paper_restore"

        /**
         * The two request codes tell onRequestPermissionsResult which save flow to resume once
         * permission is granted.
         */
        private const val REQUEST_CODE_SAVE_IMAGE = 25000

        private const val REQUEST_CODE_SAVE_PDF = 27000

        /**
         * This tag lets addViewPagerFragment find a pager fragment that the child fragment manager
         * restored after recreation.
         */
        private const val TAG_VIEW_PAGER = "TAG_VIEW_PAGER"

        /**
         * 消除操作
         */
        private const val TAG_ERASER = "TAG_ERASER"

        /**
         * 旋转操作
         */
        private const val TAG_ROTATE = "TAG_ROTATE"

        /**
         * 删除操作
         */
        private const val TAG_DELETE = "TAG_DELETE"

        /**
         * 裁切操作
         */
        private const val TAG_CROP = "TAG_CROP"
    }

    /**
     * ExamPaperEditViewModel
     */
    private val viewModel by activityViewModels<ExamPaperEditViewModel>()

    /**
     * restoreViewModel：为了获取RestoreProcess View Model中set的数据，主要放在这
     */
    private val restoreViewModel by activityViewModels<ExamPaperRestoreViewModel>()

    /**
     * eraserViewModel
     */
    private val eraserViewModel by activityViewModels<EraserViewModel>()

    /**
     * 裁切结果处理类
     */
    private val cropper: CropResultHandler by inject { parametersOf(this, BUSINESS_NAME) }

    /**
     * 文档操作类
     */
    private val docManager by inject<AddPagerHelper>()

    /**
     * 图片列表操作类
     */
    private val pagerManager by inject<ImageListView> {
        // The pager is built with the fragment class supplied by docManager, and its fragment is
        // later attached under TAG_VIEW_PAGER.
        parametersOf(this, docManager.fragmentClass, BUSINESS_NAME)
    }

    /**
     * 底部功能栏
     */
    private val functionBar by inject<BelneLiaBar> {
        parametersOf(this@ExamPaperEditFragment)
    }

    private val reportHelper by inject<SessionReporter>()

    private val continueChecker by inject<UnlockController>()

    //返回与退出对话框
    private var exitDialog: Dialog? = null

    //裁切对话框
    private var cropDialog: Dialog? = null

    //删除对话框
    private var deleteDialog: Dialog? = null

    //保存/导出选择对话框
    private var saveChoiceDialog: Dialog? = null

    private val pdfSaver by inject<PdfDocumentUtil> { parametersOf(activity, getString(R.string.pdf_name)) }

    private val permissionHelper by inject<DocPermissionHelper>()

    //菜单
    private var saveMenuItem: MenuItem? = null
    /**
     * These hold the most recently inflated menu items. updateMenuEnabled writes to them, and
     * onCreateOptionsMenu carries their enabled state over to newly inflated items.
     */
    private var shareMenuItem: MenuItem? = null

    //旋转角度
    private var rotationAngle = 0

    /**
     * Counts taps on finish. doClickFinish pre-increments it, so the first report sends 1.
     */
    private var saveCount = 0

    private val pdfSaveDialog by lazy {
        LoadingDialogs.createPdfSavingDialog(requireActivity())
    }
    private val albumSaveDialog by lazy {
        LoadingDialogs.createSavingDialog(requireActivity())
    }
    private val shareDialog by lazy {
        LoadingDialogs.createExportingDialog(requireActivity(), "PDF")
    }
    /**
     * Reads the intent's "mode" extra, or an empty string when it is absent. The value is passed
     * along with the rotate and button reports.
     */
    private val enterMode by lazy {
        activity?.intent?.getStringExtra("mode") ?: ""
    }

    /**
     * The current page's LoadState source and its observer are kept together so onPageCountChanged
     * can detach the old pair before it watches a new page.
     */
    private var pagerStateData: LiveData<LoadState>? = null
    private var pagerStateObserver: Observer<LoadState>? = null

    /**
     * Assigned in onCreateView, so addFunctionBar and any other binding access must come after
     * inflation.
     */
    private lateinit var binding: FragmentExampaperEditBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo(TAG, "onCreate begin")
        super.onCreate(savedInstanceState)
        val imagePickKey = requireActivity().getString(R.string.paper_restore_tips)
        // The add-page launcher is registered here during creation and unregistered in onDestroy.
        // A returned result reaches onPictureAdded.
        docManager.registerLauncher(imagePickKey, BUSINESS_NAME, this) { onPictureAdded(it) }
        initArguments(savedInstanceState)
        // initArguments has already created the pager items by this point, so the pager fragment
        // is attached with its content ready.
        addViewPagerFragment()
        initFunctionBarItems()
        interceptBackKey()
    }

    /**
     * Re-inflating the menu would reset the items. Copying the enabled flag from the previous
     * items keeps the state that page loading set; before any page has loaded, the flag is false.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_exam_paper_edit, menu)
        val menuItem = menu.findItem(R.id.menu_share)
        menuItem.isEnabled = shareMenuItem?.isEnabled ?: false
        shareMenuItem = menuItem
        val titleItem = menu.findItem(R.id.menu_finish)
        titleItem.isEnabled = saveMenuItem?.isEnabled ?: false
        saveMenuItem = titleItem
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Logger.logInfo(TAG, "onCreateView begin")

        binding = FragmentExampaperEditBinding.inflate(inflater)
        // The binding observes LiveData with this fragment as its lifecycle owner.
        binding.lifecycleOwner = this

        setHasOptionsMenu(true)
        addFunctionBar()
        initObserve()
        return binding.root
    }

    /**
     * Share runs only after the unlock controller calls onContinue. Home reports a session event
     * and then reuses the back-key handling. The super result is returned in every case.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_finish -> {
                doClickFinish()
            }
            R.id.menu_share -> {
                continueChecker.unlockWithActivity(requireActivity(), object : UnlockCallback {
                    override fun onContinue() {
                        clickShareButton()
                    }
                })
            }
            android.R.id.home -> {
                reportHelper.reportSessionOpen()
                handleBackPress()
            }
            else -> {
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Only the exit, crop and save-choice dialogs close on pause. The delete dialog stays open
     * until onDestroy.
     */
    override fun onPause() {
        super.onPause()
        Logger.logInfo(TAG, "onPause")
        dismissExitDialog()
        dismissCropDialog()
        dismissSaveChoiceDialog()
    }

    /**
     * A save flow resumes only when its request code matches and hasAllPermissions confirms the
     * grant. Any other outcome is handed to the permission adapter's default handling.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.logInfo(TAG, "onRequestPermissionsResult requestCode: $requestCode")
        when {
            REQUEST_CODE_SAVE_IMAGE == requestCode
                    && PermissionUtils.hasAllPermissions(
                permissions, activity
            ) -> doSaveBitmapToAlbumAndJumpAlbum()
            REQUEST_CODE_SAVE_PDF == requestCode
                    && PermissionUtils.hasAllPermissions(
                permissions, activity
            ) -> doSavePdfAndJumpToFolder()
            else -> {
                PermissionUtils.onRequestPermissionsResult(
                    grantResults, permissions, activity, requestCode
                )
                Logger.logInfo(TAG, "invalid permission request.")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the view model's current image list so that initArguments restores edited pages
        // after recreation instead of rereading the intent.
        outState.putParcelableArrayList(BUNDLE_BITMAP_ID, viewModel.functionBarImageList)
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "enter onDestroy")
        super.onDestroy()
        // Closes the delete dialog so it does not leak the activity window.
        dismissDeleteDialog()
        pdfSaver.release()
        docManager.unregisterLauncher(this)
    }

    private fun setClickListener() {
        // Every tab tap is ignored while viewModel.isRotating is true, so a rotation cannot
        // overlap with another edit.
        functionBar.setOnTabSelectedListener(object : BelneLiaBar.OnTabSelectedListener {
            override fun onTabSelected(item: BottomTab) {
                if (viewModel.isRotating) {
                    return
                }
                when (item.tag) {
                    TAG_ERASER -> {
                        clickEraseButton()
                    }
                    TAG_ROTATE -> {
                        onRotateClicked()
                    }
                    // The delete tab calls onEraseClicked, which shows the delete confirmation
                    // dialog.
                    TAG_DELETE -> {
                        onEraseClicked()
                    }
                    TAG_CROP -> {
                        onCropClicked()
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Tabs appear in the order they are added: crop, eraser, rotate, delete. The listener is set
     * once all four are present.
     */
    private fun initFunctionBarItems() {
        val crop = BottomTab(
            R.string.crop, R.drawable.ic_crop, false, TAG_CROP
        )
        val erase = BottomTab(
            R.string.eraser, R.drawable.ic_eraser, false, TAG_ERASER
        )
        val rotate = BottomTab(
            R.string.rotate, R.drawable.ic_rotate, false, TAG_ROTATE
        )
        val delete = BottomTab(
            R.string.delete, R.drawable.ic_delete, false, TAG_DELETE
        )
        functionBar.addTab(crop)
        functionBar.addTab(erase)
        functionBar.addTab(rotate)
        functionBar.addTab(delete)
        setClickListener()
    }

    private fun initObserve() {
        // 裁切结果回调：刷新当前页图片
        cropper.observeBitmap { bitmap, _ ->
            lifecycleScope.launch {
                // A null crop result is ignored. Otherwise the cropped photo becomes the page's
                // source, so the page keeps its full frame: the crop's corners lie on the photo
                // before it.
                if (bitmap != null) {
                    val bitmapId = PictureUtils.bitmapToId(bitmap)
                    // The corner positions of the new bitmap replace the stored points. A later
                    // crop therefore starts from this full frame.
                    viewModel.updateImagePoints(PictureUtils.getCornerPositions(bitmap))
                    viewModel.currentImage?.srcImageId = bitmapId
                    pagerManager.currentItem?.setPath(bitmapId)
                }
            }
        }
        // The observer is bound to the view lifecycle, so each recreated view observes again.
        eraserViewModel.getResultBitmap().toMediator().observe(viewLifecycleOwner) {
            onBitmapChanged(it)
        }
        pagerManager.observePage { onPageCountChanged(it) }
        pagerManager.observeTotal { onPagesEmpty(it) }
    }

    private fun onBitmapChanged(bitmap: Bitmap) {
        lifecycleScope.launch {
            val bitmapId = PictureUtils.bitmapToId(bitmap)
            // Marks the page as edited, so back or up now asks for confirmation before discarding.
            viewModel.needsRefresh = true
            // LiveData replays its last value to new observers. Clearing the value keeps a
            // recreated view from applying the same erase result twice.
            eraserViewModel.getResultBitmap().value = null
            val item = pagerManager.currentItem
            item?.setImageUrl(bitmapId)
        }
    }

    /**
     * Runs on each page change. It disables the menu when there is no current page, then moves the
     * LoadState observer to the new current page. LOADING or FAILED disables the bar and menu, and
     * any other state enables them.
     */
    private fun onPageCountChanged(size: Int?) {
        if (null == pagerManager.currentItem) {
            updateMenuEnabled(false)
        }
        pagerStateObserver?.let { pagerStateData?.removeObserver(it) }
        val stateLiveData = pagerManager.currentItem?.state
        pagerStateData = stateLiveData
        pagerStateObserver = Observer {
            when (it) {
                LoadState.LOADING,
                LoadState.FAILED -> {
                    updateMenuEnabled(false)
                }
                else -> {
                    updateMenuEnabled(true)
                }
            }
        }
        // The observer was assigned just above. stateLiveData is null when there is no current
        // item, and in that case nothing is observed.
        stateLiveData?.observe(viewLifecycleOwner, pagerStateObserver!!)
        updatePagerState()
    }

    /**
     * Once the last page is deleted and the total reaches 0, the host activity is finished, unless
     * it is already finishing.
     */
    private fun onPagesEmpty(size: Int?) {
        if (size == 0) {
            getActivity()?.let {
                if (!it.isFinishing) {
                    it.finish()
                }
            }
        }
    }

    private fun updateMenuEnabled(state: Boolean) {
        functionBar.setItemsClickable(state)
        shareMenuItem?.isEnabled = state
        saveMenuItem?.isEnabled = state
    }

    /**
     * Saved state takes precedence over the intent. A null or empty list finishes the activity
     * without building any pages.
     */
    private fun initArguments(savedInstanceState: Bundle?) {
        val loadStartTime = Calendar.getInstance().timeInMillis
        val bitmapList = if (savedInstanceState != null) {
            savedInstanceState.getParcelableArrayList<FunctionBarImage>(BUNDLE_BITMAP_ID)
        } else {
            requireActivity().intent.getParcelableArrayListExtra(BUNDLE_BITMAP_ID)
        }
        Logger.logInfo(TAG, "size: ${bitmapList?.size}")
        if (bitmapList != null && bitmapList.size > 0) {
            viewModel.bindData(pagerManager, bitmapList)
            val idList = ArrayList<String>(bitmapList.size).also {
                // A null srcImageId still adds an empty entry, so idList keeps the same length and
                // order as bitmapList.
                bitmapList.forEach { image -> it.add(image.srcImageId ?: "") }
            }
            pagerManager.createItems(idList, ExamPaperAlgorithm(lifecycleScope))

            val loadEndTime = Calendar.getInstance().timeInMillis
            // Elapsed wall-clock time is reported with the page count. For example, a start of
            // 1000 and an end of 1450 report 450 ms.
            val time = loadEndTime - loadStartTime
            Logger.logInfo(TAG, "onCreate loading time: ${time}ms")
            reportHelper.reportLoadingTime(bitmapList.size, time)
        } else {
            Logger.logError(TAG, "bitmapIdList is null")
            activity?.finish()
        }
    }

    /**
     * 添加图片的返回处理
     *
     * @param result 返回结果
     */
    private fun onPictureAdded(result: ActivityResult?) {
        Logger.logInfo(TAG, "registerAddOnePictureLauncher result:$result")
        // A null result, null data or a missing extra adds no page. Otherwise the single returned
        // id becomes a new page.
        val bitmapIdList = result?.data?.getStringExtra(BUNDLE_BITMAP_ID)
        bitmapIdList?.let { viewModel.addPage(it) }
    }

    /**
     * 拦截系统返回键
     */
    private fun interceptBackKey() {
        Logger.logInfo(TAG, "interceptBackKey")
        // The callback is tied to this fragment's lifecycle and is always enabled, so system back
        // goes through handleBackPress while the fragment is active.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPress()
            }
        })
    }

    /**
     * 返回键/向上键 控制
     */
    private fun handleBackPress() {
        // Without unsaved edits the activity closes at once. With edits, any open exit dialog is
        // closed before a new one is shown, so the dialogs do not stack.
        if (viewModel.needsRefresh) {
            reportHelper.reportEditOperation("appear")
            dismissExitDialog()
            showExitDialog()
        } else {
            activity?.finish()
        }
    }

    // 展示退出弹窗
    private fun showExitDialog() {
        exitDialog = LoadingDialogs.createMessageDialog(
            requireActivity(), R.string.discard_changes_tips, { _, _ ->
                onExitConfirm()
            }, { _, _ ->
                onExitCancel()
            }, positiveTextId = R.string.discard
        )
        exitDialog?.show()
    }

    private fun onExitConfirm() {
        reportHelper.reportEditOperation("sure")
        getActivity()?.let { if (!it.isFinishing) it.finish() }
    }

    private fun onExitCancel() {
        reportHelper.reportEditOperation("cancel")
    }

    private fun reportEvent(click: String) {
        // Every button report carries the entry mode and the current page count.
        reportHelper.reportNumberOperation(click, enterMode, viewModel.pageCount)
    }

    private fun onEraseClicked() {
        Logger.logInfo(TAG, "delete clicked")
        reportHelper.reportDeleteOperation("appear")
        dismissDeleteDialog()
        showDeleteDialog()
    }

    private fun onCropClicked() {
        reportEvent("crop")
        dismissCropDialog()
        showCropDialog()
    }

    // 展示裁切确认框
    private fun showCropDialog() {
        // The crop confirmation reuses the discard-changes text and has no negative handler, so
        // cancelling sends no report.
        cropDialog = LoadingDialogs.createMessageDialog(
            requireActivity(),
            R.string.discard_changes_tips,
            { _, _ ->
                onCropConfirm()
            },
            positiveTextId = R.string.discard
        )
        cropDialog?.show()
    }

    /**
     * Cropping needs both the current item and its bitmap. The cropper receives the bitmap with
     * the item's stored points and navigates to the crop screen. The result returns through
     * observeBitmap in initObserve.
     */
    private fun onCropConfirm() {
        val item = viewModel.currentImage
        val bitmap = viewModel.currentBitmap
        if (item != null && bitmap != null) {
            cropper.saveAndNavigate(
                R.id.action_to_crop, bitmap, item.points
            )
        }
    }

    // 把当前页图片交给消除页面并跳转
    private fun clickEraseButton() {
        // Navigation starts right away while the thumbnail loads in a coroutine. The eraser screen
        // receives the image through the shared source-bitmap LiveData once the value is set.
        reportEvent("eraser")
        lifecycleScope.launch {
            val sourceBitmap = eraserViewModel.getSourceBitmap()
            sourceBitmap.value = pagerManager.currentItem?.loadThumbnail()
        }
        findNavController().navigate(R.id.action_to_eraser)
    }

    private fun rotateImage() {
        // Each tap subtracts 90 without wrapping: 0, -90, -180, -270, -360, and so on. The running
        // value is what gets reported.
        rotationAngle -= 90
        reportHelper.reportAngleChange(rotationAngle, enterMode)
        viewModel.rotateBitmap()
    }

    private fun onRotateClicked() {
        rotateImage()
    }

    private fun doClickFinish() {
        Logger.logInfo(TAG, "doClickFinish")
        // Reports the restore elapsed time, the incremented save count and the page count, then
        // reopens the save-choice dialog fresh.
        reportHelper.reportProcessTime(
            restoreViewModel.getElapsedTime(),
            ++saveCount,
            viewModel.pageCount
        )
        reportEvent("appear")
        dismissSaveChoiceDialog()
        showSaveChoiceDialog()
    }

    // 展示删除确认框
    private fun showDeleteDialog() {
        deleteDialog = LoadingDialogs.createMessageDialog(
            requireActivity(), R.string.delete_page_tips, { _, _ ->
                onDeleteConfirm()
            }, { _, _ ->
                onDeleteCancel()
            }, positiveTextId = R.string.delete
        ).apply { changePositiveColor() }
        deleteDialog?.show()
    }

    private fun onDeleteConfirm() {
        reportHelper.reportDeleteOperation("sure")
        viewModel.deleteCurrentPage()
    }

    private fun onDeleteCancel() {
        reportHelper.reportDeleteOperation("cancel")
    }

    // 保存图片到图库并跳转到图库
    private fun doSaveBitmapToAlbumAndJumpAlbum() = lifecycleScope.launch {
        if (!permissionHelper.requestPermissionForFragment(
                this@ExamPaperEditFragment, REQUEST_CODE_SAVE_IMAGE
            )
        ) {
            return@launch
        }

        albumSaveDialog.show()
        val result = viewModel.saveBitmapToAlbumAndJumpAlbum()
        if (!result) {
            Toast.makeText(activity, R.string.operation_failed, Toast.LENGTH_SHORT).show()
        }
        albumSaveDialog.dismiss()
    }

    // 导出并分享 PDF
    private fun clickShareButton() = lifecycleScope.launch {
        shareDialog.show()
        reportEvent("share")
        val pdfDocument = viewModel.generatePdfDocument()
        if (null == pdfDocument) {
            Toast.makeText(activity, R.string.operation_failed, Toast.LENGTH_SHORT).show()
        } else {
            pdfSaver.exportPdfAndShare(pdfDocument)
        }
        shareDialog.dismiss()
    }

    // 展示保存选择对话框
    private fun showSaveChoiceDialog() {
        // The list indices match the option order: 0 saves to the gallery and 1 exports a PDF.
        // Both choices pass through the unlock controller first, while cancel only reports.
        saveChoiceDialog = LoadingDialogs.createListDialog(
            requireActivity(), requireActivity().getString(R.string.title_select_save_function), listOf(
                requireActivity().getString(R.string.save_to_gallery),
                requireActivity().getString(R.string.export_pdf)
            )
        ) { isCancel, which ->
            when {
                isCancel -> {
                    reportEvent("cancel")
                }
                which == 0 -> {
                    reportEvent("save")
                    continueChecker.unlockWithActivity(requireActivity(), object : UnlockCallback {
                        override fun onContinue() {
                            doSaveBitmapToAlbumAndJumpAlbum()
                        }
                    })
                }
                which == 1 -> {
                    reportEvent("export")
                    continueChecker.unlockWithActivity(requireActivity(), object : UnlockCallback {
                        override fun onContinue() {
                            doSavePdfAndJumpToFolder()
                        }
                    })
                }
                else -> {}
            }
        }
        saveChoiceDialog?.show()
    }

    /**
     * Each dismiss helper acts only on a dialog that exists and is showing, so it can be called
     * before any dialog has been created.
     */
    private fun dismissExitDialog() {
        if (exitDialog?.isShowing == true) {
            exitDialog?.dismiss()
        }
    }

    private fun dismissCropDialog() {
        if (cropDialog?.isShowing == true) {
            cropDialog?.dismiss()
        }
    }

    private fun dismissDeleteDialog() {
        if (deleteDialog?.isShowing == true) {
            deleteDialog?.dismiss()
        }
    }

    private fun dismissSaveChoiceDialog() {
        if (saveChoiceDialog?.isShowing == true) {
            saveChoiceDialog?.dismiss()
        }
    }

    /**
     * The same permission pattern applies here with REQUEST_CODE_SAVE_PDF. A null document shows a
     * failure toast and closes the dialog early. Otherwise the PDF is saved with the first page's
     * bitmap and the page count, which is 0 when items is null. needsRefresh is cleared, so back
     * no longer prompts.
     */
    private fun doSavePdfAndJumpToFolder() = lifecycleScope.launch {
        Logger.logInfo(TAG, "doSavePdfAndJumpToFolder")
        if (!permissionHelper.requestPermissionForFragment(
                this@ExamPaperEditFragment,
                REQUEST_CODE_SAVE_PDF
            )
        ) {
            return@launch
        }

        pdfSaveDialog.show()
        val pdfDocument = viewModel.generatePdfDocument()
        if (null == pdfDocument) {
            Toast.makeText(activity, R.string.operation_failed, Toast.LENGTH_SHORT).show()
            pdfSaveDialog.dismiss()
            return@launch
        }
        viewModel.needsRefresh = false
        pdfSaver.savePdfAndJumpToFileManager(
            pdfDocument,
            pagerManager.items?.firstOrNull()?.loadBitmap(),
            BUSINESS_NAME,
            (pagerManager.items?.size ?: 0)
        )
        viewModel.needsRefresh = false
        Toast.makeText(activity, R.string.saved_successfully, Toast.LENGTH_SHORT).show()
        pdfSaveDialog.dismiss()
    }

    /**
     * After recreation the child fragment manager restores the pager fragment by itself. Checking
     * the tag first keeps a second copy from being added.
     */
    private fun addViewPagerFragment() {
        val existFragment = childFragmentManager.findFragmentByTag(
            TAG_VIEW_PAGER
        )
        if (existFragment == null) {
            childFragmentManager.beginTransaction().apply {
                add(R.id.view_pager_container, pagerManager.fragment, TAG_VIEW_PAGER)
                commit()
            }
        }
    }

    private fun updatePagerState() {
        // With fewer than 12 items, loading is set on; with 12 or more it is set off. For example,
        // 5 pages give true and 12 pages give false.
        if ((pagerManager.items?.size ?: 0) < 12) {
            pagerManager.setLoading(true)
        } else {
            pagerManager.setLoading(false)
        }
    }

    private fun addFunctionBar() {
        // The bar view from functionBar is added to the binding's frame container, matching the
        // parent's width and wrapping its content height.
        binding.frameContainer.addView(
            functionBar.createView(), FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }
}
