/*
 * Shows a search bubble animation over the selected multi-clothes image and reports bubble
 * appearances and clicks. Callers first supply the view, bitmap, mask status and tab change
 * operator through the setters. showSearchImageAnimation then has calcSelectRectInfo map the
 * selected image's rect from bitmap to screen coordinates into selectRectInfo and hands it to the
 * view. Only if the view accepts the rect does it start the animation, push the updated mask
 * status to the tab change operator and report the appearance. onClickSearchButton hides the
 * animation, switches to the shopping tab and reports the click.
 */
package com.huawei.hitouch.sheetuikit.mask.text

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Rect
import d.b.source.SourceTypeUtil
import com.huawei.base.log.Logger
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.hitouch.sheetuikit.action.RecommendActionReporter
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.hitouch.sheetuikit.tabselector.TabChangeOperator
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectorPresenter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class TextDetectMaskPresenter(private val activity: Activity,
    private val scope: Scope) : TextDetectMaskContract.Presenter, KoinComponent {
    private var textDetectMaskView: TextDetectMaskContract.View? = null

    /**
     * Resolved once at construction and may be null; then the reported tab index falls back to 0
     * and getIsSelectorOpen returns null.
     */
    private val tabSelectorPresenter: TabSelectorPresenter? = scope.getOrNull(TabSelectorPresenter::class, null) {
        parametersOf(activity, scope)
    }

    private var tabChangeOperator: TabChangeOperator? = null

    /**
     * Set to true only after the view accepts the computed rect; nothing in this class sets it
     * back to false.
     */
    internal var isAllowShowSearchImageAnimation: Boolean = false

    private var bitmap: Bitmap? = null

    internal var hiaiMaskStatus: MultiObjectMaskStatus = MultiObjectMaskStatus()

    private var selectPicture: ImageItem? = null

    internal var selectRectInfo: Rect = Rect()

    /**
     * While true, later animations are shown without reporting the appearance again.
     */
    internal var hasReportAnimationAppear: Boolean = false

    private val screenWidth by lazy { BaseAppUtil.getScreenWidth() }

    private val screenHeight by lazy { BaseAppUtil.getScreenHeight() }

    /**
     * Read from the view only on the first calculation that passes the multi-clothes checks. If no
     * view is attached then, 1.0 is cached and reused.
     */
    private var scaleFactory: Float = 1.0f

    private var isFirstGetScale: Boolean = true

    override fun setView(view: TextDetectMaskContract.View) {
        Logger.logInfo(TAG, "setView")
        textDetectMaskView = view
    }

    override fun setBitmap(bitmap: Bitmap?) {
        Logger.logInfo(TAG, "setBitmap")
        this.bitmap = bitmap
    }

    override fun setTabChangeOperator(operator: TabChangeOperator?) {
        Logger.logInfo(TAG, "setTabChangeOperator")
        this.tabChangeOperator = operator
    }

    override fun setMaskStatus(maskStatus: MultiObjectMaskStatus) {
        Logger.logInfo(TAG, "setMaskStatus begin")
        this.hiaiMaskStatus = maskStatus
    }

    override fun showSearchImageAnimation() {
        Logger.logInfo(TAG, "showSearchImageAnimation")
        // This runs first because it sets selectPicture. selectPicture is only assigned for a
        // multi-clothes selection; otherwise it stays null.
        selectPicture = null
        calcSelectRectInfo()
        if (selectPicture == null) {
            Logger.logInfo(TAG, "showSearchImageAnimation, selectPicture is null")
            return
        }
        textDetectMaskView?.let {
            // The view's boolean answer decides everything below; when it is false, no animation,
            // status update or report happens.
            if (it.setSelectRectInfo(selectRectInfo)) {
                isAllowShowSearchImageAnimation = true
                it.showSearchImageAnimation()
                hiaiMaskStatus.setSelectImage(selectPicture)
                tabChangeOperator?.updateMaskStatus(hiaiMaskStatus)
                if (!hasReportAnimationAppear) {
                    val reporter = getKoin()
                        .get<RecommendActionReporter>(RecommendActionReporter::class, null, null)
                    // The appearance report takes its source from the "source_key" intent extra,
                    // defaulting to "NORMAL", while the click report uses SourceTypeUtil's current
                    // type.
                    val source = IntentExtraUtils.getStringExtraOrDefault(activity.intent, "source_key", "NORMAL")
                    reporter.reportAppearSearchBubble(BUTTON_SEARCH,
                            tabSelectorPresenter?.getSelected() ?: 0, hiaiMaskStatus.selectMultiClothesImage?.secondCategory
                            ?: "", SourceTypeUtil.toMajorSourceType(source))
                    hasReportAnimationAppear = true
                }
            }
        }
    }

    override fun getIsAllowShowSearchImageAnimation(): Boolean {
        Logger.logInfo(TAG, "getIsAllowShowSearchImageAnimation, $isAllowShowSearchImageAnimation")
        return isAllowShowSearchImageAnimation
    }

    /**
     * Null means no tab selector presenter could be resolved, not that the selector is closed.
     */
    override fun getIsSelectorOpen(): Boolean? {
        Logger.logInfo(TAG, "getIsSelectorOpen, ${tabSelectorPresenter?.isSelectorOpen}")
        return tabSelectorPresenter?.isSelectorOpen
    }

    override fun onClickSearchButton() {
        Logger.logInfo(TAG, "onClickSearchButton")
        val reporter = getKoin()
            .get<RecommendActionReporter>(RecommendActionReporter::class, null, null)
        textDetectMaskView?.hideSearchImageAnimation()
        tabChangeOperator?.changeToShoppingTab()
        reporter.reportClickSearchBubble(BUTTON_SEARCH,
                tabSelectorPresenter?.getSelected() ?: 0, SourceTypeUtil.getCurrentSourceType(),
                hiaiMaskStatus.selectMultiClothesImage?.secondCategory ?: "")
    }

    /**
     * Maps the rect of the selected multi-clothes image from bitmap coordinates to screen coordinates.
     */
    private fun calcSelectRectInfo() {
        var bitmapHeight: Int
        var bitmapWidth: Int
        val curSourceType = SourceTypeUtil.getCurrentSourceType()
        Logger.logInfo(TAG, "calcSelectRectInfo begin. screenHeight: $screenHeight, screenWidth: "
                + "$screenWidth, source: $curSourceType")
        // Each early return leaves selectPicture null, so showSearchImageAnimation stops before
        // touching the view.
        if (hiaiMaskStatus.allImages.isNullOrEmpty()) {
            return
        }

        if (hiaiMaskStatus.selectMultiClothesImage?.isMultiClothes() != true) {
            return
        }

        if (isFirstGetScale) {
            scaleFactory = textDetectMaskView?.getScaleFactory() ?: 1.0f
            isFirstGetScale = false
        }
        Logger.logInfo(TAG, " scaleFactory = $scaleFactory")
        bitmapHeight = bitmap?.height ?: 0
        bitmapWidth = bitmap?.width ?: 0
        // Only these source types are fitted to the screen; for any other source the raw bitmap
        // size is used.
        if (curSourceType == "PHOTO" || curSourceType == "LONG_SCREEN_SHOT"
                || curSourceType == "browser") {
            if (bitmapHeight == 0 || screenHeight == 0) {
                Logger.logInfo(TAG, "div 0 protect, bitmapHeight: $bitmapHeight, screenHeight: $screenHeight.")
                return
            }
            // Fit the bitmap into the screen while keeping its aspect ratio
            if (bitmapWidth.toFloat() / bitmapHeight < screenWidth.toFloat() / screenHeight) {
                bitmapWidth = bitmapWidth * screenHeight / bitmapHeight
                bitmapHeight = screenHeight
            } else {
                bitmapHeight = bitmapHeight * screenWidth / bitmapWidth
                bitmapWidth = screenWidth
            }
        }

        selectPicture = hiaiMaskStatus.selectMultiClothesImage
        selectPicture?.let {
            // Centers the scaled bitmap width; with screenWidth 1080, bitmapWidth 960 and scale
            // 0.8, the offset is (1080 - 768) / 2 = 156. Top and bottom get no matching vertical
            // offset.
            val leftOffset = (screenWidth - (bitmapWidth * scaleFactory)) / 2
            selectRectInfo.top = verticalMoveToOriginScale(it.rect.top, bitmapHeight, scaleFactory)
            selectRectInfo.bottom = verticalMoveToOriginScale(it.rect.bottom, bitmapHeight, scaleFactory)
            selectRectInfo.left = (horizontalMoveToOriginScale(it.rect.left, bitmapWidth, scaleFactory)
                    + leftOffset).toInt()
            selectRectInfo.right = (horizontalMoveToOriginScale(it.rect.right, bitmapWidth, scaleFactory)
                    + leftOffset).toInt()
        }
        Logger.logInfo(
            TAG, "calcSelectRectInfo end, scaleFactory: ${scaleFactory}, " +
                "secondCategory: ${selectPicture?.secondCategory}"
        )
    }

    /**
     * Makes the offset relative to the fitted bitmap's left edge, then scales it. Offset 300 with
     * screenWidth 1080 and bitmapWidth 960 gives (300 - 60) * 0.8 = 192, and adding the 156 left
     * offset yields 348.
     */
    private fun horizontalMoveToOriginScale(offset: Int, bitmapWidth: Int, scaleFactory: Float): Int {
        return ((offset - (screenWidth - bitmapWidth) / 2) * scaleFactory).toInt()
    }

    /**
     * When the bitmap was fitted to the full screen height, the shift is 0 and the result is
     * offset * scaleFactor, truncated.
     */
    private fun verticalMoveToOriginScale(offset: Int, bitmapHeight: Int, scaleFactory: Float): Int {
        return ((offset - (screenHeight - bitmapHeight) / 2)* scaleFactory).toInt()
    }

    companion object {
        private const val BUTTON_SEARCH = "search"
        private const val TAG = "TextDetectMaskPresenter"
    }
}
