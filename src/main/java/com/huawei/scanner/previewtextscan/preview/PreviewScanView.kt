/*
 * Drives the preview-scan screen. It finds its child views in the given layout, passes icon clicks
 * and touch positions to a ScanPresenter, and shows, hides or restyles views when the presenter
 * calls the ScanView methods. The presenter is nullable and every call on it is a safe call, so
 * presenter events before setPresenter are dropped. Two flags, frameIconEnabled and tipsAllowed,
 * gate the frame icon and the input-method tips, and the network-tips methods also change
 * tipsAllowed. Panel heights are set per device class and orientation in adjustLayoutForDevice,
 * and no click or position listener is active until initView runs.
 */
package com.huawei.scanner.previewtextscan.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.previewtextscan.R
import com.huawei.scanner.previewtextscan.UserInputEventView
import com.huawei.scanner.previewtextscan.report.InputMethodReporter
import com.huawei.scanner.previewtextscan.tracking.TrackingBoxViewLayout
import com.huawei.scanner.previewtextscan.tracking.TrackingPointWrapperData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Preview scan view implementation
 *
 */
class PreviewScanView(val layout: ViewGroup, val serviceContext: Context) : ScanView, KoinComponent {
    /**
     * The click handlers are extensions on PreviewScanView declared inside the class body, so they
     * can still reach its private presenter and tracker.
     */
    companion object {
        private const val TAG = "PreViewScanView"

        /**
         * Compared with BaseAppUtil.queryFoldDisplayMode() in updateLayoutHeight to choose the
         * fold-main ratios over the unfolded ones.
         */
        private const val FOLD_DISPLAY_MODE_MAIN = 2

        /**
         * Every ratio multiplies the display height, except the two landscape foldable ratios,
         * which multiply the display width.
         */
        private const val INPUTSCAN_LAYOUT_BUTTON_HEIGHT_RATE_LANDSCAPE_TABLET = 0.5f

        private const val INPUTSCAN_LAYOUT_BUTTON_HEIGHT_RATE_VERTICAL_TABLET = 0.324f

        /**
         * Applied to the width, not the height: a width of 2200 gives 2200 * 0.57 = 1254 px.
         */
        private const val INPUTSCAN_LAYOUT_HEIGHT_RATE_LANDSCAPE_FOLD_MAIN = 0.57f

        private const val INPUTSCAN_LAYOUT_BUTTON_HEIGHT_RATE_VERTICAL_FOLD_MAIN = 0.337f

        private const val INPUTSCAN_LAYOUT_HEIGHT_RATE_LANDSCAPE_UNFOLD = 0.41f

        private const val INPUTSCAN_LAYOUT_BUTTON_HEIGHT_RATE_VERTICAL_UNFOLD = 0.35f

        private const val INPUTSCAN_LAYOUT_BUTTON_HEIGHT_RATE_VERTICAL_PHONE = 0.352f

        /**
         * Only sets the presenter's scanning state to true; startScan is not called here.
         */
        private fun PreviewScanView.onActionIconClick() {
            presenter?.setScanning(true)
        }

        /**
         * The tracker report is sent even when no presenter is set, because only the presenter
         * call is null-safe.
         */
        private fun PreviewScanView.onFrameIconClick(view: View) {
            presenter?.onFrameIconClick()
            textScanTracker.reportTrackingStateClickIcon("A")
        }

        /**
         * Stops the scan and then clears the scanning state, the reverse of the action icon's
         * effect.
         */
        private fun PreviewScanView.onScanIconClick() {
            presenter?.stopScan()
            presenter?.setScanning(false)
        }
    }

    /**
     * Null until setPresenter is called; calls through it before then are skipped without error.
     */
    private var presenter: ScanPresenter? = null

    /**
     * Each view below is looked up in layout once, on first use, and then reused.
     */
    private val inputMethodFrameIcon: View by lazy { layout.findViewById(R.id.input_method_frame_icon) }

    private val ocrContainer: ViewGroup by lazy { layout.findViewById(R.id.ocr_container) }

    private val ocrContainerView: FrameLayout by lazy { layout.findViewById(R.id.ocr_container_view) }

    private val ocrBackgroundLayout: RelativeLayout by lazy { layout.findViewById(R.id.ocr_background_layout) }

    private val inputMethodRootLayout: RelativeLayout by lazy { layout.findViewById(R.id.input_method_root_layout) }

    private val inputMethodTextScanLayout: RelativeLayout by lazy { layout.findViewById(R.id.input_method_text_scan_layout) }

    private val inputMethodTitleLayout: RelativeLayout by lazy { layout.findViewById(R.id.input_method_title_layout) }

    private val inputMethodActionIcon: View by lazy { layout.findViewById(R.id.input_method_action_icon) }

    private val inputMethodScanIcon: View by lazy { layout.findViewById(R.id.input_method_scan_icon) }

    private val inputMethodScanText: TextView by lazy { layout.findViewById(R.id.input_method_scan_text) }

    /**
     * Text colours for the scan label, chosen on each call of enableScanIcon or disableScanIcon
     * according to dark mode.
     */
    private val enabledTextColorLight: Int by lazy {
        ContextCompat.getColor(serviceContext, R.color.scan_text_enabled)
    }

    private val disabledTextColorLight: Int by lazy {
        ContextCompat.getColor(serviceContext, R.color.scan_text_disabled)
    }

    private val enabledTextColorDark: Int by lazy {
        ContextCompat.getColor(serviceContext, R.color.scan_text_enabled_dark)
    }

    private val disabledTextColorDark: Int by lazy {
        ContextCompat.getColor(serviceContext, R.color.scan_text_disabled_dark)
    }

    private val inputMethodTipsView: View by lazy { layout.findViewById(R.id.input_method_tips_view) }

    private val cameraSourceSurfaceCover: View by lazy { layout.findViewById(R.id.camera_source_surface_cover) }

    private val inputMethodNetWorkTipsView: View by lazy { layout.findViewById(R.id.input_method_network_tips_view) }

    private val userInputPointViewLayout by lazy { layout.findViewById<UserInputEventView>(R.id.user_input_point_view_layout) }

    private val trackingBoxViewLayout: TrackingBoxViewLayout by lazy { layout.findViewById(R.id.tracking_box_view_layout) }

    private val backgroundDrawable: Drawable? by lazy {
        ContextCompat.getDrawable(serviceContext, R.drawable.scan_background)
    }

    /**
     * Injected through Koin, with serviceContext passed as the definition parameter.
     */
    private val textScanTracker: InputMethodReporter by inject {
        parametersOf(serviceContext)
    }

    /**
     * Gates showFrameIcon only; setting it to false does not hide an icon that is already visible.
     */
    private var frameIconEnabled = true

    /**
     * Gates showInputMethodTips; showNetWorkTips sets it to false, and hideNetWorkTips or
     * setTipsAllowed set it back.
     */
    private var tipsAllowed = true

    /**
     * Looked up on every call instead of being cached like the other views.
     */
    override fun getCameraPreviewView(): PreviewView = layout.findViewById(R.id.camera_preview_view)

    override fun setPresenter(presenter: ScanPresenter) {
        this.presenter = presenter
    }

    /**
     * The bounds come from left, top, right and bottom, which are relative to the layout's parent
     * and are all zero until it has been laid out.
     */
    override fun getTextScanRect(): Rect = Rect(
        inputMethodTextScanLayout.left, inputMethodTextScanLayout.top,
        inputMethodTextScanLayout.right, inputMethodTextScanLayout.bottom
    )

    /**
     * Dark mode is read on each call, so the drawable and colour follow the theme at call time and
     * do not track later theme changes.
     */
    override fun disableScanIcon() {
        inputMethodScanIcon.isEnabled = false
        if (BaseAppUtil.isDarkModeEnabled(serviceContext.applicationContext)) {
            inputMethodScanIcon.setBackgroundResource(R.drawable.scan_icon_disabled_dark)
            inputMethodScanText.setTextColor(disabledTextColorDark)
        } else {
            inputMethodScanIcon.setBackgroundResource(R.drawable.scan_icon_disabled)
            inputMethodScanText.setTextColor(disabledTextColorLight)
        }
    }

    override fun enableScanIcon() {
        inputMethodScanIcon.isEnabled = true
        if (BaseAppUtil.isDarkModeEnabled(serviceContext.applicationContext)) {
            inputMethodScanIcon.setBackgroundResource(R.drawable.scan_icon_enabled_dark)
            inputMethodScanText.setTextColor(enabledTextColorDark)
        } else {
            inputMethodScanIcon.setBackgroundResource(R.drawable.scan_icon_enabled)
            inputMethodScanText.setTextColor(enabledTextColorLight)
        }
    }

    override fun hideFrameIcon() {
        inputMethodFrameIcon.hideView()
    }

    override fun showFrameIcon() {
        if (frameIconEnabled) {
            inputMethodFrameIcon.showView()
        }
    }

    override fun setFrameIconEnabled(enabled: Boolean) {
        frameIconEnabled = enabled
    }

    override fun drawPreview(bitmap: Bitmap?, tackingRect: TrackingPointWrapperData) {
        trackingBoxViewLayout.updateTrackingData(tackingRect, bitmap)
    }

    override fun showInputMethodTips() {
        if (tipsAllowed) {
            inputMethodTipsView.showView()
        }
    }

    override fun hideInputMethodTips() {
        inputMethodTipsView.hideView()
    }

    override fun setTipsAllowed(allowed: Boolean) {
        tipsAllowed = allowed
    }

    override fun getUserInputPointView(): View = userInputPointViewLayout

    /**
     * Removing the children also drops the result view, so a later showOcrResult must pass it in
     * again.
     */
    override fun hideOcrResultPage() {
        Logger.logInfo(TAG, "hideOcrResultPage")
        ocrContainerView.hideView()
        ocrContainerView.removeAllViews()
    }

    /**
     * Only VISIBLE counts; an INVISIBLE container reads as not shown.
     */
    override fun isOcrResultShown(): Boolean = ocrContainerView.visibility == View.VISIBLE

    /**
     * Returns the outer ocr_container, not ocrContainerView, which is the view that showOcrResult
     * fills and hideOcrResultPage hides.
     */
    override fun getOcrResultContainer(): ViewGroup = ocrContainer

    override fun showOcrResult(ocrResultView: ViewGroup) {
        Logger.logInfo(TAG, "showTracingRect")
        ocrContainerView.showView()
        // A view can have only one parent, and addView throws IllegalStateException for a child
        // that is already attached, so the result view is detached first.
        val parent = ocrResultView.parent
        if (parent is ViewGroup) {
            parent.removeView(ocrResultView)
        }
        // Keeps at most one result view in the container.
        ocrContainerView.removeAllViews()
        ocrContainerView.addView(ocrResultView)
    }

    override fun adjustLayoutForDevice() {
        updateLayoutHeight()
    }

    override fun showNetWorkTips() {
        Logger.logInfo(TAG, "showNetWorkTips")
        // With tips turned off first, any later showInputMethodTips call does nothing until
        // hideNetWorkTips runs.
        tipsAllowed = false
        hideInputMethodTips()
        // The network tip is not shown over a visible result page.
        if (!isOcrResultShown()) {
            inputMethodNetWorkTipsView.showView()
        }
    }

    override fun hideNetWorkTips() {
        Logger.logInfo(TAG, "hideNetWorkTips")
        tipsAllowed = true
        inputMethodNetWorkTipsView.hideView()
    }

    override fun initView() {
        inputMethodFrameIcon.setOnClickListener { onFrameIconClick(it) }
        inputMethodScanIcon.setOnClickListener { onScanIconClick() }
        inputMethodActionIcon.setOnClickListener { onActionIconClick() }

        // Positions reach the presenter only while the result container is GONE, so touches made
        // while the result page is visible or INVISIBLE are ignored.
        userInputPointViewLayout.setViewPositionUpdateListener { newPoint ->
            if (ocrContainerView.visibility == View.GONE) {
                presenter?.onViewPositionUpdated(newPoint)
            }
        }
    }

    override fun hideCameraSourceSurfaceCover() {
        cameraSourceSurfaceCover.hideView()
    }

    override fun destroy() {
        // Removing the listener stops position updates from reaching the presenter after teardown.
        userInputPointViewLayout?.setViewPositionUpdateListener(null)
        trackingBoxViewLayout.updateTrackingData(TrackingPointWrapperData(), null)
    }

    /**
     * Only VISIBLE becomes GONE; an INVISIBLE view stays INVISIBLE.
     */
    private fun View.hideView() {
        if (visibility == View.VISIBLE) {
            visibility = View.GONE
        }
    }

    /**
     * Only GONE becomes VISIBLE, so showView cannot undo an INVISIBLE state.
     */
    private fun View.showView() {
        if (visibility == View.GONE) {
            visibility = View.VISIBLE
        }
    }

    /**
     * Only RelativeLayout and FrameLayout params are changed; any other params type logs an error
     * and leaves the height unchanged.
     */
    private fun setMatchParentHeight(layout: RelativeLayout) {
        val layoutParams = layout.layoutParams
        when (layoutParams) {
            is RelativeLayout.LayoutParams -> {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                // Assigning layoutParams again makes the view request a new layout; changing
                // height on the params object alone would not.
                layout.layoutParams = layoutParams
            }

            is FrameLayout.LayoutParams -> {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                layout.layoutParams = layoutParams
            }

            else -> {
                Logger.logError(TAG, "layout is invalid")
            }
        }
    }

    private fun setLayoutHeight(layout: RelativeLayout, height: Int) {
        val layoutParams = layout.layoutParams
        when (layoutParams) {
            is RelativeLayout.LayoutParams -> {
                layoutParams.height = height
                layout.layoutParams = layoutParams
            }

            is FrameLayout.LayoutParams -> {
                layoutParams.height = height
                layout.layoutParams = layoutParams
            }

            else -> {
                Logger.logError(TAG, "layout is invalid")
            }
        }
    }

    /**
     * Used only for landscape phones, so that all five panels fill their parents.
     */
    private fun resetLayoutHeights() {
        setMatchParentHeight(inputMethodRootLayout)
        setMatchParentHeight(ocrBackgroundLayout)
        setMatchParentHeight(inputMethodTextScanLayout)
        setMatchParentHeight(inputMethodTitleLayout)
        setMatchParentHeight(userInputPointViewLayout)
    }

    /**
     * toInt truncates toward zero, so 823.68 becomes 823, and all five panels get the same height.
     */
    private fun setLayoutHeights(layoutHeight: Float) {
        setLayoutHeight(inputMethodRootLayout, layoutHeight.toInt())
        setLayoutHeight(ocrBackgroundLayout, layoutHeight.toInt())
        setLayoutHeight(inputMethodTextScanLayout, layoutHeight.toInt())
        setLayoutHeight(inputMethodTitleLayout, layoutHeight.toInt())
        setLayoutHeight(userInputPointViewLayout, layoutHeight.toInt())
    }

    /**
     * Picks one height rule per device class. The when tests for a tablet first, so a tablet that
     * also reports a flexible screen uses the tablet ratios. The fold-main case must come before
     * the plain flexible case, or it would never match.
     */
    private fun updateLayoutHeight() {
        BaseAppUtil.refreshFullScreenSize()
        val screenHeight = ScreenUtil.getDisplayHeight(serviceContext)
        val width = ScreenUtil.getDisplayWidth(serviceContext)
        var layoutHeight: Float
        val isLandscape = ScreenUtil.isLandscape()
        when {
            ScreenUtil.isTablet() -> {
                Logger.logInfo(TAG, "device pad $isLandscape")
                // Example: a portrait tablet with screenHeight 2560 gives 2560 * 0.324 = 829.44,
                // applied as 829 px.
                layoutHeight = if (isLandscape) {
                    screenHeight * INPUTSCAN_LAYOUT_BUTTON_HEIGHT_RATE_LANDSCAPE_TABLET
                } else {
                    screenHeight * INPUTSCAN_LAYOUT_BUTTON_HEIGHT_RATE_VERTICAL_TABLET
                }
                setLayoutHeights(layoutHeight)
            }

            ScreenUtil.isFlexibleScreen() && BaseAppUtil.queryFoldDisplayMode() == FOLD_DISPLAY_MODE_MAIN -> {
                Logger.logInfo(TAG, "device DXD fold $isLandscape")
                layoutHeight = if (isLandscape) {
                    width * INPUTSCAN_LAYOUT_HEIGHT_RATE_LANDSCAPE_FOLD_MAIN
                } else {
                    screenHeight * INPUTSCAN_LAYOUT_BUTTON_HEIGHT_RATE_VERTICAL_FOLD_MAIN
                }
                setLayoutHeights(layoutHeight)
            }

            ScreenUtil.isFlexibleScreen() -> {
                Logger.logInfo(TAG, "device DXD un fold $isLandscape")
                // Unfolded landscape also scales by width: 2480 * 0.41 = 1016.8, applied as 1016
                // px.
                layoutHeight = if (isLandscape) {
                    width * INPUTSCAN_LAYOUT_HEIGHT_RATE_LANDSCAPE_UNFOLD
                } else {
                    screenHeight * INPUTSCAN_LAYOUT_BUTTON_HEIGHT_RATE_VERTICAL_UNFOLD
                }
                setLayoutHeights(layoutHeight)
            }

            else -> {
                Logger.logInfo(TAG, "phone $" + isLandscape)
                // Landscape phones fill the parent instead of using a ratio
                if (isLandscape) {
                    resetLayoutHeights()
                } else {
                    // Example: screenHeight 2340 gives 2340 * 0.352 = 823.68, applied as 823 px.
                    layoutHeight = screenHeight * INPUTSCAN_LAYOUT_BUTTON_HEIGHT_RATE_VERTICAL_PHONE
                    setLayoutHeights(layoutHeight)
                }
            }
        }
    }
}
