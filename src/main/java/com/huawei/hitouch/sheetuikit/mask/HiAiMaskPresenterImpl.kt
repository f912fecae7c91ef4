/*
 * Drives a selection mask over a background bitmap, where the user picks either OCR text or an
 * image region, and turns each change into a delayed content refresh on the coordinator presenter.
 * The view and the text-select presenter report gestures through four listener objects. These
 * listeners update the shared MultiObjectMaskStatus, cancel anything pending on ocrHandler and
 * post either the OCR or the shopping runnable. Each runnable flips the text-selected flag, tracks
 * whether the kind of selection changed, and calls CoordinatorPresenter.updateContent. setMaskView
 * must come first, or every view call is skipped by its null-safe access; setMaskStatus later
 * restores a saved selection onto the view.
 */
package com.huawei.hitouch.sheetuikit.mask

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.os.Handler
import android.view.MotionEvent
import com.huawei.hitouch.hitouchcommon.common.bigdatareporter.HiTouchCommonReportToBigData
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil
import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.hitouch.sheetuikit.CoordinatorPresenter
import com.huawei.hitouch.sheetuikit.R
import com.huawei.hitouch.sheetuikit.canWholeMaskMove
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.hitouch.sheetuikit.isMaskNeedAddDarkLayer
import com.huawei.hitouch.sheetuikit.reporter.MaskBigDataReporter
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.base.log.Logger
import com.huawei.textselectmodule.bean.OcrTextResult
import com.huawei.textselectmodule.rectselect.RectSelectHelper
import com.huawei.textselectmodule.rectselect.RectSelectUpdateListener
import com.huawei.textselectmodule.rectselect.TextSelectView
import com.huawei.textselectmodule.textselect.OcrTextSelectPresenter
import com.huawei.textselectmodule.textselect.TextUpdateListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * Class for HiAi mask layer
 *
 * @param activity host activity
 * @param activityScope Koin scope of the activity
 */
class HiAiMaskPresenterImpl(private val activity: Activity, private val activityScope: Scope) :
        BaseMaskContract.Presenter<MultiObjectMaskStatus>, KoinComponent {
    companion object {
        private const val TAG = "HiAiMaskPresenterImpl"
        /**
         * Default debounce, in milliseconds, between the last gesture and the posted request;
         * setInnerRequestDelayTime can replace it.
         */
        private const val OCR_REQUEST_DELAY = 1000L
        /**
         * Width and height of the fallback text rect that initRectSelectText uses when there is no
         * OCR text at all.
         */
        private const val DEFAULT_RECT_WIDTH = 960
        private const val DEFAULT_RECT_HEIGHT = 200

        private const val CLICK_RECOGNIZE_AREA = 1

        /**
         * Minimum width handed to the view for an image rect; the text rect uses the smaller
         * OCR_SELECT_RECT_MIN_WIDTH below.
         */
        const val OBJECT_SELECT_RECT_MIN_WIDTH = 200

        const val OCR_SELECT_RECT_MIN_WIDTH = 100

        /**
         * Center of the fallback text rect, passed to AppContext.getRectCenter with the width and
         * height above.
         */
        private val DEFAULT_RECT_CENTER = Point(540, 800)
    }

    private val textSelectPresenter: OcrTextSelectPresenter by inject()
    private val cvTextOcrResultConverter: CvTextOcrResultConverter by inject()

    /**
     * Set to true by switchToRectSelect. While it is true, the runnables leave hidden labels and
     * the float corner alone, and text lookup goes through the rect.
     */
    private var isRectSelecting = false
    /**
     * Each delayed request is posted with this delay; posts that must happen at once use post()
     * and ignore it.
     */
    private var innerRequestDelayTime = OCR_REQUEST_DELAY
    private var hiaiMaskView: HiAiMaskViewImpl? = null
    private val bigDataReporter: MaskBigDataReporter by inject()

    private var backgroundBitmap: Bitmap? = null
    private var hiaiMaskStatus = MultiObjectMaskStatus()
    /**
     * Runs both request runnables. Every new gesture first calls removeCallbacksAndMessages(null),
     * so at most the latest pending request survives.
     */
    private val ocrHandler = Handler()

    /**
     * Labels hidden because the dragged text selection covered them. ocrRequestRunnable shows them
     * again and clears the list.
     */
    private val hideImageItems = mutableListOf<ImageItem>()
    /**
     * Result of the last updateSelectTextOrImageChanged pass, read through
     * isSelectTextOrImageChange().
     */
    private var isSelectTextOrImageChanged = false
    /**
     * Kind of the previous selection (image rather than text, and whether that image was a QR
     * code). These flags are the "before" side when the next change is classified.
     */
    private var isLastSelectImage = false
    private var isLastSelectQrCode = false

    /**
     * Marks that the labels were already hidden during the current rect drag, so
     * onMovingSelectRect hides them once per drag and not on every move event.
     */
    private var hasHideAllLabel = false

    /**
     * Last navigation bar visibility that updateBottomMargin acted on. It starts false, so a bar
     * shown on the first call applies the negative margin.
     */
    private var isNavigationBarShow = false

    fun getRectSelectListener() = onRectSelectListener

    fun getImageSelectListener() = onImageSelectListener

    fun getTextSelectUpdateListener() = textUpdateListener

    // Delay before the OCR request and the shopping request
    fun setInnerRequestDelayTime(delayTime: Long) {
        innerRequestDelayTime = delayTime
    }

    /**
     * Callbacks from the text-select presenter. Each one moves the mask into text mode and
     * schedules the OCR request.
     */
    private val textUpdateListener: TextUpdateListener = object : TextUpdateListener {
        override fun onTextUpdate(text: String, index: Int) {
            Logger.info(TAG, "onTextUpdate")
        }

        // A tap on text: the labels go inactive, the mask status is rebuilt from the new
        // selection, and the request is sent.
        override fun onTextSelected() {
            Logger.info(TAG, "onTextSelected")
            // Hide cards and buttons
            hiaiMaskView?.deactivateAllLabels()
            // Cancel pending requests
            ocrHandler.removeCallbacksAndMessages(null)
            updateMaskStatusWhenTextSelectChanged()
            // With the bottom sheet in its bottom state the request is delayed by
            // innerRequestDelayTime; in any other state, or with no coordinator, it is posted at
            // once.
            if (coordinatorPresenter?.isBottomSheetBottomState() == true) {
                ocrHandler.postDelayed(ocrRequestRunnable, innerRequestDelayTime)
            } else {
                ocrHandler.post(ocrRequestRunnable)
            }
            coordinatorPresenter?.reportClickOtherPoints(2)
        }

        // Start of a drag on a text hand. Pending requests are stopped so that nothing fires with
        // a half-dragged selection.
        override fun onTextReselectBegin() {
            Logger.info(TAG, "onTextReselectBegin")
            // Stop pending requests while the text hand is dragged
            ocrHandler.removeCallbacksAndMessages(null)
            // Save the default selected lines
            HiTouchCommonReportToBigData.setDefaultSelectLines(
                    textSelectPresenter.selectLines)
            // Every label that the selection needs to hide at the label size from
            // dimen.label_size_dp is hidden and remembered in hideImageItems, so the OCR runnable
            // can restore it.
            hiaiMaskStatus.allImages.forEach { imageItem ->
                if (textSelectPresenter.isRectNeedHide(imageItem.rect,
                                activity.resources.getDimensionPixelSize(
                                        R.dimen.label_size_dp))) {
                    hiaiMaskView?.hideLabel(imageItem)
                    hideImageItems.add(imageItem)
                }
            }
        }

        // End of the drag: the status is rebuilt from the final selection, the delayed OCR request
        // is posted, and the saved default lines are reported with the new lines.
        override fun onTextReselectOver() {
            Logger.info(TAG, "onTextReselectOver")
            updateMaskStatusWhenTextSelectChanged()
            ocrHandler.postDelayed(ocrRequestRunnable, innerRequestDelayTime)
            bigDataReporter.reportOcrReselect(HiTouchCommonReportToBigData.getDefaultSelectLines(),
                    textSelectPresenter.selectLines,
                    coordinatorPresenter?.selectTabIndex ?: 0)
            HiTouchCommonReportToBigData.setTriggerByDragging(true)
        }

        override fun onReportCheckboxChanged(code: Int) {
            bigDataReporter.reportCheckboxAdjustment(
                    coordinatorPresenter?.selectTabIndex ?: 0, code)
        }
    }

    /**
     * Callbacks for dragging the float-corner rect around an image and for scrolling the whole
     * mask.
     */
    private val rectUpdateListener: RectSelectUpdateListener = object : RectSelectUpdateListener {
        override fun onSelectRectChange(rect: Rect) {
            Logger.info(TAG, "onSelectRectChange: $rect")
            // The new rect becomes the selected image. It keeps the QR code flag only if the
            // previous selection was a QR code image; otherwise it is stored as a plain image.
            hiaiMaskStatus.setSelectImage(ImageItem(rect, isLastSelectQrCode && isLastSelectImage, ""))
            ocrHandler.postDelayed(shoppingRequestRunnable, innerRequestDelayTime)
            // Show all labels after dragging
            hiaiMaskStatus.allImages.forEach { imageItem ->
                hiaiMaskView?.showLabel(imageItem)
            }
            hasHideAllLabel = false
        }

        // Called for each move while a rect drag is active. The hasHideAllLabel guard makes the
        // cancel and hide below run only on the first move.
        override fun onMovingSelectRect() {
            Logger.info(TAG, "onMovingSelectRect")
            if (hasHideAllLabel) {
                return
            }
            // Remove pending requests and hide all labels while dragging
            ocrHandler.removeCallbacksAndMessages(null)
            hiaiMaskView?.deactivateAllLabels()
            hiaiMaskStatus.allImages.forEach { imageItem ->
                hiaiMaskView?.hideLabel(imageItem)
            }
            hasHideAllLabel = true
        }

        override fun onMovingWholeMask(scroll: Int) {
            Logger.info(TAG, "onMovingWholeMask: $scroll")
            // The vertical shift is applied only when the activity allows the whole mask to move;
            // otherwise the scroll is only logged.
            if (activity.canWholeMaskMove()) {
                hiaiMaskView?.updateSelectViewVerticalShift(scroll)
            }
        }

        override fun onMoveWholeMaskOver() {
            Logger.info(TAG, "onMoveWholeMaskOver")
            // Uses a margin of 0 when no view is attached.
            val maskBottomMargin = hiaiMaskView?.maskBottomMargin ?: 0
            coordinatorPresenter?.reportSlideMaskView(maskBottomMargin)
        }
    }

    /**
     * A tap on an image label selects that image and sends the shopping request at once, without
     * the debounce delay.
     */
    private val onImageSelectListener = object : HiAiMaskViewImpl.OnImageSelectListener {
        override fun onImageSelect(imageItem: ImageItem) {
            hiaiMaskStatus.setSelectImage(imageItem)
            ocrHandler.removeCallbacksAndMessages(null)
            ocrHandler.post(shoppingRequestRunnable)
            // The report code depends on whether the tapped image is a QR code.
            coordinatorPresenter?.reportClickOtherPoints(if (imageItem.isQrCode) {
                3
            } else {
                CLICK_RECOGNIZE_AREA
            })
        }
    }

    /**
     * Drag of the rect in rect-select mode. The current mode decides whether the rect is treated
     * as a text rect or as an image.
     */
    private val onRectSelectListener = object : HiAiMaskViewImpl.OnRectSelectListener {
        override fun onRectSelectStart() {
            // Cancels any pending request as soon as a rect drag begins, so none fires during the
            // drag.
            ocrHandler.removeCallbacksAndMessages(null)
        }

        override fun onRectSelectEnd(rect: Rect) {
            Logger.info(TAG, "onRectSelectEnd: $rect")
            if (isTextSelect()) {
                hiaiMaskStatus.setTextRect(rect)
                ocrHandler.removeCallbacksAndMessages(null)
                ocrHandler.postDelayed(ocrRequestRunnable, innerRequestDelayTime)
            } else {
                // A rect drawn by hand is stored as a non-QR image with an empty third field.
                hiaiMaskStatus.setSelectImage(ImageItem(rect, false, ""))
                ocrHandler.removeCallbacksAndMessages(null)
                ocrHandler.postDelayed(shoppingRequestRunnable, innerRequestDelayTime)
            }
        }
    }

    /**
     * The delayed OCR request. Type 1 sets text-selected to true (any type but 2 does) and
     * refreshes the coordinator without redrawing the view.
     */
    private val ocrRequestRunnable = object : Runnable {
        override fun run() {
            innerRefreshEmotionType(1)
            // Labels hidden during a text drag are shown again only outside rect selection. The
            // list is then cleared, so a later run does not show them twice.
            if (!isRectSelecting) {
                hideImageItems.forEach { imageItem ->
                    hiaiMaskView?.showLabel(imageItem)
                }
                hideImageItems.clear()
            }
        }
    }

    /**
     * The delayed shopping request. Type 2 marks the status as not text-selected before the
     * refresh.
     */
    private val shoppingRequestRunnable = object : Runnable {
        override fun run() {
            innerRefreshEmotionType(2)
            if (!isRectSelecting) {
                // Outside rect selection, the text highlight is cleared and the float corner is
                // drawn on the selected image rect.
                textSelectPresenter.drawClearBackground()
                textSelectPresenter.setFloatCornerRect(hiaiMaskStatus.selectImage.rect)
            }
        }
    }

    init {
        // The TextSelectView is optional in the activity scope. The rect helper is built with
        // whatever is found there, null included.
        val textSelectView: TextSelectView? = activityScope.getOrNull()
        val helper: RectSelectHelper = get { parametersOf(textSelectView) }
        textSelectPresenter.apply {
            setRectSelectHelper(helper)
            // set listener
            setTextUpdateListener(textUpdateListener)
            setRectSelectUpdateListener(rectUpdateListener)
            setFloatCornerDrawable(activity.getDrawable(R.drawable.ic_box_selection))
            // default text hand size
            activity.getDrawable(R.drawable.ic_hitouch_area_left)?.let {
                setDefaultTextHandHeight(it.intrinsicHeight)
                setDefaultTextHandWidth(it.intrinsicWidth)
            }
        }
    }

    /**
     * Updates the mask status when the selected text changes
     */
    private fun updateMaskStatusWhenTextSelectChanged() {
        // Reads the latest selection from the text-select presenter and converts it to edge
        // points. Points, text and the user-adjusted mark are stored together, so setMaskStatus
        // can later rebuild the same selection.
        val selectText = textSelectPresenter.getLastTextSelectInfo()
        val points = cvTextOcrResultConverter.getEdgePointsFromOcrResult(selectText)
        Logger.info(TAG, "refreshOcr ${points[0]}, ${points[1]}")
        hiaiMaskStatus.setPoints(points)
        hiaiMaskStatus.setSelectText(selectText)
        hiaiMaskStatus.setUserAdjusted()
    }

    /**
     * An empty rect (the default) outside rect mode returns the presenter's current selection. Any
     * other case reads text inside a rect, where an empty rect in rect mode means the stored
     * textRect.
     */
    fun getPlainSelectText(tempRect: Rect = Rect()): String =
            if (!isRectSelecting && tempRect.isEmpty) {
                // In text selection mode without a given rect, get the selected text
                textSelectPresenter.getSelectText()
            } else {
                // In rect selection mode, or with a given rect, get the text inside the rect
                getPlainSelectTextByRect(tempRect)
            }

    /**
     * Get text value according to rect
     *
     * @param tempRect Rect, the current text rect is used when it is empty
     */
    private fun getPlainSelectTextByRect(tempRect: Rect): String {
        val rect: Rect = if (tempRect.isEmpty) {
            hiaiMaskStatus.textRect
        } else {
            tempRect
        }
        return textSelectPresenter.getSelectText(rect)
    }

    /**
     * Any view that is not a HiAiMaskViewImpl is ignored, so hiaiMaskView stays null and later
     * view calls are skipped.
     */
    override fun setMaskView(view: BaseMaskContract.View<MultiObjectMaskStatus>) {
        if (view is HiAiMaskViewImpl) {
            hiaiMaskView = view
            view.setMaskPresenter(this)
            // Binds the presenter both ways: the view gets this presenter, and the text-select
            // presenter draws into the view's OCR text-select view.
            textSelectPresenter.setTextSelectView(view.getOcrTextSelectView())
            hiaiMaskView?.setOnImageSelectListener(onImageSelectListener)
            hiaiMaskView?.setOnRectSelectListener(onRectSelectListener)
        }
    }

    override fun getMaskStatus(): MultiObjectMaskStatus = hiaiMaskStatus

    /**
     * Resolved lazily from the activity scope and may be null. Every use goes through a safe call
     * with a default.
     */
    private val coordinatorPresenter: CoordinatorPresenter? by activityScope.injectOrNull {
        parametersOf(activity, activityScope)
    }

    override fun setMaskStatusChangeListener(listener: BaseMaskContract.MaskStatusChangeListener) {
        // do nothing
    }

    override fun setBackgroundBitmap(bitmap: Bitmap?) {
        Logger.info(TAG, "setBackgroundBitmap")
        // A null bitmap initializes the text-select presenter with a 0 by 0 size.
        val width = bitmap?.width ?: 0
        val height = bitmap?.height ?: 0
        hiaiMaskView?.setBackgroundBitmap(bitmap)
        textSelectPresenter.init(activity.getColor(R.color.ocr_highlight_bg_color),
                activity.getColor(R.color.ocr_highlight_select_color),
                width,
                height)
        // Add a dark layer when the activity needs one
        if (activity.isMaskNeedAddDarkLayer()) {
            Logger.info(TAG, "isMaskNeedAddDarkLayer")
            textSelectPresenter.setDarkLayerColor(activity.getColor(R.color.mask_dark_layer_color))
        }
        backgroundBitmap = bitmap
        // Checks the navigation bar once the bitmap is set, so the select view margin matches the
        // current bar state.
        updateBottomMargin()
    }

    override fun presetBackgroundBitmap(bitmap: Bitmap?) {
        Logger.info(TAG, "presetBackgroundBitmap")
        hiaiMaskView?.presetBackgroundBitmap(bitmap)
    }

    /**
     * Repeats the request for the current status without changing the selection or the
     * text-selected flag.
     */
    override fun retryRequestMission() {
        Logger.info(TAG, "retryRequestMission enter")
        refreshRequestToMainPresenter()
    }

    override fun refreshShoppingStatus(status: MaskStatus, provider: String) {
        HiTouchCommonReportToBigData.setShoppingProvider(provider)
        Logger.info(TAG, "refreshShoppingStatus")
    }

    /**
     * Replaces the whole mask status with a restored one and redraws the text or image selection
     * from it. Any status that is not a MultiObjectMaskStatus is ignored.
     */
    override fun setMaskStatus(status: MaskStatus) {
        val isMultiObjectMaskStatus = status is MultiObjectMaskStatus
        Logger.info(TAG, "setMaskStatus $isMultiObjectMaskStatus")
        if (isMultiObjectMaskStatus) {
            hiaiMaskStatus = status as MultiObjectMaskStatus
            updateSelectViewSafeMargin()

            val allText = hiaiMaskStatus.allText
            // Restoration by edge points needs at least two points. With fewer, or with no text
            // selected, the whole OCR result is set instead.
            if (hiaiMaskStatus.isTextSelected && hiaiMaskStatus.points.size > 1) {
                // Restore the previous selection by its edge points and redraw it
                val selectPoints = hiaiMaskStatus.points
                textSelectPresenter.setTextResultWithSelectEdgePoints(allText, selectPoints, false)
                // Gets the final edge point to apply to points
                val selectText = textSelectPresenter.getLastTextSelectInfo()
                val pointsForCheck = cvTextOcrResultConverter.getEdgePointsFromOcrResult(selectText)
                // The presenter may settle on different edge points than the saved ones. If either
                // point differs, a clone of the actual points is stored, so status and drawing
                // agree.
                if (selectPoints[0] != pointsForCheck[0] || selectPoints[1] !=
                        pointsForCheck[1]) {
                    Logger.info(TAG, "setMaskStatus need to update selectPoints")
                    hiaiMaskStatus.setPoints(pointsForCheck.clone())
                }
            } else {
                // No previous selection: set the whole text result
                if (allText != null) {
                    textSelectPresenter.setTextResult(allText, true)
                } else {
                    Logger.info(TAG, "dealing error condition")
                }
            }
            hiaiMaskView?.setImagePosition(hiaiMaskStatus.allImages)
            // The "last" flags are taken from the restored status, so the next request compares
            // against it instead of the state before the restore.
            updateLastSelectImageFlag()
            updateLastSelectQrCodeFlag()
            // Text mode redraws through changeToOcr (type 1). Image mode redraws through
            // changeToCommodity (type 2) and also places the float corner on the selected image.
            if (hiaiMaskStatus.isTextSelected) {
                refreshUiToView(1)
            } else {
                refreshUiToView(2)
                hiaiMaskStatus.selectImage?.let {
                    textSelectPresenter.setFloatCornerRect(it.rect)
                }
            }
            bigDataReporter.reportOcrShowResult(hiaiMaskStatus)
        }
    }

    private fun updateLastSelectImageFlag() {
        isLastSelectImage = !hiaiMaskStatus.isTextSelected
    }

    private fun updateLastSelectQrCodeFlag() {
        isLastSelectQrCode = hiaiMaskStatus.selectImage?.isQrCode ?: false
    }

    /**
     * Handles a type change from outside. Unlike innerRefreshEmotionType, it also redraws the view
     * for the new type before the request.
     */
    override fun refreshEmotionType(type: Int) {
        Logger.info(TAG, "refreshEmotionType type is $type")
        updateTextSelectedStatus(type)
        refreshUiToView(type)
        refreshRequestToMainPresenter()
    }

    private fun innerRefreshEmotionType(type: Int) {
        Logger.info(TAG, "innerRefreshEmotionType type is $type")
        updateTextSelectedStatus(type)
        refreshRequestToMainPresenter()
    }

    /**
     * The changed flag is updated before updateContent(true), so isSelectTextOrImageChange()
     * already describes this request while content updates. In rect mode the view's moving type is
     * reported, then reset for the next drag.
     */
    private fun refreshRequestToMainPresenter() {
        Logger.info(TAG, "refreshRequestToMainPresenter")
        updateSelectTextOrImageChanged()
        updateSelectViewSafeMargin()
        coordinatorPresenter?.updateContent(true)
        if (isRectSelecting) {
            val rectMovingType = hiaiMaskView?.getRectMovingType()
            bigDataReporter.reportModifySelectRect(hiaiMaskStatus.textRect, rectMovingType)
            hiaiMaskView?.resetRectMovingType()
        }
    }

    /**
     * Compares the current selection with the previous one. Text after text gives false, and a
     * switch between text and image either way gives true. Image after image is true only when the
     * QR code kind differs. For example, a QR code followed by a plain image gives !false = true;
     * with no selected image after a QR code the result is false.
     */
    private fun updateSelectTextOrImageChanged() {
        if (hiaiMaskStatus.isTextSelected && !isLastSelectImage) {
            isSelectTextOrImageChanged = false
        }

        if (hiaiMaskStatus.isTextSelected && isLastSelectImage) {
            isSelectTextOrImageChanged = true
        }

        // Image to image: changed only when switching between a QR code and another image
        if (isJumpFormNoQrCodeImageToNotTextSelect()) {
            isSelectTextOrImageChanged = hiaiMaskStatus.selectImage?.isQrCode ?: false
        }
        if (isJumpFormQrCodeImageToNotTextSelect()) {
            isSelectTextOrImageChanged = !(hiaiMaskStatus.selectImage?.isQrCode ?: true)
        }
        // Switching from text to image counts as changed
        if (!hiaiMaskStatus.isTextSelected && !isLastSelectImage) {
            isSelectTextOrImageChanged = true
        }

        // The previous-selection flags move to the current selection only after the comparison, so
        // each call compares with the call before it.
        updateLastSelectImageFlag()
        updateLastSelectQrCodeFlag()
    }

    private fun isJumpFormQrCodeImageToNotTextSelect(): Boolean {
        return !hiaiMaskStatus.isTextSelected && isLastSelectImage && isLastSelectQrCode
    }

    private fun isJumpFormNoQrCodeImageToNotTextSelect(): Boolean {
        return !hiaiMaskStatus.isTextSelected && isLastSelectImage && !isLastSelectQrCode
    }

    fun isSelectTextOrImageChange(): Boolean = isSelectTextOrImageChanged

    /**
     * Only types 1 and 2 change the view; any other value only logs.
     */
    private fun refreshUiToView(type: Int) {
        Logger.info(TAG, "refreshUiToView type is $type")
        if (type == 1) {
            changeToOcr()
        }
        if (type == 2) {
            changeToCommodity()
        }
    }

    /**
     * Enters rect mode and shows a rect taken from the current selection. A text rect gets a 100
     * px minimum width and the drawer height as its bottom bound; an image rect gets 200 px and 0.
     */
    override fun switchToRectSelect(isNeedFreshServer: Boolean) {
        isRectSelecting = true
        // The text rect must be computed before getPriorityRect reads it.
        initRectSelectText()
        val selectRect = getPriorityRect()
        if (hiaiMaskStatus.isTextSelected) {
            hiaiMaskView?.switchToRectSelect(selectRect,
                    OCR_SELECT_RECT_MIN_WIDTH,
                    getOcrBottomExtraBound())
        } else {
            hiaiMaskView?.switchToRectSelect(selectRect,
                    OBJECT_SELECT_RECT_MIN_WIDTH,
                    getObjectBottomExtraBound())
        }
        bigDataReporter.reportSwitchToRect(hiaiMaskStatus)
        // Only when requested, the rect switch is marked as the trigger and a new request is sent
        // with the current selection.
        if (isNeedFreshServer) {
            Logger.info(TAG, "switch to rect and fresh request")
            HiTouchCommonReportToBigData.setTriggerByRect(true)
            refreshRequestToMainPresenter()
        } else {
            Logger.info(TAG, "switch to rect, do no fresh request")
        }
    }

    private fun getOcrBottomExtraBound(): Int {
        // Keeps a text rect above the drawer's minimum height; 0 when there is no coordinator.
        return coordinatorPresenter?.drawerMinBottomHeight ?: 0
    }

    private fun getObjectBottomExtraBound() = 0

    /**
     * Fills textRect before rect selection. An empty or missing selection uses the bounds of all
     * OCR text, or the fallback 960 by 200 rect centered on DEFAULT_RECT_CENTER when there is no
     * text; otherwise it uses the bounds of the selected text.
     */
    private fun initRectSelectText() {
        if (hiaiMaskStatus.selectText == null || hiaiMaskStatus.selectText.lines.isEmpty()) {
            if (hiaiMaskStatus.allText != null) {
                hiaiMaskStatus.setTextRect(
                        cvTextOcrResultConverter.getEdgeRectFromOcrResult(hiaiMaskStatus.allText))
            } else {
                // no text result, use the default rect
                val rect = AppContext.getRectCenter(DEFAULT_RECT_CENTER, DEFAULT_RECT_WIDTH,
                        DEFAULT_RECT_HEIGHT)
                hiaiMaskStatus.setTextRect(rect)
            }
            return
        }

        hiaiMaskStatus.setTextRect(
                cvTextOcrResultConverter.getEdgeRectFromOcrResult(hiaiMaskStatus.selectText))
    }

    private fun getPriorityRect(): Rect {
        return if (isTextSelect()) {
            hiaiMaskStatus.textRect
        } else {
            // With no selected image an empty Rect is returned, and the view gets a zero-size
            // rect.
            hiaiMaskStatus.selectImage?.rect ?: Rect()
        }
    }

    override fun isRectSelecting() = isRectSelecting

    fun isTextSelect() = hiaiMaskStatus.isTextSelected

    /**
     * Redraws text mode. Labels always go inactive; rect mode shows the stored text rect again,
     * and normal mode redraws the last selection.
     */
    private fun changeToOcr() {
        hiaiMaskView?.deactivateAllLabels()
        val recognizeResult = hiaiMaskStatus.allText
        val selectPoints = hiaiMaskStatus.points
        if (isRectSelecting()) {
            // In rect selection mode, show the text rect again
            hiaiMaskView?.switchToRectSelect(hiaiMaskStatus.textRect,
                    OCR_SELECT_RECT_MIN_WIDTH,
                    getOcrBottomExtraBound())
        } else {
            // If the presenter could redraw its last selection, the saved points are not applied
            // again.
            if (textSelectPresenter.drawSelectResultWithLastInfo()) {
                // The last selection has been redrawn
                Logger.info(TAG, "changeToOcr drawSelectResultWithLastInfo")
                return
            }
            if (recognizeResult == null || selectPoints.size <= 1) {
                return
            }
            // select by the saved edge points
            textSelectPresenter.setTextResultWithSelectEdgePoints(recognizeResult,
                    selectPoints,
                    false)
        }
    }

    /**
     * Redraws image mode. Rect mode shows the image rect, empty when none is selected; otherwise
     * the text highlight is cleared and the selected image's label is activated.
     */
    private fun changeToCommodity() {
        if (isRectSelecting()) {
            // In rect selection mode, show the rect directly without activating a label
            hiaiMaskView?.apply { switchToRectSelect(hiaiMaskStatus.selectImage?.rect ?: Rect(),
                    OBJECT_SELECT_RECT_MIN_WIDTH,
                    getObjectBottomExtraBound()) }
        } else {
            textSelectPresenter.drawClearBackground()
            hiaiMaskStatus.selectImage?.apply { hiaiMaskView?.activateLabel(this) }
        }
    }

    private fun updateTextSelectedStatus(type: Int) {
        // Only type 2 means image; every other type, including unknown ones, counts as text.
        hiaiMaskStatus.setTextSelected(type != 2)
    }

    fun startParticleAnimation() {
        hiaiMaskView?.startParticleAnimation()
    }

    fun stopParticleAnimation() {
        hiaiMaskView?.stopParticleAnimation()
    }

    override fun destroy() {
        Logger.info(TAG, "destroy")
        // Drops every pending request runnable so that none fires after destroy.
        ocrHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Passes the bottom edge of the current selection to the view as its safe margin. That is the
     * bounds of the selected text in text mode, or the image rect bottom in image mode, where a
     * missing image gives 0.
     */
    private fun updateSelectViewSafeMargin() {
        Logger.info(TAG, "updateSelectViewSafeMargin")
        var bottom: Int
        var needNavigationBarMargin = true
        if (hiaiMaskStatus.isTextSelected) {
            if (hiaiMaskStatus.selectText == null) {
                Logger.info(TAG, "updateSelectViewSafeMargin, selectText is null")
                // With no selected text, the margin is passed unchanged, even when it is 0 or
                // less, and no bar height is subtracted.
                needNavigationBarMargin = false
            }
            bottom = cvTextOcrResultConverter.getEdgeRectFromOcrResult(
                    hiaiMaskStatus.selectText).bottom
        } else {
            bottom = hiaiMaskStatus.selectImage?.rect?.bottom ?: Rect().bottom
        }
        // When the margin applies, a bottom of 0 or less stops here and the view keeps its old
        // margin.
        if (bottom <= 0 && needNavigationBarMargin) {
            return
        } else if (isNavigationBarShow && needNavigationBarMargin) {
            // With the bar shown, its height is taken off the bottom; for example a bottom of 1800
            // with a 120 px bar becomes 1680.
            bottom -= ScreenUtil.getVirtualBarHeight(activity)
        }
        hiaiMaskView?.updateSelectViewSafeMargin(bottom)
    }

    /**
     * Acts only when the bar's visibility differs from the recorded one. The margin is minus the
     * bar height when the bar appears and plus the bar height when it goes away.
     */
    fun updateBottomMargin() {
        val isBarShow = ScreenUtil.isNavigationBarShow()
        if (isBarShow != isNavigationBarShow) {
            isNavigationBarShow = isBarShow
            if (isNavigationBarShow) {
                hiaiMaskView?.setSelectViewBottomMargin(
                        -ScreenUtil.getVirtualBarHeight(activity))
            } else {
                hiaiMaskView?.setSelectViewBottomMargin(ScreenUtil.getVirtualBarHeight(activity))
            }
        }
    }

    fun showTextSelectHand() {
        textSelectPresenter.showSelectHand()
    }

    fun hideTextSelectHand() {
        textSelectPresenter.hideSelectHand()
    }

    fun dispatchTouchEvent(event: MotionEvent) {
        textSelectPresenter.dispatchTouchEventForAll(event)
    }

    fun updateExtraInfoToMask(extraInfo: SheetContentLaterExtraInfo) {
        hiaiMaskView?.updateExtraInfo(extraInfo)
    }

    fun setOcrTextResult(textResult: OcrTextResult, isCorrectedTextOCR: Boolean) {
        Logger.info(TAG, "setOcrTextResult")
        textSelectPresenter.setTextResult(textResult, isCorrectedTextOCR)
    }
}
