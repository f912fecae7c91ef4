package com.huawei.hitouch.sheetuikit.mask.common

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.view.MotionEvent
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hitouch.hitouchcommon.common.bigdatareporter.HiTouchCommonReportToBigData
import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.hitouch.sheetuikit.CoordinatorPresenter
import com.huawei.hitouch.sheetuikit.R
import com.huawei.hitouch.sheetuikit.canWholeMaskMove
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.hitouch.sheetuikit.isMaskNeedAddDarkLayer
import com.huawei.hitouch.sheetuikit.mask.extraInfo.ExtraInfoViewHolder
import com.huawei.hitouch.sheetuikit.reporter.MaskBigDataReporter
import com.huawei.hitouch.sheetuikit.reporter.ReportTriggerInfoHelper
import com.huawei.scanner.basicmodule.activity.crop.customview.CropBounds
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.ResourceUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.reporting.ReportParams
import app.resources.MaskSelectConfig
import app.resources.MaskSelectPresenter
import app.resources.SelectRectListener as RectSelectListener
import app.resources.TextReselectListener
import ui.rectselect.RectSelectHelper
import d.b.source.SourceTypeUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import java.math.BigDecimal

/**
 * Presenter for the multi-object mask. It takes touch and selection events from HiAiMaskViewImpl
 * and from the injected MaskSelectPresenter and keeps the shared MultiObjectMaskStatus up to date.
 * It switches the mask between text (OCR) mode and image/rect mode. It also posts delayed request
 * runnables on ocrHandler, which finally call coordinatorPresenter.updateContent.
 */
class HiAiMaskPresenterImpl(private val activity: Activity, private val activityScope: Scope) :
    BaseMaskContract.Presenter<MultiObjectMaskStatus>, KoinComponent {
    companion object {
        /**
         * Minimum rect width passed to switchToRectSelect when an image, not text, is the
         * selection.
         */
        const val OBJECT_SELECT_RECT_MIN_WIDTH = 200

        /**
         * Minimum rect width passed to switchToRectSelect while text is selected.
         */
        const val OCR_SELECT_RECT_MIN_WIDTH = 100
        private const val TAG = "HiAiMaskPresenterImpl"
        /**
         * getPlainSelectRect needs at least this many points, because it reads points[0] and
         * points[1] as opposite corners.
         */
        private const val POINTS_NUMS_LIMIT = 2
        /**
         * Initial value of innerRequestDelayTime, which setInnerRequestDelayTime can replace.
         */
        private const val OCR_REQUEST_DELAY = 1000L
        /**
         * Center of the fallback text rect that initRectSelectText builds when there is no OCR
         * result at all.
         */
        private val DEFAULT_RECT_CENTER = Point(540, 800)
        /**
         * 100 * 1024 * 1024 = 104,857,600 bytes; checkAbleToDraw refuses any background bitmap
         * whose byteCount reaches this.
         */
        private const val MAX_BITMAP_DRAW_SIZE = 100 * 1024 * 1024

        /**
         * Alpha blended with the theme accent colour in setBackgroundBitmap to produce
         * unselectedTextColor.
         */
        private const val ALPHA_OF_SELECT_MASK_COLOR: Float = 0.4F

        /**
         * Size of the fallback text rect built around DEFAULT_RECT_CENTER.
         */
        private const val DEFAULT_RECT_WIDTH = 960
        private const val DEFAULT_RECT_HEIGHT = 200
    }

    private fun getObjectBottomExtraBound(): Int =
        0

    private fun getOcrBottomExtraBound(): Int =
        0
    /**
     * Expose the same listener objects that setMaskView registers on the view, so other code in
     * the module can drive the same handling.
     */
    internal fun getOnImageSelectListener() = onImageSelectListener
    internal fun getOnRectSelectListener() = onRectSelectListener
    /**
     * Registered on maskSelectPresenter in init; receives the begin, end and select events of
     * text-handle dragging.
     */
    private val textSelectionUpdateListener = object : TextReselectListener {
        override fun onTextReselectBegin() {
            Logger.logInfo(TAG, "onTextReselectBegin")
            // Cancel any pending request so that a request from the previous selection does not
            // fire in the middle of a drag.
            ocrHandler.removeCallbacksAndMessages(null)
            // Store the selected index from before the drag, so that onTextReselectOver can report
            // the before and after values.
            HiTouchCommonReportToBigData.setDefaultSelectLines(maskSelectPresenter.getSelectedIndex())
            // Labels overlapping the mask, with the label size as margin, are hidden and collected
            // in hideImageItems; ocrRequestRunnable shows them again once the request runs outside
            // rect selecting.
            hiaiMaskStatus.allImages.forEach { item ->
                val isInMask = maskSelectPresenter.isRectInMask(
                    item.rect,
                    activity.resources.getDimensionPixelSize(R.dimen.label_size_dp)
                )
                if (isInMask && hiaiMaskView?.isLabelShown(item) == true) {
                    hiaiMaskView?.hideLabel(item)
                    hideImageItems.add(item)
                }
            }
        }

        override fun onTextReselectOver() {
            Logger.logInfo(TAG, "onTextReselectOver")
            updateMaskStatusWhenTextSelectChanged()
            // Delayed by innerRequestDelayTime, and each new drag start removes it, so a burst of
            // adjustments ends in a single request.
            ocrHandler.postDelayed(ocrRequestRunnable, innerRequestDelayTime)
            // Tab index falls back to 0 when there is no coordinator; the last value is the length
            // of the adjusted text.
            bigDataReporter.reportOcrReselect(
                HiTouchCommonReportToBigData.getDefaultSelectLines(),
                maskSelectPresenter.getSelectedIndex(),
                coordinatorPresenter?.getSelectTabIndex() ?: 0,
                maskSelectPresenter.getTextAdjusted().length
            )
            ReportTriggerInfoHelper.setModeToSelectText()
            HiTouchCommonReportToBigData.setTriggerByDragging(true)
        }

        override fun onTextSelected() {
            Logger.logInfo(TAG, "onTextSelected")
            // Labels are deactivated because a text selection replaces any active image label.
            hiaiMaskView?.deactivateAllLabels(true)
            ocrHandler.removeCallbacksAndMessages(null)
            updateMaskStatusWhenTextSelectChanged()
            // With the bottom sheet in its bottom state the request waits innerRequestDelayTime;
            // otherwise it is posted without delay, but still runs after the current message.
            if (coordinatorPresenter?.isBottomSheetBottomState() == true) {
                ocrHandler.postDelayed(ocrRequestRunnable, innerRequestDelayTime)
            } else {
                ocrHandler.post(ocrRequestRunnable)
            }
            ReportTriggerInfoHelper.setModeToSelectText()
            coordinatorPresenter?.reportClickOtherPoints(2)
        }

        override fun onTextUpdate(text: String, lineCount: Int, textType: String) {
            Logger.logInfo(TAG, "onTextUpdate")
        }

        override fun onBackGroundCleared() {
        }

        override fun onMovingWholeMask(offset: Int) {
            Logger.logInfo(TAG, "onMovingWholeMask: $offset")
            // The vertical shift applies only when the activity allows the whole mask to move;
            // otherwise the offset is just logged.
            if (activity.canWholeMaskMove()) {
                hiaiMaskView?.updateSelectViewVerticalShift(offset)
            }
        }

        override fun onMoveWholeMaskOver() {
            Logger.logInfo(TAG, "onMoveWholeMaskOver")
            // Falls back to 0 when no view has been set.
            val maskBottomMargin = hiaiMaskView?.getMaskBottomMargin() ?: 0
            coordinatorPresenter?.reportSlideMaskView(maskBottomMargin)
        }
    }

    /**
     * True when the previous selection was a QR-code image and the current state is not text.
     */
    private fun isJumpFormQrCodeImageToNotTextSelect(): Boolean =
        !hiaiMaskStatus.isTextSelected &&
            isLastSelectImage &&
            isLastSelectQrCode

    /**
     * True when the previous selection was a non-QR image and the current state is not text.
     */
    private fun isJumpFormNoQrCodeImageToNotTextSelect(): Boolean =
        !hiaiMaskStatus.isTextSelected &&
            isLastSelectImage &&
            !isLastSelectQrCode

    private fun updateSelectTextOrImageChanged() {
        if (hiaiMaskStatus.isTextSelected &&
            ((!isLastSelectImage))
        ) {
            this.isSelectTextOrImageChanged = false
        }

        if (hiaiMaskStatus.isTextSelected &&
            (isLastSelectImage)
        ) {
            this.isSelectTextOrImageChanged = true
        }

        if (isJumpFormNoQrCodeImageToNotTextSelect()) {
            this.isSelectTextOrImageChanged = hiaiMaskStatus.selectImage?.isQrCode == true
        }

        if (isJumpFormQrCodeImageToNotTextSelect()) {
            this.isSelectTextOrImageChanged = hiaiMaskStatus.selectImage?.isQrCode == false
        }
        if ((!hiaiMaskStatus.isTextSelected &&
                (!isLastSelectImage))
        ) {
            this.isSelectTextOrImageChanged = true
        }

        // The flags are refreshed last, so that the next call compares against this selection and
        // not the current one.
        updateLastSelectImageFlag()
        updateLastSelectQrCodeFlag()
    }

    private fun updateLastSelectQrCodeFlag() {
        isLastSelectQrCode = hiaiMaskStatus.selectImage?.isQrCode == true
    }

    private fun updateLastSelectImageFlag() {
        isLastSelectImage = !hiaiMaskStatus.isTextSelected
    }

    /**
     * Sets textRect to the bounding rect of the selected lines when there are any, else of all
     * recognised text, else a fixed default rect.
     */
    private fun initRectSelectText() {
        if (hiaiMaskStatus.selectText?.lines?.isNotEmpty() == true) {
            hiaiMaskStatus.textRect =
                cvTextOcrResultConverter.getEdgeRectFromOcrResult(hiaiMaskStatus.selectText)
            return
        }
        if (hiaiMaskStatus.allText != null) {
            hiaiMaskStatus.textRect =
                cvTextOcrResultConverter.getEdgeRectFromOcrResult(hiaiMaskStatus.allText)
        } else {
            hiaiMaskStatus.textRect = BaseAppUtil.getRectByCenter(
                DEFAULT_RECT_CENTER, DEFAULT_RECT_WIDTH,
                DEFAULT_RECT_HEIGHT
            )
        }
    }

    /**
     * Registered on maskSelectPresenter in init; handles moving, resizing and checkbox events of
     * the rect selection.
     */
    private val rectSelectionUpdateListener = object : RectSelectListener {
        override fun onMovingWholeMask(offset: Int) {
            Logger.logInfo(TAG, "onMovingWholeMask: $offset")
            if (activity.canWholeMaskMove()) {
                hiaiMaskView?.updateSelectViewVerticalShift(offset)
            }
        }

        override fun onMoveWholeMaskOver() {
            Logger.logInfo(TAG, "onMoveWholeMaskOver")
            val maskBottomMargin = hiaiMaskView?.getMaskBottomMargin() ?: 0
            coordinatorPresenter?.reportSlideMaskView(maskBottomMargin)
        }

        override fun onSelectRectChange(rect: Rect) {
            Logger.logInfo(TAG, "onSelectRectChange: $rect")
            // The new rect keeps the QR flag only when the previous selection was a QR-code image;
            // otherwise it becomes a plain image item with an empty name.
            val isQrCode = isLastSelectQrCode && isLastSelectImage
            hiaiMaskStatus.selectImage = ImageItem(rect, isQrCode, "")
            ocrHandler.postDelayed(shoppingRequestRunnable, innerRequestDelayTime)
            showAllLabels()
            // Resetting this lets the next drag of the rect hide all labels again in
            // onMovingSelectRect.
            hasHideAllLabel = false
            isRectChanged = true
            ReportTriggerInfoHelper.setModeToSelectRect()
        }

        // Called repeatedly during a drag. Only the first call cancels requests and hides labels;
        // hasHideAllLabel makes the later calls return early until onSelectRectChange resets it.
        override fun onMovingSelectRect() {
            Logger.logInfo(TAG, "onMovingSelectRect")
            // Marks the selection as user-adjusted; setBackgroundBitmap sets it back to false for
            // a new image.
            ReportParams.adjust = true
            if (hasHideAllLabel) {
                return
            }
            ocrHandler.removeCallbacksAndMessages(null)
            hiaiMaskView?.deactivateAllLabels(true)
            hideAllLabels()
            hasHideAllLabel = true
        }

        override fun onReportCheckboxChanged(state: Int) {
            // The source type comes from the "source_key" intent extra, with "NORMAL" when it is
            // absent.
            val sourceType = IntentExtraUtils.getStringExtraOrDefault(
                activity.intent, "source_key", "NORMAL"
            )
            bigDataReporter.reportCheckboxAdjustment(
                coordinatorPresenter?.getSelectTabIndex() ?: 0, state, SourceTypeUtil.toMajorSourceType(sourceType)
            )
        }

        override fun onBackGroundCleared() {
        }
    }
    /**
     * The four isFrom* checks each read the same "source_key" extra and compare it with one exact,
     * case-sensitive value.
     */
    private fun isFromPhoto(): Boolean {
        return (IntentExtraUtils.getStringExtraOrDefault(
            activity.intent, "source_key", "NORMAL"
        ) == "PHOTO")
    }

    private fun isFromTV(): Boolean {
        return (IntentExtraUtils.getStringExtraOrDefault(
            activity.intent, "source_key", "NORMAL"
        ) == "TV")
    }

    private fun isFromLongScreenShot(): Boolean {
        return (IntentExtraUtils.getStringExtraOrDefault(
            activity.intent, "source_key", "NORMAL"
        ) == "LONG_SCREEN_SHOT")
    }

    private fun isFromBrowser(): Boolean {
        return (IntentExtraUtils.getStringExtraOrDefault(
            activity.intent, "source_key", "NORMAL"
        ) == "browser")
    }

    /**
     * For photo, TV, long screenshot and browser sources the screen height replaces the bitmap
     * height. For example, a 5000-pixel-high long screenshot gives the screen height instead.
     */
    private fun getHeight(height: Int): Int {
        return if (isFromPhoto() || isFromTV() || isFromLongScreenShot() || isFromBrowser()) {
            ScreenUtil.getScreenHeight(activity)
        } else {
            height
        }
    }

    /**
     * Same source rule as getHeight, applied to the width.
     */
    private fun getWidth(width: Int): Int {
        return if (isFromPhoto() || isFromTV() || isFromLongScreenShot() || isFromBrowser()) {
            ScreenUtil.getScreenWidth(activity)
        } else {
            width
        }
    }

    /**
     * Reads the current selection from maskSelectPresenter, derives its two edge points, and
     * stores both into the status. Indexing points[0] and points[1] assumes the converter returns
     * at least two points.
     */
    private fun updateMaskStatusWhenTextSelectChanged() {
        val textResult = maskSelectPresenter.getTextResult()
        val points = cvTextOcrResultConverter.getEdgePointsFromOcrResult(textResult)
        Logger.logInfo(TAG, "refreshOcr ${points[0]}, ${points[1]}")
        hiaiMaskStatus.points = points
        hiaiMaskStatus.selectText = textResult
        // Marks the status as changed by the user, not by the initial result.
        hiaiMaskStatus.setUserAdjusted()
    }

    /**
     * Tapping a label selects that image. The shopping request is posted without delay after
     * pending ones are removed. isRectChanged is false because the selection did not come from
     * dragging.
     */
    private val onImageSelectListener = object : HiAiMaskViewImpl.OnImageSelectListener {
        override fun onImageSelect(item: ImageItem) {
            Logger.logInfo(TAG, "onImageSelect")
            isRectChanged = false
            hiaiMaskStatus.selectImage = item
            ocrHandler.removeCallbacksAndMessages(null)
            ocrHandler.post(shoppingRequestRunnable)
            coordinatorPresenter?.reportClickOtherPoints(if (item.isQrCode) 3 else 1)
        }
    }
    /**
     * Rect selection ending on the view. In text mode it updates textRect and schedules the OCR
     * request. Otherwise the rect becomes a non-QR image item and the shopping request is
     * scheduled. Both wait innerRequestDelayTime.
     */
    private val onRectSelectListener = object : HiAiMaskViewImpl.OnRectSelectListener {
        override fun onRectSelectEnd(rect: Rect) {
            Logger.logInfo(TAG, "onRectSelectEnd: $rect")
            if (isTextSelect()) {
                hiaiMaskStatus.textRect = rect
                ocrHandler.removeCallbacksAndMessages(null)
                ocrHandler.postDelayed(ocrRequestRunnable, innerRequestDelayTime)
            } else {
                hiaiMaskStatus.selectImage = ImageItem(rect, false, "")
                ocrHandler.removeCallbacksAndMessages(null)
                ocrHandler.postDelayed(shoppingRequestRunnable, innerRequestDelayTime)
            }
        }

        override fun onRectSelectStart() {
            // Starting a new rect drops any request still waiting from the previous rect.
            ocrHandler.removeCallbacksAndMessages(null)
        }
    }
    /**
     * Resolved through Koin on first access, which happens in init.
     */
    private val maskSelectPresenter : MaskSelectPresenter by inject()
    private val cvTextOcrResultConverter: CvTextOcrResultConverter by inject()
    private val bigDataReporter: MaskBigDataReporter by inject()
    /**
     * Set by switchToRectSelect. While true, mode changes drive the view's rect selection, and
     * both runnables skip restoring labels and reselecting.
     */
    private var isRectSelecting = false
    private var hiaiMaskView: HiAiMaskViewImpl? = null
    /**
     * Replaced as a whole by setMaskStatus; getMaskStatus returns this same instance, so callers
     * see later updates.
     */
    private var hiaiMaskStatus = MultiObjectMaskStatus()
    private var cachedSelectImage: ImageItem? = null
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so this presenter
     * must be created on a Looper thread. Every request runnable is posted here, and destroy
     * clears them all.
     */
    private val ocrHandler = Handler()
    private var backgroundBitmap: Bitmap? = null

    /**
     * These two flags hold the kind of the previous selection, for updateSelectTextOrImageChanged
     * and for the QR handling in onSelectRectChange and showAllLabels.
     */
    private var isLastSelectQrCode = false
    private var isLastSelectImage = false
    /**
     * Labels hidden by onTextReselectBegin, waiting to be shown again by ocrRequestRunnable.
     */
    private val hideImageItems = ArrayList<ImageItem>()
    private var isNavigationBarShow = false
    /**
     * Null means nothing is stashed. hideAllMarks stores whether tips were visible, and
     * showAllMarks restores them only when this is true, then clears it to null.
     */
    private var isTipsShown: Boolean? = null
    /**
     * Null until a mode change happens. showAllMarks restores image mode only when this is
     * explicitly false.
     */
    private var isChangeToTextRelatedMask: Boolean? = null
    private var innerRequestDelayTime = OCR_REQUEST_DELAY
    private var hasHideAllLabel = false

    private var isSelectTextOrImageChanged = false
    /**
     * Whether the current selection was made by dragging the select rect.
     */
    var isRectChanged = false
        private set

    /**
     * Runs the text request: it marks text as selected and notifies the coordinator. Outside rect
     * selecting it then shows the labels hidden at reselect begin and empties the list, so they
     * are not shown twice.
     */
    private val ocrRequestRunnable = Runnable {
        innerRefreshEmotionType(1)
        if (!isRectSelecting) {
            hideImageItems.forEach {
                hiaiMaskView?.showLabel(it)
            }
            hideImageItems.clear()
        }
    }

    /**
     * Runs the image request. Outside rect selecting it re-applies the selected rect, with an
     * empty Rect when no image is selected.
     */
    private val shoppingRequestRunnable = Runnable {
        innerRefreshEmotionType(2)
        if (!isRectSelecting) {
            maskSelectPresenter.selectRect(hiaiMaskStatus.selectImage?.rect ?: Rect())
        }
    }

    /**
     * Null when the activity scope has no binding; every use below is null-safe.
     */
    private val coordinatorPresenter: CoordinatorPresenter? by activityScope.injectOrNull {
        parametersOf(activity, activityScope)
    }

    /**
     * Wires maskSelectPresenter before any event can arrive. The helper is built from CropBounds,
     * which may be null. The listeners and drawables are set, and the mask offset comes from the
     * hand-circle drawable's intrinsic size, skipped if that drawable is missing.
     */
    init {
        val cropBounds = activityScope.getOrNull<CropBounds>()
        val rectSelectHelper: RectSelectHelper = get { parametersOf(cropBounds) }
        maskSelectPresenter.setHelper(rectSelectHelper)
        maskSelectPresenter.setRectSelectListener(rectSelectionUpdateListener)
        maskSelectPresenter.setTextReselectListener(textSelectionUpdateListener)
        maskSelectPresenter.setMaskDrawable(activity.getDrawable(R.drawable.ic_box_selection))
        activity.getDrawable(R.drawable.hitouch_hand_circle)?.let {
            maskSelectPresenter.setMaskOffset(it.intrinsicWidth, it.intrinsicHeight)
        }
    }

    /**
     * Unlike refreshEmotionType, this does not call refreshUiToView: it only updates the text flag
     * and notifies the coordinator.
     */
    private fun innerRefreshEmotionType(imageType: Int) {
        Logger.logInfo(TAG, "innerRefreshEmotionType type is $imageType")
        updateTextSelectedStatus(imageType)
        refreshRequestToMainPresenter()
    }

    /**
     * Type 1 switches to text: it cancels any pending image request, enters OCR mode and hides
     * labels. Types 2 and 3 cancel the OCR request, enter image mode and show labels. Other values
     * change nothing.
     */
    private fun refreshUiToView(imageType: Int) {
        Logger.logInfo(TAG, "refreshUiToView type is $imageType")
        if (imageType == 1) {
            ocrHandler.removeCallbacks(shoppingRequestRunnable)
            changeToOcr()
            hideAllLabels()
        }

        if (imageType == 2 ||
            imageType == 3) {
            ocrHandler.removeCallbacks(ocrRequestRunnable)
            changeToCommodity()
            showAllLabels()
        }
    }

    /**
     * In rect selecting it shows the rect around textRect. Otherwise it hides tips, enters text
     * mode with handles, and keeps an existing mask selection. Without one it selects from allText
     * by the stored points, which needs at least two.
     */
    private fun changeToOcr() {
        isChangeToTextRelatedMask = true
        hiaiMaskView?.deactivateAllLabels(true)
        val textResult = hiaiMaskStatus.allText
        val points = hiaiMaskStatus.points
        if (isRectSelecting) {
            hiaiMaskView?.switchToRectSelect(hiaiMaskStatus.textRect, OCR_SELECT_RECT_MIN_WIDTH, getOcrBottomExtraBound())
        } else {
            if (isTipsShown == true) {
                hiaiMaskView?.setTipsShow(false)
                isTipsShown = false
            }
            maskSelectPresenter.setTextSelected()
            maskSelectPresenter.showHandles()
            if (maskSelectPresenter.isMaskSelected()) {
                Logger.logInfo(TAG, "changeToOcr drawSelectResultWithLastInfo")
                return
            }
            if (textResult != null && points.size > 1) {
                maskSelectPresenter.selectText(textResult, points, false)
                hiaiMaskStatus.selectText = maskSelectPresenter.getTextResult()
                Logger.logInfo(TAG, "changeToOcr update select info")
            }
            updateSelectViewSafeMargin()
        }
    }

    /**
     * Selects the stored image, or clears the selection with an empty Rect when there is none,
     * then switches the mask to rect mode without handles.
     */
    private fun changeToCommodity() {
        isChangeToTextRelatedMask = false
        val imageItem = hiaiMaskStatus.selectImage
        if (imageItem != null) {
            Logger.logInfo(TAG, "proceed to show select image")
            changeToSelectImage(imageItem)
        } else {
            maskSelectPresenter.selectRect(Rect())
        }
        maskSelectPresenter.setRectSelected()
        maskSelectPresenter.hideHandles()
    }

    /**
     * In rect selecting the view shows an adjustable rect. Otherwise the text selection is cleared
     * and the image's label is activated; either way the rect is selected.
     */
    private fun changeToSelectImage(item: ImageItem) {
        if (isRectSelecting) {
            hiaiMaskView?.switchToRectSelect(item.rect, OBJECT_SELECT_RECT_MIN_WIDTH, getObjectBottomExtraBound())
        } else {
            maskSelectPresenter.clearTextSelect()
            hiaiMaskView?.activateLabel(item)
        }
        maskSelectPresenter.selectRect(item.rect)
    }

    private fun updateTextSelectedStatus(imageType: Int) {
        // Only type 1 counts as text; 2 and 3 both mean an image.
        hiaiMaskStatus.isTextSelected = (imageType == 1)
    }

    /**
     * The change flag is computed before updateContent, so isSelectTextOrImageChange already
     * reflects this selection when the coordinator is told to refresh.
     */
    private fun refreshRequestToMainPresenter() {
        Logger.logInfo(TAG, "refreshRequestToMainPresenter")
        updateSelectTextOrImageChanged()
        if (hiaiMaskStatus.isTextSelected) {
            updateSelectViewSafeMargin()
        }
        coordinatorPresenter?.updateContent(true)


        if (isRectSelecting) {
            // In rect mode the move type is reported with textRect, as an empty string if the view
            // or the type is null, and then reset so the next report starts fresh.
            val movingType = hiaiMaskView?.getRectMovingType()
            bigDataReporter.reportModifySelectRect(hiaiMaskStatus.textRect, movingType.orEmpty())
            hiaiMaskView?.resetRectMovingType()
        }
    }

    /**
     * The threshold is the bottom of the selected text bounds, minus the navigation bar height
     * when the bar is shown. For example, bottom 1800 with a 120-pixel bar gives 1680. A bottom of
     * 0 or less returns early, unless text is selected with no selectText; then the bar is not
     * subtracted and the update still happens.
     */
    private fun updateSelectViewSafeMargin() {
        Logger.logInfo(TAG, "updateSelectViewSafeMargin")
        var isSafeMarginValid = true
        if (hiaiMaskStatus.isTextSelected && hiaiMaskStatus.selectText == null) {
            isSafeMarginValid = false
            Logger.logInfo(TAG, "updateSelectViewSafeMargin, selectText is null")
        }
        val bottomEdge = cvTextOcrResultConverter.getEdgeRectFromOcrResult(hiaiMaskStatus.selectText).bottom

        if (bottomEdge <= 0 && isSafeMarginValid) {
            return
        }

        val slidingBottomThreshold = if (isNavigationBarShow && isSafeMarginValid) {
            bottomEdge - ScreenUtil.getNavigationBarHeight(activity)
        } else {
            bottomEdge
        }
        hiaiMaskView?.updateSelectViewSafeMargin(slidingBottomThreshold)
    }

    fun updateExtraInfoToMask(extraInfo: SheetContentLaterExtraInfo, extraInfoViewHolder: ExtraInfoViewHolder) {
        hiaiMaskView?.updateExtraInfo(extraInfo, extraInfoViewHolder)
    }

    override fun retryRequestMission() {
        Logger.logInfo(TAG, "retryRequestMission enter")
        refreshRequestToMainPresenter()
    }

    override fun setMaskStatusChangeListener(listener: BaseMaskContract.MaskStatusChangeListener) {
    }

    override fun presetBackgroundBitmap(bitmap: Bitmap?) {
        Logger.logInfo(TAG, "presetBackgroundBitmap")
        hiaiMaskView?.presetBackgroundBitmap(bitmap)
    }

    /**
     * Pending request runnables are removed so that none run after the presenter is gone.
     */
    override fun destroy() {
        Logger.logInfo(TAG, "destroy")
        ocrHandler.removeCallbacksAndMessages(null)
    }

    override fun refreshShoppingStatus(status: MaskStatus, provider: String) {
        // Only the provider is recorded, for later reporting.
        HiTouchCommonReportToBigData.setShoppingProvider(provider)
        Logger.logInfo(TAG, "refreshShoppingStatus")
    }

    override fun setMaskView(view: BaseMaskContract.View<MultiObjectMaskStatus>) {
        // Only HiAiMaskViewImpl is accepted; any other view leaves hiaiMaskView unchanged and
        // registers no listeners.
        if (view is HiAiMaskViewImpl) {
            hiaiMaskView = view
            hiaiMaskView?.getMaskSelectView()?.let {
                maskSelectPresenter.setView(it)
            }
            hiaiMaskView?.setOnImageSelectListener(this.onImageSelectListener)
            hiaiMaskView?.setOnRectSelectListener(this.onRectSelectListener)
        }
    }

    /**
     * Adopts a new status. For text with at least two points and a result, it reselects the text
     * and normalises the stored points. With text that is not a PlainTextMaskStatus, it only hands
     * over the result. It then dedupes overlapping labels, places them, refreshes the
     * last-selection flags and switches the UI to type 1, 3 or 2.
     */
    override fun setMaskStatus(maskStatus: MaskStatus) {
        val isMultiObjectMaskStatus = maskStatus is MultiObjectMaskStatus
        Logger.logInfo(TAG, "setMaskStatus $isMultiObjectMaskStatus")
        if (maskStatus is MultiObjectMaskStatus) {
            hiaiMaskStatus = maskStatus
            cachedSelectImage = maskStatus.selectImage
            val textResult = maskStatus.allText

            if (hiaiMaskStatus.isTextSelected &&
                maskStatus.points.size > 1 &&
                textResult != null
            ) {
                val points = maskStatus.points
                maskSelectPresenter.selectText(textResult, points, false)
                val mTextResult = maskSelectPresenter.getTextResult()
                val mPoints = cvTextOcrResultConverter.getEdgePointsFromOcrResult(mTextResult)
                hiaiMaskStatus.selectText = mTextResult
                updateSelectViewSafeMargin()

                // The selection can snap to different edges than the stored points; in that case
                // the normalised points are cloned into the status.
                if (points[0] != mPoints[0] || points[1] != mPoints[1]) {
                    Logger.logInfo(TAG, "setMaskStatus need to update selectPoints")
                    hiaiMaskStatus.points = mPoints.clone()
                }
            } else if (textResult != null && maskStatus !is PlainTextMaskStatus) {
                maskSelectPresenter.setTextResult(textResult)
            } else {
                Logger.logInfo(TAG, "dealing error condition")
            }

            val hideRepeatViewResult = hideRepeatView(maskStatus.allImages)
            maskStatus.allImages = hideRepeatViewResult
            hiaiMaskView?.setImagePosition(maskStatus.allImages)

            // The flags are set from this status directly, so the next change check compares
            // against it and not against the replaced status.
            updateLastSelectImageFlag()
            updateLastSelectQrCodeFlag()
            if (maskStatus.isTextSelected) {
                refreshUiToView(1)
            } else {
                if (maskStatus.selectImage?.isQrCode == true) {
                    refreshUiToView(3)
                } else {
                    refreshUiToView(2)
                }
                // The rect is selected again after refreshUiToView, so the selected image's rect
                // is the final rect selection.
                hiaiMaskStatus.selectImage?.let {
                    maskSelectPresenter.selectRect(it.rect)
                }
            }
        }
    }

    private fun showAllLabels() {
        hiaiMaskStatus.allImages.forEach {
            hiaiMaskView?.showLabel(it)
        }
        // After all labels are shown, a QR-code image selection dedupes again, so photos
        // overlapping a QR code are hidden and dropped from allImages.
        if (isLastSelectQrCode && isLastSelectImage) {
            hiaiMaskStatus.allImages = hideRepeatView(hiaiMaskStatus.allImages)
        }
    }

    private fun hideAllLabels() {
        hiaiMaskStatus.allImages.forEach {
            hiaiMaskView?.hideLabel(it)
        }
    }

    /**
     * 移除重复的二维码框
     */
    fun hideRepeatView(images: Array<ImageItem>): Array<ImageItem> {
        // Splits items into photos (isImage) and QR codes, then removes every photo whose rect
        // passes computeIouIsValid against any QR code at threshold zero, hiding its label too.
        // With fewer than two items, or no photos or no QR codes, an unchanged copy is returned.
        // Items that are neither kind are kept. For example, one photo overlapping one QR code
        // returns only the QR code.
        var resultList = images.toMutableList()
        if (images.size < 2) {
            return resultList.toTypedArray()
        }
        val photoList: MutableList<ImageItem> = arrayListOf()
        val qrCodeList: MutableList<ImageItem> = arrayListOf()
        resultList.forEach { item ->
            if (item.isImage()) {
                photoList.add(item)
            } else {
                if (item.isQrCode) {
                    qrCodeList.add(item)
                }
            }
        }

        if (photoList.size == 0 || qrCodeList.size == 0) {
            return resultList.toTypedArray()
        }

        photoList.forEach { photoItem ->
            qrCodeList.forEach { qrCodeItem ->
                resultList = resultList.filter { item ->
                    item != doCompareHide(photoItem, qrCodeItem)
                }.toMutableList()
            }
        }
        return resultList.toTypedArray()
    }

    /**
     * Hides the first item's label as a side effect when the two rects pass the IoU check.
     * Returning null for no overlap keeps every item in hideRepeatView's filter.
     */
    fun doCompareHide(imageFirst: ImageItem, imageSecond: ImageItem): ImageItem? {
        if (BitmapUtil.computeIouIsValid(imageFirst.rect, imageSecond.rect, BigDecimal.ZERO)) {
            hiaiMaskView?.hideLabel(imageFirst)
            return imageFirst
        }
        return null
    }

    override fun setBackgroundBitmap(bitmap: Bitmap?) {
        Logger.logInfo(TAG, "setBackgroundBitmap")
        ReportParams.adjust = false
        // The accent colour draws the handle lines; blended with the 0.4 alpha it becomes the
        // unselected text colour.
        val blendSelectRectColor: Int = ResourceUtil.getThemeColorAccent(activity)
        val selectRectColor = ResourceUtil.blendColor(activity, ALPHA_OF_SELECT_MASK_COLOR, blendSelectRectColor)
        // A null bitmap gives size 0, unless the source is one where getWidth and getHeight
        // substitute the screen size.
        val bitmapWidth = getWidth(bitmap?.width ?: 0)
        val bitmapHeight = getHeight(bitmap?.height ?: 0)
        hiaiMaskView?.setBackgroundBitmap(bitmap)

        // The two dark-layer colours are set only when the activity requires a dark layer;
        // otherwise both are null.
        val configInfo = if (activity.isMaskNeedAddDarkLayer()) {
            Logger.logInfo(TAG, "isMaskNeedAddDarkLayer")
            MaskSelectConfig(
                selectedTextColor = activity.getColor(R.color.ocr_highlight_bg_color), unselectedTextColor = selectRectColor,
                backgroundMaxWidth = bitmapWidth, backgroundMaxHeight = bitmapHeight,
                handLineColor = blendSelectRectColor, handLineWidth = activity.resources.getDimension(
                    R.dimen.text_select_hand_line_width
                ),
                firstDarkLayerColor = activity.getColor(R.color.mask_background_dark_color),
                secondDarkLayerColor = activity.getColor(R.color.mask_dark_layer_color)
            )
        } else {
            MaskSelectConfig(
                selectedTextColor = activity.getColor(R.color.ocr_highlight_bg_color), unselectedTextColor = selectRectColor,
                backgroundMaxWidth = bitmapWidth, backgroundMaxHeight = bitmapHeight, handLineColor = blendSelectRectColor,
                handLineWidth = activity.resources.getDimension(R.dimen.text_select_hand_line_width),
                firstDarkLayerColor = null, secondDarkLayerColor = null
            )
        }
        maskSelectPresenter.setConfigInfo(configInfo)
        // Kept for checkAbleToDraw.
        backgroundBitmap = bitmap
        updateBottomMargin()
    }

    /**
     * Acts only when the navigation bar visibility differs from the last recorded state. The
     * select view gets a negative margin of the bar height when the bar appears and a positive one
     * when it disappears. Since the flag starts false, a first call with the bar hidden does
     * nothing.
     */
    fun updateBottomMargin() {
        val isShown = ScreenUtil.isNavigationBarShown()
        if (isShown == isNavigationBarShow) {
            return
        }
        isNavigationBarShow = isShown
        if (isShown) {
            hiaiMaskView?.setSelectViewBottomMargin(-ScreenUtil.getNavigationBarHeight(activity))
        } else {
            hiaiMaskView?.setSelectViewBottomMargin(ScreenUtil.getNavigationBarHeight(activity))
        }
    }

    override fun getMaskStatus(): MultiObjectMaskStatus {
        return this.hiaiMaskStatus
    }

    override fun isMaskSupportAutoLifting(): Boolean {
        return coordinatorPresenter?.isMaskSupportAutoLifting() ?: false
    }

    override fun isRectSelecting(): Boolean {
        return this.isRectSelecting
    }

    /**
     * Entry point for outside mode changes: it updates the flag and the view, and asks the
     * coordinator for new content only when needToRequest is true.
     */
    override fun refreshEmotionType(imageType: Int, needToRequest: Boolean) {
        Logger.logInfo(TAG, "refreshEmotionType type is $imageType, isNeedToRequest $needToRequest")
        updateTextSelectedStatus(imageType)
        refreshUiToView(imageType)
        if (needToRequest) {
            refreshRequestToMainPresenter()
        }
    }

    override fun switchToRectSelect(isNeedToRequest: Boolean) {
        // Set first, so that every later mode switch uses the rect-select path.
        isRectSelecting = true
        // textRect is rebuilt from the current text before the rect is chosen, so a text rect
        // always exists.
        initRectSelectText()
        val rect = getPriorityRect()
        if (hiaiMaskStatus.isTextSelected) {
            hiaiMaskView?.switchToRectSelect(rect, OCR_SELECT_RECT_MIN_WIDTH, getOcrBottomExtraBound())
        } else {
            hiaiMaskView?.switchToRectSelect(rect, OBJECT_SELECT_RECT_MIN_WIDTH, getObjectBottomExtraBound())
        }
        bigDataReporter.reportSwitchToRect(hiaiMaskStatus)

        if (isNeedToRequest) {
            Logger.logInfo(TAG, "switch to rect and fresh request")
            HiTouchCommonReportToBigData.setTriggerByRect(true)
            refreshRequestToMainPresenter()
        } else {
            Logger.logInfo(TAG, "switch to rect, do no fresh request")
        }
    }

    /**
     * In text mode the rect is textRect; in image mode it is the selected image's rect, or an
     * empty Rect if there is none.
     */
    private fun getPriorityRect(): Rect {
        return if (isTextSelect()) {
            hiaiMaskStatus.textRect
        } else {
            hiaiMaskStatus.selectImage?.rect ?: Rect()
        }
    }

    override fun checkAbleToDraw(): Boolean {
        // A missing bitmap is treated like an oversized one and refused.
        val byteCount = backgroundBitmap?.byteCount
        if (byteCount == null || byteCount >= MAX_BITMAP_DRAW_SIZE) {
            Logger.logError(TAG, "image is too large to draw")
            return false
        }
        return true
    }

    /**
     * Undoes hideAllMarks. Image mode and labels are restored only when the last mode was image.
     * The mask becomes clickable again, and stashed tips reappear with the stash cleared.
     */
    fun showAllMarks() {
        if (isChangeToTextRelatedMask == false) {
            changeToCommodity()
            showAllLabels()
        }
        maskSelectPresenter.setMaskClickable(true)
        if (isTipsShown == true) {
            hiaiMaskView?.setTipsShow(true)
            isTipsShown = null
        }
    }

    /**
     * Hides labels, resets and locks the mask, and stashes the tips' visibility so that
     * showAllMarks can restore it.
     */
    fun hideAllMarks() {
        hideAllLabels()
        maskSelectPresenter.reset()
        maskSelectPresenter.setMaskClickable(false)
        isTipsShown = hiaiMaskView?.isTipsShown()
        if (isTipsShown == true) {
            hiaiMaskView?.setTipsShow(false)
        }
    }

    /**
     * All lines followed by the filtered lines, with either list treated as empty when missing,
     * joined by getAllTextWithSpace.
     */
    fun getPlainAllText(): String {
        val allTextList = hiaiMaskStatus.allText?.lines ?: emptyList()
        val allFilterTextList = hiaiMaskStatus.filteredText?.lines ?: emptyList()
        val allTextMutableList = allTextList + allFilterTextList
        return OcrTextResult.getAllTextWithSpace(allTextMutableList)
    }

    /**
     * With the default empty rect outside rect selecting, the handle-adjusted text is returned.
     * Otherwise the text inside the given rect is returned, or inside textRect when the rect is
     * empty.
     */
    fun getPlainSelectText(tempRect: Rect = Rect()): String {
        return if (!isRectSelecting && tempRect.isEmpty) {
            maskSelectPresenter.getTextAdjusted()
        } else {
            getPlainSelectTextByRect(tempRect)
        }
    }

    private fun getPlainSelectTextByRect(textRect: Rect): String {
        val rect = if (textRect.isEmpty) {
            hiaiMaskStatus.textRect
        } else {
            textRect
        }
        return maskSelectPresenter.getTextInRect(rect)
    }

    /**
     * Builds a Rect with points[0] as the top-left and points[1] as the bottom-right corner; an
     * empty Rect is returned when fewer than two points exist.
     */
    fun getPlainSelectRect(): Rect {
        if (hiaiMaskStatus.points.size < POINTS_NUMS_LIMIT) {
            Logger.logError(TAG, "getPlainSelectRect hiaiMaskStatus.points.size is below $POINTS_NUMS_LIMIT")
            return Rect()
        }
        return Rect(
            hiaiMaskStatus.points[0].x, hiaiMaskStatus.points[0].y,
            hiaiMaskStatus.points[1].x, hiaiMaskStatus.points[1].y
        )
    }

    fun isTextSelect(): Boolean {
        return hiaiMaskStatus.isTextSelected
    }

    fun getSelectedTextResult(): OcrTextResult {
        // Falls back to an empty result, so callers never get null.
        return maskSelectPresenter.getTextResult() ?: OcrTextResult(emptyList())
    }

    fun dispatchTouchEvent(event: MotionEvent) {
        maskSelectPresenter.onTouchEvent(event)
    }

    /**
     * Only later posts use the new delay; runnables already posted keep theirs.
     */
    fun setInnerRequestDelayTime(delayTime: Long) {
        innerRequestDelayTime = delayTime
    }

    fun isSelectTextOrImageChange(): Boolean {
        return isSelectTextOrImageChanged
    }

    fun showTextSelectHand() {
        maskSelectPresenter.showHandles()
    }

    fun hideTextSelectHand() {
        maskSelectPresenter.hideHandles()
    }

    /**
     * Shifts the select view by the mask's current bottom margin; nothing happens without a view.
     */
    fun resetMaskOffset() {
        hiaiMaskView?.let {
            it.updateSelectViewVerticalShift(it.getMaskBottomMargin())
        }
    }
}
