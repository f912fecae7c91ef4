/*
 * Drives the two-page identity card screen as the view half of BraraRoContract: the presenter
 * calls the init methods, buttons and dialogs report back to it, and it pushes bitmaps in through
 * updateResultBitmaps and updateResultBitmap. Those bitmaps sit in resultBitmaps, one slot per
 * page, and showPageImages redraws both page images from them, adding the watermark when
 * watermarkText is set. The flags isCroppingMode and isFilterMode, set by the show and hide
 * methods, decide what Back does. initImageGap must run before any bitmap update and
 * initCropSkeleton before any crop call, since both fill the lists those calls index by page.
 */
package com.huawei.hitouch.calsabex.brararo

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Point
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.hitouch.calsabex.reporter.BraraRoReporter
import com.huawei.hitouch.calsabex.reporter.CalsaBexReporter
import com.huawei.hitouch.documentrectify.R
import com.huawei.hitouch.documentrectify.cropskeleton.CropSkeletonView
import com.huawei.hitouch.documentrectify.cropskeleton.CropSkeletonViewPagerAdapter
import com.huawei.hitouch.documentrectify.watermarkbackground.WatermarkApi
import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil
import com.huawei.uikit.hwviewpager.widget.HwViewPager
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar
import huawei.android.widget.ActionBarEx
import huawei.android.widget.HwToolbar
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Screen view for the two sides of an identity card, on the document rectify layout. Page 0 is
 * the front and page 1 the back; both are shown one above the other with a gap, and each has its
 * own crop skeleton page. A watermark, when on, is drawn over the shown and the saved pictures.
 */
class BraraRoView(private val activity: Activity) : BraraRoContract.View, KoinComponent {

    /**
     * Null until setPresenter; every listener calls it through ?., so clicks before then do
     * nothing.
     */
    private var presenter: BraraRoContract.Presenter? = null
    private var modeIsCamera = false
    private var exitDialog: AlertDialog? = null
    private var watermarkDialog: AlertDialog? = null
    /**
     * Keeps Back from opening a second exit dialog; reset by the dialog's buttons, its key and
     * dismiss listeners and releaseAllDialogs.
     */
    private var exitDialogShowing = false
    private var isCroppingMode = false
    private var isFilterMode = false
    /**
     * Empty means the watermark is off; watermarkStatus is derived from it.
     */
    private var watermarkText = ""
    /**
     * One slot per page; a null slot clears that page image on the next redraw.
     */
    private val resultBitmaps = arrayOfNulls<Bitmap>(PAGE_COUNT)
    /**
     * Filled by initImageGap and initCropSkeleton, in page order, so list index equals page index.
     */
    private val pageImages = ArrayList<ImageView>()
    private val cropSkeletons = ArrayList<CropSkeletonView>()
    private var cropSkeletonPager: HwViewPager? = null

    private val calsaBexReporter: CalsaBexReporter by inject()
    private val braraRoReporter: BraraRoReporter by inject()
    private val watermarkApi: WatermarkApi by inject()

    /**
     * Each view is looked up on first use, so it must be read only after the activity has its
     * content; reads without ?. need the id to be in the layout.
     */
    private val imageView by lazy { activity.findViewById<ImageView>(R.id.rectifyImage) }
    private val btnCrop by lazy { activity.findViewById<View>(R.id.btnCrop) }
    private val btnFilter by lazy { activity.findViewById<View>(R.id.btnFilter) }
    private val btnWatermark by lazy { activity.findViewById<View>(R.id.btnWatermark) }
    private val btnFilterIcon by lazy { activity.findViewById<ImageView>(R.id.btnFilterIcon) }
    private val filterIconCaption by lazy { activity.findViewById<TextView>(R.id.filterIconCaption) }
    private val btnDiscardCropping by lazy { activity.findViewById<View>(R.id.btnDiscardCropping) }
    private val btnResetCropping by lazy { activity.findViewById<View>(R.id.btnResetCropping) }
    private val btnRectifyCropping by lazy { activity.findViewById<View>(R.id.btnRectifyCropping) }
    private val btnSaveCropping by lazy { activity.findViewById<View>(R.id.btnSaveCropping) }
    private val btnOriginal by lazy { activity.findViewById<RelativeLayout>(R.id.btnOriginal) }
    private val btnMonochrome by lazy { activity.findViewById<RelativeLayout>(R.id.btnMonochrome) }
    private val btnStrengthen by lazy { activity.findViewById<RelativeLayout>(R.id.btnStrengthen) }
    private val hwToolbar by lazy { activity.findViewById<HwToolbar>(R.id.hwToolbar) }
    private val imageContainer by lazy { activity.findViewById<FrameLayout>(R.id.imageContainer) }
    private val effectToolbar by lazy { activity.findViewById<View>(R.id.bottomCalsaBexEffectToolbar) }
    private val bottomToolbar by lazy { activity.findViewById<View>(R.id.bottomCalsaBexToolbar) }
    private val croppingToolbar by lazy { activity.findViewById<View>(R.id.calsaBexCroppingTool) }
    private val progressBar by lazy { activity.findViewById<HwProgressBar>(R.id.progress) }

    companion object {
        private const val TAG = "BraraRoView"
        /**
         * Sizes resultBitmaps and the loops that build page images and crop skeletons.
         */
        private const val PAGE_COUNT = 2
        private const val IMAGE_GAP_DP = 16f
        /**
         * Filter states as passed to updateSelectedFilter; any other value selects no button.
         */
        private const val FILTER_ORIGINAL = 1
        private const val FILTER_MONOCHROME = 2
        private const val FILTER_STRENGTHEN = 3
    }

    override val watermarkStatus: Boolean
        get() = watermarkText.isNotEmpty()

    /**
     * A new list with one corner array per skeleton, in page order; requireNoNulls throws
     * IllegalArgumentException if a skeleton reports a null corner.
     */
    override val croppedPositions: ArrayList<Array<Point>>
        get() = ArrayList(cropSkeletons.map { it.getCroppedPositions().requireNoNulls() })

    override fun setPresenter(presenter: BraraRoContract.Presenter) {
        this.presenter = presenter
    }

    override fun bindEnterMethod(isCameraEnter: Boolean) {
        modeIsCamera = isCameraEnter
    }

    override fun initHwMenuBar() {
        // Without the toolbar the whole setup, including the save action, is skipped.
        if (hwToolbar != null) {
            hwToolbar.background = activity.resources.getDrawable(R.color.emui_appbar_bg_dark)
            ActivityUtil.setupHwToolbar(activity, R.string.idcard_rectify_title, hwToolbar, false)
            hwToolbar.setPadding(0, 0, 0, 0)
            ActionBarEx.setStartIcon(activity.actionBar, hwToolbar, false, null, null)
            ActionBarEx.setEndIcon(activity.actionBar, hwToolbar, true, null) {
                presenter?.saveBitmapToAlbum()
            }
            activity.actionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun setDefaultClickListeners() {
        btnCrop?.setOnClickListener { presenter?.handleCropBtnClicked() }
        btnFilter?.setOnClickListener { presenter?.handleFilterBtnClicked() }
        btnWatermark?.setOnClickListener { presenter?.handleWatermarkBtnClicked() }
    }

    /**
     * The watermark starts off; its text is the default one until the user enters another.
     */
    override fun initWatermarkBackground() {
        watermarkText = ""
    }

    /**
     * Replaces the single rectify image by a column of the two page images.
     */
    override fun initImageGap() {
        // GONE, not INVISIBLE, so the hidden single image takes no room from the column.
        imageView?.visibility = View.GONE
        val column = LinearLayout(activity)
        column.orientation = LinearLayout.VERTICAL
        column.gravity = Gravity.CENTER
        val gap = ScreenUtil.dp2Px(IMAGE_GAP_DP)
        for (index in 0 until PAGE_COUNT) {
            val pageImage = ImageView(activity)
            pageImage.scaleType = ImageView.ScaleType.FIT_CENTER
            pageImage.adjustViewBounds = true
            // Zero height with weight 1 splits the column height evenly: in a 1000 px column with
            // a gap of g px, each page gets (1000 - g) / 2.
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
            // Only the second page gets a top margin, so the gap lies between the pages and not
            // above the first.
            if (index > 0) {
                params.topMargin = gap
            }
            column.addView(pageImage, params)
            pageImages.add(pageImage)
        }
        imageContainer.addView(
            column, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    override fun initCropSkeleton() {
        val pages = ArrayList<View>()
        for (index in 0 until PAGE_COUNT) {
            // The same object goes into cropSkeletons and the pager pages, so pager item i edits
            // page i's corners.
            val skeleton: CropSkeletonView = get { parametersOf(activity) }
            cropSkeletons.add(skeleton)
            pages.add(skeleton)
        }
        val pager = HwViewPager(activity)
        pager.adapter = CropSkeletonViewPagerAdapter(pages)
        imageContainer.addView(
            pager, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        // The pager lies over the page column but stays GONE until showCropSkeleton.
        imageContainer.bringChildToFront(pager)
        pager.visibility = View.GONE
        cropSkeletonPager = pager
    }

    override fun hideHwMenuBar() {
        hwToolbar?.visibility = View.GONE
    }

    override fun showHwMenuBar() {
        hwToolbar?.visibility = View.VISIBLE
    }

    override fun showProgressBar() {
        // Raised to the top of its parent so views added there later do not cover it.
        progressBar.bringToFront()
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    override fun showFilterOptions() {
        // Entering filter mode switches the filter icon and caption colour to the selected look;
        // hideFilterOptions sets them back.
        isFilterMode = true
        effectToolbar.visibility = View.VISIBLE
        btnFilterIcon.setImageResource(R.drawable.ic_docrectify_effect_selected)
        filterIconCaption.setTextColor(activity.resources.getColor(R.color.document_rectify_effect_selected))
        // Listeners are set on every call, each replacing the one before.
        btnOriginal.setOnClickListener { presenter?.handleFilterOriginalBtnClicked() }
        btnMonochrome.setOnClickListener { presenter?.handleFilterMonochromeBtnClicked() }
        btnStrengthen.setOnClickListener { presenter?.handleFilterStrengthenBtnClicked() }
    }

    override fun hideFilterOptions() {
        isFilterMode = false
        effectToolbar.visibility = View.GONE
        btnFilterIcon.setImageResource(R.drawable.ic_docrectify_effect)
        filterIconCaption.setTextColor(activity.resources.getColor(R.color.emui_primary_inverse))
    }

    override fun hideWatermark() {
        // Clearing the text turns watermarkStatus off, so the redraw shows the unmarked bitmaps.
        watermarkText = ""
        showPageImages()
    }

    /**
     * Asks for the watermark text; confirming a non-empty text turns the watermark on.
     */
    override fun showWatermark(): AlertDialog {
        val input = EditText(activity)
        // Prefilled with the default text; the confirm button trims the input, and an all-blank
        // entry leaves the text empty, which keeps the watermark off.
        input.setText(activity.getString(R.string.idcard_rectify_watermark_default))
        val dialogBuilder: AlertDialog.Builder = get { parametersOf(activity) }
        val dialog = dialogBuilder
            .setTitle(R.string.idcard_rectify_watermark_title)
            .setView(input)
            .setNegativeButton(R.string.document_rectify_exit_dialog_cancel) { _, _ ->
                braraRoReporter.reportWatermarkDialogDismiss(BraraRoReporter.OPERATION_CANCEL)
            }
            .setPositiveButton(R.string.document_rectify_exit_dialog_confirm) { _, _ ->
                watermarkText = input.text.toString().trim()
                showPageImages()
                braraRoReporter.reportWatermarkDialogDismiss(BraraRoReporter.OPERATION_SURE)
            }
            .setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                    // Only the key-up of Back is handled and consumed; the key-down and other keys
                    // fall through with false.
                    dialog.cancel()
                    braraRoReporter.reportWatermarkDialogDismiss(BraraRoReporter.OPERATION_GESTURE)
                    return@setOnKeyListener true
                }
                false
            }
            .create()
        dialog.show()
        // The appear event goes through the same report call as the three ways of closing.
        braraRoReporter.reportWatermarkDialogDismiss(BraraRoReporter.OPERATION_APPEAR)
        // Kept so releaseAllDialogs can cancel it.
        watermarkDialog = dialog
        return dialog
    }

    /**
     * Back first leaves cropping, then filter mode, and only then asks to exit.
     */
    override fun updateViewWhenBackPressed() {
        if (isCroppingMode) {
            // Same as pressing the discard button.
            presenter?.handleDiscardCroppingBtnClicked()
        } else if (isFilterMode) {
            // Goes through the filter button's handler.
            presenter?.handleFilterBtnClicked()
        } else if (!exitDialogShowing) {
            showExitDialog()
        }
    }

    override fun releaseAllDialogs() {
        // Cleared first; cancelling the dialog would also clear it through its dismiss listener.
        exitDialogShowing = false
        exitDialog?.cancel()
        watermarkDialog?.cancel()
        exitDialog = null
        watermarkDialog = null
    }

    override fun showExitDialog(): AlertDialog {
        val dialogBuilder: AlertDialog.Builder = get { parametersOf(activity) }
        val dialog = dialogBuilder
            .setMessage(R.string.document_rectify_exit_dialog_title)
            .setNegativeButton(R.string.document_rectify_exit_dialog_cancel) { _, _ ->
                exitDialogShowing = false
                // Cancel only clears the flag; the dialog closes and the activity stays.
                calsaBexReporter.reportDiscardOperation("cancel", true)
            }
            .setPositiveButton(R.string.document_rectify_exit_dialog_confirm) { _, _ ->
                activity.finish()
                calsaBexReporter.reportDiscardOperation("sure", true)
            }
            .setOnKeyListener { dialog, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK && exitDialogShowing) {
                    // Fires on the Back key-down: the dialog is cancelled and the flag cleared, so
                    // the following key-up finds the flag false and returns false, and the gesture
                    // is reported once.
                    dialog.cancel()
                    exitDialogShowing = false
                    calsaBexReporter.reportDiscardOperation("gesture", true)
                    return@setOnKeyListener true
                }
                false
            }
            .setOnDismissListener { exitDialogShowing = false }
            .create()
        // The dismiss listener set above covers every other way the dialog closes, such as a
        // cancel from releaseAllDialogs.
        dialog.show()
        exitDialogShowing = true
        // Read after show, because an AlertDialog creates its buttons only when shown.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            ?.setTextColor(activity.resources.getColor(R.color.emui_functional_red))
        calsaBexReporter.reportDiscardOperation("appear", true)
        exitDialog = dialog
        return dialog
    }

    override fun hideCropSkeleton() {
        isCroppingMode = false
        croppingToolbar.visibility = View.GONE
        bottomToolbar.visibility = View.VISIBLE
        // Restores what showCropSkeleton hid and rebinds the three default button listeners.
        pageImages.forEach { it.visibility = View.VISIBLE }
        showHwMenuBar()
        cropSkeletonPager?.visibility = View.GONE
        setDefaultClickListeners()
    }

    override fun showCropSkeleton() {
        isCroppingMode = true
        bottomToolbar.visibility = View.GONE
        croppingToolbar.visibility = View.VISIBLE
        // INVISIBLE, not GONE, keeps the page layout in place under the pager.
        pageImages.forEach { it.visibility = View.INVISIBLE }
        hideHwMenuBar()
        cropSkeletonPager?.visibility = View.VISIBLE
        btnDiscardCropping.setOnClickListener { presenter?.handleDiscardCroppingBtnClicked() }
        btnResetCropping.setOnClickListener { presenter?.handleResetCroppingBtnClicked() }
        btnSaveCropping.setOnClickListener { presenter?.handleSaveCroppingBtnClicked() }
    }

    /**
     * Only one of Rectify and Reset is visible at a time, and the visible one gets its click
     * listener.
     */
    override fun switchCroppingInitialPosition(showResult: Boolean) {
        if (showResult) {
            btnRectifyCropping.visibility = View.VISIBLE
            btnResetCropping.visibility = View.GONE
            // Rectify goes to handleCroppingBtnClicked; Reset to the same handler showCropSkeleton
            // gave it.
            btnRectifyCropping.setOnClickListener { presenter?.handleCroppingBtnClicked() }
        } else {
            btnResetCropping.visibility = View.VISIBLE
            btnRectifyCropping.visibility = View.GONE
            btnResetCropping.setOnClickListener { presenter?.handleResetCroppingBtnClicked() }
        }
    }

    /**
     * Both pages one above the other on black, the wider one setting the width, with the
     * watermark over the whole picture when it is on.
     */
    override fun getResultBitmapFromView(sourceBitmap: Bitmap, blackBackgroundBitmap: Bitmap): Bitmap? {
        // A recycled bitmap cannot be drawn, so the caller gets null.
        if (sourceBitmap.isRecycled || blackBackgroundBitmap.isRecycled) {
            Logger.error(TAG, "result bitmap is recycled")
            return null
        }
        val gap = ScreenUtil.dp2Px(IMAGE_GAP_DP)
        // With an 800x500 front and a 600x400 back, the result is 800 wide and 900 + gap high, and
        // the back is drawn at x 100, y 500 + gap; any uncovered area stays black.
        val width = maxOf(sourceBitmap.width, blackBackgroundBitmap.width)
        val height = sourceBitmap.height + gap + blackBackgroundBitmap.height
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        canvas.drawColor(Color.BLACK)
        // Each page is centred across the wider width; integer division drops a half pixel on odd
        // differences.
        canvas.drawBitmap(sourceBitmap, ((width - sourceBitmap.width) / 2).toFloat(), 0f, null)
        canvas.drawBitmap(
            blackBackgroundBitmap, ((width - blackBackgroundBitmap.width) / 2).toFloat(),
            (sourceBitmap.height + gap).toFloat(), null
        )
        return withWatermark(result)
    }

    override fun updateResultBitmaps(resultBitmap: Bitmap, viewOriginalBitmap: Bitmap) {
        // Slot 0 takes resultBitmap and slot 1 viewOriginalBitmap.
        resultBitmaps[0] = resultBitmap
        resultBitmaps[1] = viewOriginalBitmap
        showPageImages()
    }

    override fun updateResultBitmap(resultBitmap: Bitmap, index: Int) {
        // Indexes outside 0..1 are logged and dropped.
        if (index !in 0 until PAGE_COUNT) {
            Logger.error(TAG, "page index out of range: $index")
            return
        }
        resultBitmaps[index] = resultBitmap
        showPageImages()
    }

    override fun setOriginalBitmapWithPositions(viewOriginalBitmap: Bitmap, points: Array<Point>, pageIndex: Int) {
        // The points are copied into a nullable array for the skeleton; a page without a skeleton
        // is only logged.
        cropSkeletons.getOrNull(pageIndex)?.setOriginalBitmapWithPositions(viewOriginalBitmap, arrayOf<Point?>(*points))
            ?: Logger.error(TAG, "no crop skeleton for page $pageIndex")
    }

    override fun showCropSkeletonPageWithIndex(index: Int) {
        cropSkeletonPager?.currentItem = index
    }

    override fun updateSelectedFilter(filterState: Int) {
        // Any other state leaves selectedView null, so no mask is added and the miss is logged.
        val selectedView: RelativeLayout? = when (filterState) {
            FILTER_ORIGINAL -> btnOriginal
            FILTER_MONOCHROME -> btnMonochrome
            FILTER_STRENGTHEN -> btnStrengthen
            else -> null
        }
        // A new mask is added on each call, so without resetFilterOptions in between masks pile up
        // on the buttons.
        val maskView = View(activity)
        maskView.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        maskView.background = activity.getDrawable(R.drawable.filter_selector_mask_selected)
        selectedView?.addView(maskView) ?: Logger.e(TAG, "selected view is null")
    }

    override fun resetFilterOptions() {
        // Removes every child of the three buttons, the selection masks included.
        btnOriginal.removeAllViews()
        btnMonochrome.removeAllViews()
        btnStrengthen.removeAllViews()
    }

    /**
     * 0 before initCropSkeleton has made the pager.
     */
    override fun getCropSkeletonIndex(): Int = cropSkeletonPager?.currentItem ?: 0

    private fun showPageImages() {
        pageImages.forEachIndexed { index, pageImage ->
            val bitmap = resultBitmaps[index]
            // Each redraw marks a fresh copy, so resultBitmaps stay unmarked and turning the
            // watermark off shows them as they were.
            pageImage.setImageBitmap(bitmap?.let { withWatermark(it) })
        }
    }

    /**
     * A copy with the watermark drawn over it, or the bitmap itself when the watermark is off.
     */
    private fun withWatermark(bitmap: Bitmap): Bitmap {
        if (!watermarkStatus || bitmap.isRecycled) {
            return bitmap
        }
        // A mutable ARGB_8888 copy, since a Canvas can only draw into a mutable bitmap.
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        // The watermark is asked for at the copy's size and drawn from its top-left corner.
        val watermark = watermarkApi.getWatermarkBitmap(result.width, result.height, watermarkText)
        Canvas(result).drawBitmap(watermark, 0f, 0f, null)
        return result
    }
}
