/*
 * Shows a captured bitmap as a zoomable background above a bottom sheet, animates the mask
 * container in and out, and places a Lottie search button next to a selected text rectangle. A
 * bitmap passed to setBackground is kept in backgroundBitmap and applied at once if the fragment
 * is added, otherwise later in onCreateView. onCreateView registers dependentViewChangeListener
 * with maskBehavior, so the sheet crossing its centre widens (rasterizeBackground) or restores
 * (resetBackground) the background, with hasRasterize keeping each step from repeating. The Lottie
 * view exists only after onSheetStateStable has run initSearchImageAnimation; before that,
 * setSelectRectInfo returns false and the show and hide calls do nothing.
 */
package com.huawei.hitouch.sheetuikit.mask.text

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.huawei.base.ViewIds
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.scalableimagecardview.CustomGestureImageView
import com.huawei.base.ui.widget.scalableimagecardview.ScalableImageCardView
import com.huawei.hitouch.sheetuikit.R
import com.huawei.hitouch.sheetuikit.SheetController
import com.huawei.hitouch.sheetuikit.mask.animator.syncStartAnimator
import com.huawei.hitouch.sheetuikit.mask.custom.CustomAllSelectMask
import com.huawei.hitouch.sheetuikit.mask.custom.CustomBackgroundMask
import com.huawei.hitouch.sheetuikit.mask.custom.CustomMask
import com.huawei.hitouch.sheetuikit.mask.custom.CustomPanelMask
import com.huawei.hitouch.sheetuikit.mask.custom.SheetControllableMask
import com.huawei.hitouch.sheetuikit.mask.custom.SheetStateObserverMask
import com.huawei.hitouch.sheetuikit.reporter.TextDetectBackGroundViewReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.navigation.bar.ScreenUtil

import kotlin.math.max

import kotlinx.coroutines.delay

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * With a null activityScope both maskBehavior and the presenter are null, so every presenter and
 * behavior call below is skipped.
 */
class TextDetectMaskFragment(activityScope: Scope? = null) : Fragment(), CustomMask,
    CustomBackgroundMask, CustomPanelMask, CustomAllSelectMask, SheetControllableMask,
    SheetStateObserverMask, TextDetectMaskContract.View {

    /**
     * Resolved from the scope as soon as the fragment is constructed, unlike the lazy presenter.
     */
    private val maskBehavior: TextDetectMaskBehavior? = activityScope?.get()

    private var rootLayout: View? = null

    /**
     * The container passed to onCreateView; enterMask and exitMask animate its y position and
     * layout params, not rootLayout.
     */
    private var maskContainer: ViewGroup? = null

    private var scalableBackground: ScalableImageCardView? = null

    private var backgroundBitmap: Bitmap? = null
    /**
     * Set in onPause and cleared in onResume; while true, showSearchImageAnimation shows nothing.
     */
    private var isFragmentInBackground = false

    private var lottieAnimationView: LottieAnimationView? = null
    /**
     * Rasterize and reset each act only when this flag has the opposite value, so they alternate
     * and repeated calls are ignored.
     */
    private var hasRasterize = false

    private var sheetController: SheetController? = null
    private var bottomSheet: View? = null
    private var bottomSheetTitleBar: View? = null

    /**
     * activity is read on first access, so the presenter gets whatever activity is attached at
     * that moment.
     */
    private val textDetectMaskPresenter: TextDetectMaskContract.Presenter? by lazy {
        activityScope?.get<TextDetectMaskContract.Presenter> {
            parametersOf(activity, activityScope)
        }
    }

    /**
     * Looked up on every access, so it is null until onCreateView has inflated rootLayout.
     */
    private val gestureImageView: CustomGestureImageView?
        get() = rootLayout?.findViewById(ViewIds.gestureImageView)

    private val screenHeight by lazy {
        BaseAppUtil.getDisplayHeightPixels()
    }

    private val screenWidth by lazy {
        BaseAppUtil.getDisplayWidthPixels()
    }

    private val navigationBarHeight by lazy {
        ScreenUtil.getNavigationBarHeight(BaseAppUtil.getContext())
    }

    /**
     * Integer arithmetic, e.g. a 2400 px tall screen gives 1600 px; it serves as both panel top
     * and panel centre height.
     */
    private val defaultPanelCenterHeight by lazy { screenHeight * 2 / 3 }

    /**
     * Called by maskBehavior as the sheet moves past its centre: above it, the background is
     * widened and the zoom button shown; below it, the background is restored and the button
     * hidden.
     */
    private val dependentViewChangeListener = object : DependentViewChangeListener {
        override fun onPositionAboveCenter() {
            rasterizeBackground()
            scalableBackground?.showZoomButton()
        }

        override fun onPositionBelowCenter() {
            resetBackground()
            scalableBackground?.hideZoomButton()
        }

    }

    /**
     * Long bitmaps are kept at full size and others are scaled down to the screen size, but the
     * presenter always receives the original bitmap; a null bitmap leaves everything unchanged.
     */
    override fun setBackground(bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        backgroundBitmap = if (BitmapUtil.isLongBitmap(bitmap.width, bitmap.height)) {
            bitmap
        } else {
            BitmapUtil.resizeDownBySideLength(bitmap, screenWidth, screenHeight, false)
        }

        if (isAdded) {
            backgroundBitmap?.let {
                scalableBackground?.setImage(it)
            }
        }
        textDetectMaskPresenter?.setBitmap(bitmap)
    }

    /**
     * Returns true only when the Lottie view exists and the anchor lies in the visible strip,
     * directly or after adjustAnchorPoint. Example at 480 dpi (8 dp = 24 px) on a 1080 x 2400
     * screen with a 200 x 100 px view: x = min(centerX, 1080 - 200 + 24 = 904); the strip runs
     * from 102 + 50 = 152 down to 2400 - 1600 - 156 - 50 = 594.
     */
    override fun setSelectRectInfo(rect: Rect): Boolean {
        Logger.logInfo(TAG, "setSelectRectInfo begin.")
        val anchorPoint = Point()
        lottieAnimationView?.let {
            // x接近屏幕边界时动画可能移出屏幕外，因此取最小值得出x值
            anchorPoint.x = Math.min(
                rect.centerX(),
                screenWidth - it.width + POINT_RAD.getPixelsFromDp()
            )
            anchorPoint.y = rect.centerY()
            val displayArea = Rect(
                0,
                TOP_UNDISPLAYED_HEIGHT.getPixelsFromDp() + it.height / 2,
                screenWidth,
                screenHeight - defaultPanelCenterHeight - BOTTOM_UNDISPLAYED_HEIGHT
                    .getPixelsFromDp() - it.height / 2
            )
            // anchorPoint不在显示区域内时，尝试将其y值调整到显示区域的边界
            if (!displayArea.contains(anchorPoint.x, anchorPoint.y) && !adjustAnchorPoint(
                    displayArea,
                    rect,
                    anchorPoint
                )
            ) {
                Logger.logInfo(
                    TAG, "setSelectRectInfo, anchorPoint is not in displayArea, anchorPointX: " +
                        "${anchorPoint.x}, anchorPointY: ${anchorPoint.y}."
                )
                return false
            }
            anchorPointToViewPoint(it, anchorPoint)
            Logger.logInfo(TAG, "setSelectRectInfo, ViewX: ${it.x}, ViewY: ${it.y}")
            return true
        }
        return false
    }

    /**
     * Moves y to the strip's edge only if the rectangle still reaches into the strip on that side;
     * e.g. y 100 < top 152 with rect.bottom 300 gives y = 152. A rectangle wholly above or below
     * gives false. x is never adjusted, and the new point is not checked again.
     */
    private fun adjustAnchorPoint(displayArea: Rect, rect: Rect, anchorPoint: Point): Boolean {
        if (anchorPoint.y < displayArea.top && rect.bottom > displayArea.top) {
            anchorPoint.y = displayArea.top
            return true
        }
        if (anchorPoint.y > displayArea.bottom && rect.top < displayArea.bottom) {
            anchorPoint.y = displayArea.bottom
            return true
        }
        return false
    }

    /**
     * Continuing the example: an anchor at x 904 puts the view's left edge at 880 and its top half
     * a view height above the anchor; both values are clamped at 0.
     */
    private fun anchorPointToViewPoint(lottieAnimationView: LottieAnimationView, anchorPoint: Point) {
        // 视图左边缘位于锚点左侧POINT_RAD处，垂直方向以锚点为中心
        lottieAnimationView.x = max((anchorPoint.x - POINT_RAD.getPixelsFromDp()).toFloat(), 0F)
        lottieAnimationView.y = max((anchorPoint.y - (lottieAnimationView.height / HALF_HEIGHT)).toFloat(), 0F)
    }

    /**
     * Toggles the button. If it is visible it is hidden. Otherwise it is shown when the zoom is at
     * minimum or no gesture view exists (isMinScale null). Example: min scale 1.0 and current 1.5
     * give isMinScale false, so it is hidden.
     */
    fun changeSearchImageAnimation(currentScale: Float) {
        Logger.logInfo(TAG, "changeSearchImageAnimation, currentScale: $currentScale, "
            + "minZoom: ${gestureImageView?.config?.scale}")

        val isMinScale: Boolean? = gestureImageView?.let {
            currentScale - it.config.scale <= FLOAT_COMPARE_THRESHOLD
        }

        if ((lottieAnimationView?.isShown == true) || (isMinScale == false)) {
            hideSearchImageAnimation()
        } else {
            showSearchImageAnimation()
        }
    }

    /**
     * Converts dp to pixels as dp * densityDpi / 160 with integer division, e.g. 8 dp at 480 dpi
     * gives 24 px; display metrics are fetched again on each call.
     */
    private fun Int.getPixelsFromDp(): Int {
        val displayMetrics = DisplayMetrics()
        val windowManager = BaseAppUtil.getContext().getSystemService(Context.WINDOW_SERVICE)
            as WindowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        return this * displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT
    }

    /**
     * Runs on every onSheetStateStable, looking up the view again, choosing night or day assets
     * from dark mode and starting hidden; a click forwards to the presenter.
     */
    private fun initSearchImageAnimation() {
        Logger.logInfo(TAG, "initSearchImageAnimation")
        lottieAnimationView = rootLayout?.findViewById(R.id.animation_view)
        lottieAnimationView?.let {
            if (BaseAppUtil.isDarkModeEnabled(BaseAppUtil.getContext())) {
                it.setAnimation(ANIMATION_LOADING_FILE_NIGHT)
                it.setImageAssetsFolder(ANIMATION_ASSETS_FOLDER_NIGHT)
            } else {
                it.setAnimation(ANIMATION_LOADING_FILE)
                it.setImageAssetsFolder(ANIMATION_ASSETS_FOLDER)
            }
            it.isClickable = true
            it.setOnClickListener({ textDetectMaskPresenter?.onClickSearchButton() })
            it.visibility = View.GONE
        }
    }

    /**
     * A missing activity gives an empty Intent, so the extra falls back to "NORMAL" and the result
     * is false.
     */
    private fun isFromTV(): Boolean {
        val intent = activity?.intent
        val sourceKey = IntentExtraUtils.getStringExtraOrDefault(
            intent ?: Intent(),
            "source_key",
            "NORMAL"
        )
        if ("TV" == sourceKey) {
            return true
        }
        return false
    }

    /**
     * Called from scalableBackground while content is touched: touching hides the selector and, if
     * the presenter reports it closed, toggles the search button; release shows the selector
     * again. A null presenter result skips the toggle.
     */
    fun isTouchContent(isTouching: Boolean) {
        Logger.logInfo(TAG, "isTouchContent, $isTouching")
        if (isTouching) {
            sheetController?.setSelectorToHide()
            if (textDetectMaskPresenter?.getIsSelectorOpen() == false) {
                gestureImageView?.let {
                    changeSearchImageAnimation(it.currentZoomFactor) }
            }
        } else {
            sheetController?.setSelectorToShow()
        }
    }

    /**
     * Sets the background width to the sheet width minus the title bar's horizontal padding, e.g.
     * 1080 - (48 + 48) = 984; the flag is set even when no title bar was found.
     */
    private fun rasterizeBackground() {
        if (hasRasterize) {
            return
        }
        Logger.logInfo(TAG, "do rasterizeBackground")
        bottomSheetTitleBar?.let {
            val insetHorizontal = it.paddingStart + it.paddingEnd
            scalableBackground?.layoutParams?.width = bottomSheet!!.width - insetHorizontal
        }
        hasRasterize = true
    }

    /**
     * The params are cast to RelativeLayout.LayoutParams and assigned back so the width and height
     * change takes effect; the search button is hidden as well.
     */
    private fun resetBackground() {
        if (!hasRasterize) {
            return
        }
        Logger.logInfo(TAG, "do resetBackground")
        scalableBackground?.run {
            val params = layoutParams as RelativeLayout.LayoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams = params
        }
        hasRasterize = false
        hideSearchImageAnimation()
    }

    /**
     * The view is registered with the presenter first. A bitmap set before creation is applied
     * here, and the bottom sheet becomes the behavior's dependency so the centre-crossing
     * callbacks can fire.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.logInfo(TAG, "onCreateView, $this")
        // Inflated with attachToParent false; the container is kept for the enter and exit
        // animations.
        rootLayout = inflater.inflate(R.layout.fragment_text_detect_mask, container, false)
        maskContainer = container
        textDetectMaskPresenter?.setView(this)
        setCoordinatorParentBackground()
        scalableBackground = rootLayout?.findViewById(R.id.scalableBackgroundImage)

        maskBehavior?.setDependentViewChangeListener(dependentViewChangeListener)
        // Injected through Koin and handed to the scalable background for reporting.
        val textDetectBackGroundViewReporter: TextDetectBackGroundViewReporter by inject()
        scalableBackground?.setDataReporter(textDetectBackGroundViewReporter)
        bottomSheetTitleBar = activity?.findViewById(R.id.tablet_bar_content_container)
        backgroundBitmap?.let {
            scalableBackground?.setImage(it)
        }
        bottomSheet = activity?.findViewById(R.id.bottom_sheet)
        if (maskBehavior != null && bottomSheet != null) {
            maskBehavior.setDependency(bottomSheet!!)
        }
        scalableBackground?.setRefreshButtonStatusFunction2 { input ->
            isTouchContent(input) }
        gestureImageView?.changeSearchImageAnimationFunction = { currentScale ->
            changeSearchImageAnimation(currentScale) }
        return rootLayout
    }

    /**
     * Paints the coordinator layout behind the sheet with the pure black mask colour.
     */
    private fun setCoordinatorParentBackground() {
        val coordinatorLayout: CoordinatorLayout? = activity?.findViewById(R.id.coordinatorLayout)
        getBackgroundColor()?.let {
            coordinatorLayout?.setBackgroundColor(it)
        }
    }

    /**
     * Checks isAdded up to MAX_TIME_FOR_WAIT_TO_ADD + 1 times with WAIT_INTERVAL between checks,
     * about 220 ms at most; on timeout it only logs, and the caller continues.
     */
    private suspend fun waitFragmentToAdd() {
        repeat(MAX_TIME_FOR_WAIT_TO_ADD + 1) {
            if (isAdded) {
                return
            }
            delay(WAIT_INTERVAL)
        }
        Logger.logWarn(TAG, "waitFragmentToAdd timeout")
    }

    /**
     * Slides the container to y = 0 while its height goes from screen height to the sheet's top
     * edge (screen height without a sheet). Example with a 2400 px screen: a sheet top below 1800
     * uses 60 ms, otherwise 300 ms. The set is passed twice its duration, and rasterizeBackground
     * runs once that call returns.
     */
    override suspend fun enterMask() {
        Logger.logInfo(TAG, "enterMask, isAdded: $isAdded, $this")
        waitFragmentToAdd()
        maskContainer?.let {
            val positionAnimator = ObjectAnimator.ofFloat(it, "y", it.y, 0F)
            val currentParams = it.layoutParams
            val originParams = CoordinatorLayout.LayoutParams(currentParams.width, screenHeight)
            val endBackgroundParams =
                CoordinatorLayout.LayoutParams(currentParams.width, bottomSheet?.top ?: screenHeight)
            val backgroundAnimator = ObjectAnimator.ofObject(
                it,
                "layoutParams",
                HeightEvaluator(it),
                originParams,
                endBackgroundParams
            )
            val enterAnimatorSet = AnimatorSet()
            val duration = if ((bottomSheet?.top ?: 0) > screenHeight * 3 / 4) {
                ENTER_ANIMATION_DURATION_LESS
            } else {
                ENTER_ANIMATION_DURATION
            }
            enterAnimatorSet.playTogether(positionAnimator, backgroundAnimator)
            enterAnimatorSet.duration = duration
            enterAnimatorSet.syncStartAnimator(duration * 2)
            rasterizeBackground()
            Logger.logInfo(TAG, "enterMask, end")
        }
    }

    /**
     * Restores the background first, then animates the height back to screen height. moveDistance
     * is coefficient x image height, e.g. 0.6 x 1000 = 600, so finalY = -600, or -720 with a 120
     * px navigation bar, which also gets a -120 bottom margin.
     */
    override suspend fun exitMask() {
        Logger.logInfo(TAG, "exitMask, $this")
        maskContainer?.let {
            resetBackground()
            val currentParams = it.layoutParams
            val endParams = CoordinatorLayout.LayoutParams(currentParams.width, screenHeight)
            val imageHeight = backgroundBitmap?.height ?: 0
            val positionCoefficient =
                if (ScreenUtil.isFlexibleScreen() && BaseAppUtil.isMainScreenForContext(activity)) {
                    MOVE_COEFFICIENT_FOLD_EXPAND
                } else {
                    MOVE_COEFFICIENT_NORMAL_CASE
                }
            val moveDistance = positionCoefficient * imageHeight
            var finalY = -moveDistance
            if (ScreenUtil.isNavigationBarShown()) {
                endParams.bottomMargin = -navigationBarHeight
                Logger.logInfo(TAG, "exitMask, endParams.bottomMargin: ${endParams.bottomMargin}")
                // 减去虚拟导航栏高度
                finalY -= navigationBarHeight
            }
            Logger.logInfo(
                TAG, "restore LayoutParams start ${currentParams.height}, " +
                    "end ${endParams.height}"
            )
            val backgroundAnimator = ObjectAnimator.ofObject(
                it,
                "layoutParams",
                HeightEvaluator(it),
                currentParams,
                endParams
            )

            val animSetToReset = AnimatorSet()
            // Half the screen space the image leaves free; e.g. (2400 - 1000) / 2 = 700.
            val leftHeight = (screenHeight - imageHeight.toFloat()) / 2

            // For the TV source the container also slides from 0 to finalY, timed 300 x 600 / 700,
            // about 257 ms in the example; otherwise only the height animation runs, for 300 ms.
            if (isFromTV() && leftHeight > 0F) {
                Logger.logInfo(TAG, "Final Y is $finalY")
                val positionScaleAnimator = ObjectAnimator.ofFloat(it, "y", 0F, finalY)
                animSetToReset.playTogether(positionScaleAnimator, backgroundAnimator)
                backgroundAnimator.duration = EXIT_ANIMATION_DURATION
                positionScaleAnimator.duration = (EXIT_ANIMATION_DURATION * moveDistance / leftHeight)
                    .toLong()
            } else {
                animSetToReset.play(backgroundAnimator)
                animSetToReset.duration = EXIT_ANIMATION_DURATION
            }
            animSetToReset.syncStartAnimator(EXIT_ANIMATION_DURATION * 2)
            Logger.logInfo(TAG, "exitMask, end")
        }
    }

    /**
     * Exposes the behavior resolved from the scope so the coordinator layout can attach it; null
     * without a scope.
     */
    override fun getMaskBehavior(): CoordinatorLayout.Behavior<View>? {
        return maskBehavior
    }

    /**
     * Also used by setCoordinatorParentBackground; null when no context is available.
     */
    override fun getBackgroundColor(): Int? {
        return BaseAppUtil.getContext()?.getColor(R.color.pure_black)
    }

    override fun getPanelTopHeight(): Int? {
        return defaultPanelCenterHeight
    }

    override fun getPanelCenterHeight(): Int? {
        return defaultPanelCenterHeight
    }

    override fun setSheetController(controller: SheetController) {
        sheetController = controller
    }

    /**
     * Shows only when the presenter allows it and the fragment is in the foreground; a null
     * presenter blocks it. The animation restarts from its beginning each time.
     */
    override fun showSearchImageAnimation() {
        Logger.logInfo(TAG, "showSearchImageAnimation, " +
            "isAllowShow: ${textDetectMaskPresenter?.getIsAllowShowSearchImageAnimation()}")
        if ((textDetectMaskPresenter?.getIsAllowShowSearchImageAnimation() == true)
            && !isFragmentInBackground) {
            lottieAnimationView?.apply {
                cancelAnimation()
                playAnimation()
                visibility = View.VISIBLE
            }
        }
    }

    override fun updateZoomStatus() {
        Logger.logInfo(TAG, "updateZoomStatus")
        scalableBackground?.refreshZoomButton()
    }

    override fun hideSearchImageAnimation() {
        Logger.logInfo(TAG, "hideSearchImageAnimation")
        lottieAnimationView?.visibility = View.GONE
    }

    /**
     * These fixed answers keep the sheet from being moved or auto-switched by this mask, forbid
     * handling downward moves in the centre state and skip bottom margin updates, while asking for
     * status refresh.
     */
    override fun canBottomSheetMove(): Boolean {
        return false
    }

    override fun isSupportAutoSwitch(): Boolean {
        return false
    }

    override fun isNeedToRefreshStatus(): Boolean {
        return true
    }

    override fun canPanelCenterStateHandleDown(): Boolean {
        return false
    }

    override fun isNeedToUpdateBottomMargin(): Boolean {
        return false
    }

    /**
     * The gesture view's minimum zoom, the same value changeSearchImageAnimation compares against;
     * null before the view exists.
     */
    override fun getScaleFactory(): Float? {
        return gestureImageView?.config?.scale
    }

    /**
     * A selector hidden while the fragment was paused is shown again; nothing happens without a
     * sheet controller.
     */
    override fun onResume() {
        super.onResume()
        Logger.logInfo(TAG, "onResume")
        isFragmentInBackground = false
        if (sheetController?.isSelectorShown() == false) {
            sheetController?.setSelectorToShow()
        }
    }

    /**
     * The flag is set before super.onPause so no show request gets through during the pause.
     */
    override fun onPause() {
        Logger.logInfo(TAG, "onPause")
        isFragmentInBackground = true
        super.onPause()
    }

    /**
     * The Lottie view is set up first because the presenter's show request acts on it.
     */
    override fun onSheetStateStable() {
        initSearchImageAnimation()
        textDetectMaskPresenter?.showSearchImageAnimation()
        Logger.logInfo(TAG, "onSheetStateStable")
    }

    companion object {
        private const val TAG = "TextDetectMaskFragment"

        /**
         * Lottie asset names loaded by initSearchImageAnimation; the night pair is used in dark
         * mode.
         */
        const val ANIMATION_LOADING_FILE = "search_image.json"

        const val ANIMATION_ASSETS_FOLDER = "search_image"

        const val ANIMATION_LOADING_FILE_NIGHT = "search_image_night.json"

        const val ANIMATION_ASSETS_FOLDER_NIGHT = "search_image_night"

        /**
         * Share of the image height that the TV exit slide moves on a foldable's main screen
         * versus other screens.
         */
        private const val MOVE_COEFFICIENT_FOLD_EXPAND = 0.25F

        private const val MOVE_COEFFICIENT_NORMAL_CASE = 0.6F

        private const val ENTER_ANIMATION_DURATION = 300L

        private const val EXIT_ANIMATION_DURATION = 300L

        /**
         * Used when the sheet top is below three quarters of the screen height.
         */
        private const val ENTER_ANIMATION_DURATION_LESS = 60L

        // wait for fragment to add
        private const val WAIT_INTERVAL = 20L

        /**
         * The wait loop makes one more check than this value.
         */
        private const val MAX_TIME_FOR_WAIT_TO_ADD = 10

        /**
         * These four are dp values turned into pixels through getPixelsFromDp, except HALF_HEIGHT,
         * which divides the view height.
         */
        private const val POINT_RAD = 8
        private const val TOP_UNDISPLAYED_HEIGHT = 34
        private const val BOTTOM_UNDISPLAYED_HEIGHT = 52
        private const val HALF_HEIGHT = 2

        /**
         * Only the upper side is tested, so any zoom below the minimum also counts as minimum.
         */
        private const val FLOAT_COMPARE_THRESHOLD = 0.000001
    }
}
