/*
 * Acts as the view half of a presenter contract for a document rectify screen. It forwards button
 * taps to the presenter and switches the screen between a default mode, a cropping mode and a
 * filter mode by changing which toolbars and views are visible. It also owns the save and exit
 * dialogs. The flags isCroppingMode, isFilterMode and exitDialogShowing are shared state that
 * decides what a back press does. The toast, reporter, crop skeleton and dialog builders come from
 * Koin with the activity as parameter, and widgets are looked up lazily by id, so the layout must
 * be inflated before any widget is first touched.
 */
package com.huawei.hitouch.documentrectify.calsabex

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Point
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.huawei.base.log.Logger
import com.huawei.hitouch.documentrectify.R
import com.huawei.hitouch.documentrectify.cropskeleton.CropSkeletonView
import com.huawei.hitouch.calsabex.reporter.CalsaBexReporter
import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.uikit.phone.hwprogressbar.widget.HwProgressBar

import huawei.android.widget.ActionBarEx
import huawei.android.widget.HwToolbar

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class CalsaBexView(private val activity: Activity) : CalsaBexContract.View, KoinComponent {

    /**
     * Null until setPresenter is called; every handler calls through it with ?., so taps before
     * binding are ignored.
     */
    private var presenter: CalsaBexContract.Presenter? = null
    /**
     * Set by bindEnterMethod and only passed along to the save-dialog reporter calls.
     */
    private var modeIsCamera = false
    private var saveDialog: AlertDialog? = null
    private var exitDialog: AlertDialog? = null
    /**
     * Prevents a second exit dialog from stacking on repeated back presses, and gates the dialog's
     * own back-key handling.
     */
    private var exitDialogShowing = false
    /**
     * Checked before isFilterMode in updateViewWhenBackPressed, so cropping wins if both flags are
     * set.
     */
    private var isCroppingMode = false
    private var isFilterMode = false

    private val toast: ContextToast by inject { parametersOf(activity) }
    private val calsaBexReporter: CalsaBexReporter by inject()
    /**
     * Declared as CropSkeletonView but only attached to the layout when the injected object is
     * also a View.
     */
    private val cropSkeleton: CropSkeletonView by inject { parametersOf(activity) }

    /**
     * Each lazy caches the result of its first findViewById call, so a first access made before
     * the layout is set keeps that lookup for good.
     */
    private val imageView by lazy { activity.findViewById<ImageView>(R.id.rectifyImage) }
    private val btnCrop by lazy { activity.findViewById<View>(R.id.btnCrop) }
    private val btnFilter by lazy { activity.findViewById<View>(R.id.btnFilter) }
    private val btnRotate by lazy { activity.findViewById<View>(R.id.btnRotate) }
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
    /**
     * Same id as hwToolbar, looked up untyped; only its visibility is changed.
     */
    private val hwToolbarView by lazy { activity.findViewById<View>(R.id.hwToolbar) }
    private val imageContainer by lazy { activity.findViewById<FrameLayout>(R.id.imageContainer) }
    private val effectToolbar by lazy { activity.findViewById<View>(R.id.bottomCalsaBexEffectToolbar) }
    private val bottomToolbar by lazy { activity.findViewById<View>(R.id.bottomCalsaBexToolbar) }
    private val croppingToolbar by lazy { activity.findViewById<View>(R.id.calsaBexCroppingTool) }
    private val progressBar by lazy { activity.findViewById<HwProgressBar>(R.id.progress) }

    companion object {
        private const val TAG = "CalsaBexView"
    }

    /**
     * Binds the main toolbar buttons; hideCropSkeleton calls it again when cropping ends.
     */
    override fun setDefaultClickListeners() {
        btnCrop.setOnClickListener { presenter?.handleCropBtnClicked() }
        btnFilter.setOnClickListener { presenter?.handleFilterBtnClicked() }
        btnRotate.setOnClickListener { presenter?.handleRotateBtnClicked() }
    }

    override fun setPresenter(presenter: CalsaBexContract.Presenter) {
        this.presenter = presenter
    }

    override fun initHwMenuBar() {
        // The save dialog is built once here and only shown by the toolbar end icon, so this must
        // run before a save tap can do anything.
        saveDialog = initSaveDialog()
        if (hwToolbar != null) {
            hwToolbar.background = activity.resources.getDrawable(R.color.emui_appbar_bg_dark)
            ActivityUtil.setupHwToolbar(activity, R.string.document_rectify_title, hwToolbar, false)
            hwToolbar.setPadding(0, 0, 0, 0)
            ActionBarEx.setStartIcon(activity.actionBar, hwToolbar, false, null, null)
            // The click is reported before the dialog is shown.
            ActionBarEx.setEndIcon(activity.actionBar, hwToolbar, true, null) {
                calsaBexReporter.reportClickSave()
                saveDialog?.show()
            }
            activity.actionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun showHwMenuBar() {
        hwToolbarView?.visibility = View.VISIBLE
    }

    override fun hideHwMenuBar() {
        hwToolbarView?.visibility = View.GONE
    }

    /**
     * Builds a fresh exit dialog on each call: Cancel clears the showing flag, Confirm finishes
     * the activity, and a back key while it is showing cancels it, clears the flag, reports
     * "gesture" and returns true to consume the event.
     */
    override fun showExitDialog(): AlertDialog {
        val dialogBuilder: AlertDialog.Builder by inject { parametersOf(activity) }
        val exitDialog = dialogBuilder
            .setMessage(R.string.document_rectify_exit_dialog_title)
            .setNegativeButton(R.string.document_rectify_exit_dialog_cancel) { _, _ ->
                exitDialogShowing = false
                calsaBexReporter.reportDiscardOperation("cancel")
            }
            .setPositiveButton(R.string.document_rectify_exit_dialog_confirm) { _, _ ->
                doDestroy()
                calsaBexReporter.reportDiscardOperation("sure")
            }
            .setOnKeyListener { dialog, keyCode, _ ->
                var keyRst = false
                if (keyCode == KeyEvent.KEYCODE_BACK && dialog != null && exitDialogShowing) {
                    dialog.cancel()
                    exitDialogShowing = false
                    keyRst = true
                    calsaBexReporter.reportDiscardOperation("gesture")
                }
                return@setOnKeyListener keyRst
            }
            .setOnCancelListener { exitDialogShowing = false }
            .create()
        exitDialog.show()
        exitDialogShowing = true
        // The positive button is styled only after show(), because AlertDialog creates its buttons
        // when it is first shown.
        exitDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(activity.resources.getColor(R.color.emui_functional_red))
        calsaBexReporter.reportDiscardOperation("appear")
        // Kept in the field so releaseAllDialogs can cancel it.
        this@CalsaBexView.exitDialog = exitDialog
        return exitDialog
    }

    /**
     * Attaches the skeleton on top of the image with centred FrameLayout params copied from its
     * current ones, and hides it until cropping mode starts.
     */
    override fun initCropSkeleton() {
        val cropSkeletonView = getCropSkeletonView()
        imageContainer.addView(cropSkeletonView)
        val layoutParams = cropSkeletonView?.let { FrameLayout.LayoutParams(it.layoutParams) }
        layoutParams?.gravity = Gravity.CENTER
        cropSkeletonView?.layoutParams = layoutParams
        imageContainer.bringChildToFront(cropSkeletonView)
        cropSkeletonView?.visibility = View.GONE
    }

    /**
     * Returns null when the injected implementation is not a View.
     */
    private fun getCropSkeletonView(): View? = when (cropSkeleton) {
        is View -> cropSkeleton as View
        else -> null
    }

    /**
     * Enters cropping mode by swapping the bottom toolbar for the cropping toolbar and hiding the
     * app bar. The image is made INVISIBLE rather than GONE, so it keeps its layout space while
     * the skeleton shows.
     */
    override fun showCropSkeleton() {
        isCroppingMode = true
        bottomToolbar.visibility = View.GONE
        croppingToolbar.visibility = View.VISIBLE
        imageView.visibility = View.INVISIBLE
        hideHwMenuBar()
        getCropSkeletonView()?.visibility = View.VISIBLE
        setCropSkeletonListeners()
    }

    /**
     * Reverses showCropSkeleton step by step and rebinds the default listeners.
     */
    override fun hideCropSkeleton() {
        isCroppingMode = false
        croppingToolbar.visibility = View.GONE
        bottomToolbar.visibility = View.VISIBLE
        imageView.visibility = View.VISIBLE
        showHwMenuBar()
        getCropSkeletonView()?.visibility = View.GONE
        setDefaultClickListeners()
    }

    /**
     * Enters filter mode by showing the effect toolbar, highlighting the filter button's icon and
     * caption, and binding the three filter choices.
     */
    override fun showFilterOptions() {
        isFilterMode = true
        effectToolbar.visibility = View.VISIBLE
        btnFilterIcon.setImageResource(R.drawable.ic_docrectify_effect_selected)
        filterIconCaption.setTextColor(
            activity.resources.getColor(R.color.document_rectify_effect_selected)
        )
        setFilterOptionsListeners()
    }

    /**
     * Leaves the filter listeners bound; they cannot be reached while the effect toolbar is
     * hidden.
     */
    override fun hideFilterOptions() {
        isFilterMode = false
        effectToolbar.visibility = View.GONE
        btnFilterIcon.setImageResource(R.drawable.ic_docrectify_effect)
        filterIconCaption.setTextColor(
            activity.resources.getColor(R.color.emui_primary_inverse)
        )
    }

    /**
     * invalidate() asks for a redraw of the new bitmap.
     */
    override fun updateResultBitmap(bitmap: Bitmap) {
        imageView.setImageBitmap(bitmap)
        imageView.invalidate()
    }

    /**
     * Back press priority: leave cropping (reported as an X click), else route through the
     * presenter's filter-button handler, else show the exit dialog unless one is already up.
     */
    override fun updateViewWhenBackPressed() {
        if (isCroppingMode) {
            hideCropSkeleton()
            calsaBexReporter.reportClickX(false)
        } else if (isFilterMode) {
            presenter?.handleFilterBtnClicked()
        } else {
            if (!exitDialogShowing) {
                showExitDialog()
            }
        }
    }

    /**
     * Only one of the rectify and reset buttons is visible at a time, and the visible one gets its
     * click listener rebound on every call.
     */
    override fun switchRectifyInitialPosition(isInitialPosition: Boolean) {
        if (isInitialPosition) {
            btnRectifyCropping.visibility = View.VISIBLE
            btnResetCropping.visibility = View.GONE
            btnRectifyCropping.setOnClickListener {
                presenter?.handleRectifyCroppingBtnClicked()
            }
        } else {
            btnResetCropping.visibility = View.VISIBLE
            btnRectifyCropping.visibility = View.GONE
            btnResetCropping.setOnClickListener {
                presenter?.handleResetCroppingBtnClicked()
            }
        }
    }

    /**
     * Removes every child of the three filter buttons, which clears masks added by
     * updateSelectedFilter; call it first so only one mask remains.
     */
    override fun resetFilterOptions() {
        btnOriginal.removeAllViews()
        btnMonochrome.removeAllViews()
        btnStrengthen.removeAllViews()
    }

    /**
     * Maps 1, 2 and 3 to Original, Monochrome and Strengthen. For example, 2 adds a full-size
     * selected mask inside btnMonochrome, while any other value only logs an error and drops the
     * mask.
     */
    override fun updateSelectedFilter(filterType: Int) {
        val selectedView: RelativeLayout? = when (filterType) {
            1 -> btnOriginal
            2 -> btnMonochrome
            3 -> btnStrengthen
            else -> null
        }
        val maskView = View(activity)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        maskView.layoutParams = layoutParams
        maskView.background = activity.getDrawable(R.drawable.filter_selector_mask_selected)
        selectedView?.addView(maskView) ?: Logger.e(TAG, "selected view is null")
    }

    override fun showSaveAsPdfToast(path: String) {
        when {
            // An empty path picks the message without a path; both branches pass path to format.
            path.isEmpty() -> toast.showShort(String.format(BaseAppUtil.getContext().resources.getString(R.string.save_to_gallery_album), path))
            else -> toast.showShort(String.format(BaseAppUtil.getContext().resources.getString(R.string.save_to_gallery_album_path), path))
        }
    }

    override fun bindEnterMethod(enterMethod: Boolean) {
        modeIsCamera = enterMethod
    }

    override fun setOriginalBitmapWithPositions(originalBitmap: Bitmap, positions: Array<Point>) {
        // Copies into a nullable array to match the skeleton's parameter type.
        cropSkeleton.setOriginalBitmapWithPositions(originalBitmap, arrayOf<Point?>(*positions))
    }

    /**
     * requireNoNulls throws IllegalArgumentException if any corner returned by the skeleton is
     * null.
     */
    override fun getCroppedPositions(): Array<Point> = cropSkeleton.getCroppedPositions().requireNoNulls()

    /**
     * After this runs, the toolbar save icon does nothing until initHwMenuBar builds a new save
     * dialog.
     */
    override fun releaseAllDialogs() {
        saveDialog?.cancel()
        exitDialog?.cancel()
        exitDialog = null
        saveDialog = null
    }

    override fun showProgressBar() {
        // Brought to the front so it draws above the image and the crop skeleton.
        progressBar.bringToFront()
        progressBar.visibility = View.VISIBLE
    }

    override fun hideProgressBar() {
        progressBar.visibility = View.GONE
    }

    /**
     * PDF (positive) starts the presenter's PDF intent, Cancel (neutral) reports zeroed counts,
     * and Album (negative) hands off to the presenter with no report here.
     */
    private fun initSaveDialog(): AlertDialog {
        val dialogBuilder: AlertDialog.Builder by inject { parametersOf(activity) }
        return dialogBuilder
            .setTitle(R.string.select_save_method)
            .setMessage(R.string.save_method_description)
            .setPositiveButton(R.string.document_rectify_option_save_as_pdf) { _, _ ->
                presenter?.startSaveBitmapAsPdfIntent()
                calsaBexReporter.reportSaveMenuDisappear(modeIsCamera)
            }
            .setNeutralButton(R.string.document_rectify_exit_dialog_cancel) { _, _ ->
                calsaBexReporter.reportSaveMenuOperations("cancel", 0, 0, 0, 0, modeIsCamera)
                calsaBexReporter.reportSaveMenuDisappear(modeIsCamera)
            }
            .setNegativeButton(R.string.document_rectify_option_save_to_album) { _, _ ->
                presenter?.saveBitmapToAlbum()
            }
            .create().apply {
                // Covers dismissal by back or outside touch, which no button handler reports.
                setOnCancelListener { calsaBexReporter.reportSaveMenuDisappear(modeIsCamera) }
            }
    }

    private fun setCropSkeletonListeners() {
        btnDiscardCropping.setOnClickListener { presenter?.handleDiscardCroppingBtnClicked() }
        btnResetCropping.setOnClickListener { presenter?.handleResetCroppingBtnClicked() }
        btnSaveCropping.setOnClickListener { presenter?.handleSaveCroppingBtnClicked() }
    }

    private fun setFilterOptionsListeners() {
        btnOriginal.setOnClickListener { presenter?.handleFilterOriginalBtnClicked() }
        btnMonochrome.setOnClickListener { presenter?.handleFilterMonochromeBtnClicked() }
        btnStrengthen.setOnClickListener { presenter?.handleFilterStrengthenBtnClicked() }
    }

    private fun doDestroy() {
        // Finishing the activity is the only teardown this view performs on confirmed exit.
        activity.finish()
    }
}
