/*
 * Drives the selection mask drawn over a captured screenshot. It shows the background bitmap,
 * places a tappable label on each recognized image item, hosts a crop view for free rectangle
 * selection, and places a tip above the topmost label. Touches on the OCR select area go to the
 * presenter; label taps and crop-rect changes go out through OnImageSelectListener and
 * OnRectSelectListener. The injected label map links each ImageItem to its LabelView and is the
 * state that activation, hiding, showing and reporting all read. The activity layout must already
 * be set when the class is built, and init must run before the other calls because it binds the
 * views and the lateinit tip.
 */
package com.huawei.hitouch.sheetuikit.mask

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.huawei.hitouch.hitouchcommon.common.bigdatareporter.HiTouchCommonReportToBigData
import com.huawei.hitouch.hitouchcommon.common.util.BitmapUtil
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.hitouch.sheetuikit.R
import com.huawei.hitouch.sheetuikit.canWholeMaskMove
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.hitouch.sheetuikit.isMaskNeedAddDarkLayer
import com.huawei.hitouch.sheetuikit.isMaskNeedPresetBackgroundBitmap
import com.huawei.hitouch.sheetuikit.mask.extraInfo.EmptyExtraInfoViewHolder
import com.huawei.hitouch.sheetuikit.mask.extraInfo.ExtraInfoViewHolder
import com.huawei.hitouch.sheetuikit.mask.extraInfo.ExtraInfoViewHolderFactory
import com.huawei.hitouch.sheetuikit.mask.particle.ParticleAnimate
import com.huawei.hitouch.sheetuikit.reporter.MaskBigDataReporter
import com.huawei.scanner.basicmodule.activity.crop.customview.CropImageView
import com.huawei.scanner.basicmodule.receiver.SingleTapListener
import com.huawei.scanner.basicmodule.util.dimension.DimensionUtil
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.rect.RectUtil
import com.huawei.scanner.basicmodule.util.report.ReportCache
import com.huawei.scanner.basicmodule.widget.LabelTipShowNumPreference
import com.huawei.scanner.basicmodule.widget.TipsRelativeLayout
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior
import com.huawei.textselectmodule.textselect.TextSelectView
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import java.util.Locale

/**
 * Views are looked up in the given activity, and the mask and bottom-sheet behaviors come from the
 * activity's Koin scope.
 */
class HiAiMaskViewImpl(private val activity: Activity, private val activityScope: Scope) : BaseMaskContract.View<MultiObjectMaskStatus>, KoinComponent {
    companion object {
        private const val TAG = "HiAiMaskViewImpl"
        private const val HALF_VALUE = 2
        private const val SHOPPING_TO_SHOPPING = 1
        private const val INDEX_START = 1
    }

    /**
     * Filled by setImagePosition and emptied by clearOldLabel. activateLabel, hideLabel and
     * showLabel find entries by comparing rects, not by key lookup.
     */
    private val itemLabels by inject<HashMap<ImageItem, LabelView>>()

    private val labelTipShowNumPreference by inject<LabelTipShowNumPreference>()
    private val bigDataReporter by inject<MaskBigDataReporter>()

    private val maskContent by lazy { activity.findViewById<FrameLayout>(R.id.mask_content) }
    private val bottomSheet by lazy { activity.findViewById<View>(R.id.bottom_sheet) }
    /**
     * Unlike most view fields, this is resolved when the class is built. Passing maskContent
     * forces its findViewById at that moment, so the layout must already be inflated.
     */
    private val maskBehavior = activityScope.get<MaskBehavior> { parametersOf(maskContent) }
    /**
     * May be null when the scope has no bottom-sheet behavior. In that case initMaskConfig never
     * links the mask to the sheet.
     */
    private val bottomSheetBehavior =
            activityScope.getOrNull<HwBottomSheetBehavior> { parametersOf(bottomSheet) }

    /**
     * Set only when the presenter is a HiAiMaskPresenterImpl. Until then, touches on the select
     * area are consumed but go nowhere.
     */
    private var hiaiMaskPresenter: HiAiMaskPresenterImpl? = null

    /**
     * Caches the rect that the tip is anchored to. setImagePosition resets it, and while it is
     * non-null, showTip does nothing.
     */
    private var mostTopRect: Rect? = null

    private val frontExtraInfoContainer by lazy {
        activity.findViewById<RelativeLayout>(R.id.sheet_front_extra_info_container)
    }

    private val backExtraInfoContainer by lazy {
        activity.findViewById<RelativeLayout>(R.id.sheet_back_extra_info_container)
    }

    private var backgroundView: ImageView? = null

    private var ocrSelectContent: RelativeLayout? = null
    private var cropImageView: CropImageView? = null

    private var textSelectView: TextSelectView? = null

    /**
     * Inflated without a parent. presetBackgroundBitmap adds it to maskContent, and
     * setBackgroundViewParam removes it once the real bitmap arrives.
     */
    private val presetBackgroundLayout: View? by lazy {
        LayoutInflater.from(activity).inflate(R.layout.preset_background_layout, null, false)
    }

    private var particleAnimate: ParticleAnimate? = null

    private var imageSelectListener: OnImageSelectListener? = null
    private var rectSelectListener: OnRectSelectListener? = null

    private lateinit var tip: TipsRelativeLayout
    /**
     * A pixel value, subtracted together with 4 dp when capping the tip text width.
     */
    private val TIPS_EXTRAL_MARGIN = 150

    /**
     * Kept up to date by the mask behavior's coordinate listener, which is registered in init.
     */
    var maskBottomMargin: Int = 0
        private set

    override fun init() {
        backgroundView = activity.findViewById(R.id.background_view)

        // The listener stores only the new bottom margin.
        maskBehavior.setMaskCoordinateMoveListener { bottomMargin, bottomIsMoving ->
            onMaskCoordinateMove(bottomMargin, bottomIsMoving)
        }
        initTextSelectView()
        initCropImageView()
        initParticleView()
        initTip()
        initMaskConfig()
    }

    private fun initMaskConfig() {
        // The mask follows the sheet only when the activity allows the whole mask to move and a
        // bottom-sheet behavior exists.
        if (activity.canWholeMaskMove()) {
            bottomSheetBehavior?.let { maskBehavior.setDependency(bottomSheet, it) }
        }
        // Clearing the background removes the dark layer behind the mask.
        if (!activity.isMaskNeedAddDarkLayer()) {
            maskContent.background = null
        }
    }

    private fun initParticleView() {
        val particleView = activity.findViewById<RelativeLayout>(R.id.particle_view)
        particleAnimate = get<ParticleAnimate> { parametersOf(particleView) }
    }

    private fun initCropImageView() {
        cropImageView = activity.findViewById(R.id.cropImage)
        cropImageView?.setBoundIncludingNotch(true)
        // On begin, a rect modification is counted for reporting and the listener is told. On end,
        // the listener receives a copy of the crop rect, or nothing if that rect is empty.
        cropImageView?.setRectTouchSelectChangeListener(object : CropImageView.RectTouchSelectChangeListener {
            override fun onSelectBegin() {
                HiTouchCommonReportToBigData.addModifyRectCount()
                rectSelectListener?.onRectSelectStart()
            }

            override fun onSelectEnd() {
                val rect = Rect(cropImageView?.cropRect)
                cropImageView?.rectMovingType
                if (!rect.isEmpty) {
                    rectSelectListener?.onRectSelectEnd(rect)
                }
            }
        })
    }

    private fun initTextSelectView() {
        ocrSelectContent = activity.findViewById(R.id.ocr_select_content)

        val ocrHighlightView: ImageView = activity.findViewById<ImageView>(R.id.ocr_highlight_view)
        val textStart: ImageView = activity.findViewById<ImageView>(R.id.text_start)
        val textEnd: ImageView = activity.findViewById<ImageView>(R.id.text_end)
        textSelectView = TextSelectView(ocrHighlightView, textStart, textEnd)

        // Returning true consumes every event on the select area, even when no presenter is set.
        ocrSelectContent?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                Logger.info(TAG, "select view onTouch ${event.action}")
                hiaiMaskPresenter?.dispatchTouchEvent(event)
                return true
            }
        })
    }

    internal fun initTip() {
        tip = activity.findViewById(R.id.ar_maker_tips)
        val textView = tip.findViewById<TextView>(R.id.ar_maker_tip_text)
        // For example, a 1080 px screen at density 3 gives 1080 - 12 - 150 = 918 px as the widest
        // tip text.
        textView.maxWidth = ScreenUtil.getScreenWidth(activity) - DimensionUtil.dpToPx(4, activity) - TIPS_EXTRAL_MARGIN
        val triangle = activity.findViewById<ImageView>(R.id.triangle)
        tip.setTriangleView(triangle)
    }

    /**
     * Returns an empty string when there is no crop view or it reports no moving type.
     */
    fun getRectMovingType(): String {
        val rectMovingType = cropImageView?.rectMovingType
        return rectMovingType ?: ""
    }

    fun resetRectMovingType() {
        cropImageView?.clearChangeMark()
    }

    /**
     * The crop view is loaded with the same bitmap as the background. Its clip rect stays hidden
     * and no default rect is set until switchToRectSelect enables them.
     */
    private fun initializeCropView(bitmap: Bitmap?) {
        cropImageView?.setDrawable(BitmapDrawable(activity.resources, bitmap))
        cropImageView?.setCustomMaskColor(activity.getColor(R.color.select_rect_mask_bg_color))
        cropImageView?.setFloatCornerDrawable(activity.getDrawable(R.drawable.ic_box_selection))
        cropImageView?.setNeedToSetDefaultRect(false)
        cropImageView?.setShowClipRect(false)
        cropImageView?.setCornerWidth(activity.resources.getDimensionPixelSize(R.dimen.select_rect_corner_width))
    }

    fun getOcrTextSelectView(): TextSelectView? {
        return textSelectView
    }

    override fun setMaskPresenter(presenter: BaseMaskContract.Presenter<MultiObjectMaskStatus>) {
        if (presenter is HiAiMaskPresenterImpl) {
            hiaiMaskPresenter = presenter
        }
    }

    /**
     * The background view is updated before the crop view. Both receive the same bitmap.
     */
    override fun setBackgroundBitmap(bitmap: Bitmap?) {
        Logger.info(TAG, "setBackgroundBitmap")
        setBackgroundViewParam(bitmap)
        initializeCropView(bitmap)
    }

    /**
     * An empty bitmap leaves the mask untouched. Otherwise the bitmap is shown in the preset
     * layout, which is placed inside maskContent as a placeholder.
     */
    override fun presetBackgroundBitmap(bitmap: Bitmap?) {
        Logger.info(TAG, "presetBackgroundBitmap")
        if (BitmapUtil.isEmptyBitmap(bitmap)) {
            return
        }
        val presetBackgroundView = presetBackgroundLayout?.findViewById<ImageView>(R.id.preset_background_view)
        presetBackgroundView?.setImageBitmap(bitmap)
        maskContent.addView(presetBackgroundLayout)
    }

    /**
     * These three setters pass their value to the mask behavior, which applies it to maskContent.
     */
    fun setSelectViewBottomMargin(bottomMargin: Int) {
        Logger.info(TAG, "setSelectViewBottomMargin: $bottomMargin")
        maskBehavior.updateBottomMargin(bottomMargin, maskContent)
    }

    fun updateSelectViewVerticalShift(verticalShift: Int) {
        maskBehavior.updateMarginWithVerticalShift(verticalShift, maskContent)
    }

    fun updateSelectViewSafeMargin(safeEdge: Int) {
        maskBehavior.updateSafeMarginEdge(safeEdge, maskContent)
    }

    /**
     * An empty bitmap returns early, so the dark background and any preset placeholder stay in
     * place.
     */
    private fun setBackgroundViewParam(bitmap: Bitmap?) {
        if (BitmapUtil.isEmptyBitmap(bitmap)) {
            return
        }
        Logger.info(TAG, "setBackgroundBitmap bitmap: ${bitmap?.width} * ${bitmap?.height}")
        maskContent.background = null
        backgroundView?.let { it.setImageBitmap(bitmap) }
        backgroundView?.let { it.visibility = View.VISIBLE }
        // The placeholder is removed only under the same config flag that makes callers preset it.
        if (activity.isMaskNeedPresetBackgroundBitmap()) {
            maskContent.removeView(presetBackgroundLayout)
        }
    }

    /**
     * Hides the label layer and shows the crop view with its clip rect, minimum side and extra
     * bottom bound.
     */
    fun switchToRectSelect(centerRect: Rect, minRectSide: Int, extraBottomBorder: Int) {
        Logger.info(TAG, "switchToRectSelect minWidth: $minRectSide, bottom: $extraBottomBorder")
        ocrSelectContent?.visibility = View.GONE
        cropImageView?.visibility = View.VISIBLE
        cropImageView?.setShowClipRect(true)
        cropImageView?.setFloatCornerRectMinWidth(minRectSide)
        cropImageView?.setRectBottomExtraBound(extraBottomBorder)
        // An empty center rect leaves the crop rect unchanged and skips the redraw.
        if (!centerRect.isEmpty) {
            if (centerRect.width() >= minRectSide && centerRect.height() >= minRectSide) {
                cropImageView?.setCropRect(centerRect)
            } else {
                // Only the sides below the minimum are raised, keeping the original center. For
                // example, with min 100, a 60x200 rect centered at (300,400) becomes 100x200
                // around (300,400).
                val width = if (centerRect.width() < minRectSide) minRectSide else centerRect.width()
                val height = if (centerRect.height() >= minRectSide) centerRect.height() else minRectSide
                val moreBigCenterRect = RectUtil.createRectByCenter(Point(centerRect.centerX(), centerRect.centerY()), width, height)
                Logger.info(TAG, "switchToRectSelect expand rect $centerRect to $moreBigCenterRect")
                cropImageView?.setCropRect(moreBigCenterRect)
            }
            cropImageView?.invalidate()
        }
    }

    /**
     * Resetting mostTopRect lets the next showTip pick a new anchor, and clearOldLabel drops the
     * previous labels before new ones are added.
     */
    fun setImagePosition(images: Array<ImageItem>) {
        mostTopRect = null
        clearOldLabel()
        images.forEachIndexed { index, imageItem ->
            val rect = imageItem.rect
            Logger.info(TAG, "add one image: $rect")
            val labelView: LabelView = get { parametersOf(activity) }
            // The spoken position is 1-based, so the item at index 0 is announced as the first
            // object.
            labelView.contentDescription = activity.getString(R.string.object_selected) +
                    String.format(Locale.ROOT, activity.resources.getQuantityString(R.plurals.object_xth_object, index + INDEX_START), index + INDEX_START)
            val labelSize = activity.resources.getDimensionPixelSize(R.dimen.label_size_dp)
            val labelViewParams = RelativeLayout.LayoutParams(labelSize, labelSize)

            labelViewParams.apply {
                // Centers the square label on the item. For example, a rect centered at (500,300)
                // with a 48 px label gives marginStart 476 and topMargin 276.
                marginStart = rect.centerX() - labelSize / HALF_VALUE
                topMargin = rect.centerY() - labelSize / HALF_VALUE
            }
            labelView.tag = imageItem
            // A tap makes this label the only active one, then passes its tagged item to the
            // listener and the report.
            labelView.setOnClickListener(object : SingleTapListener() {
                override fun onSingleTap() {
                    deactivateAllLabels()
                    labelView.activate()
                    if (labelView.tag is ImageItem) {
                        val tagTemp: ImageItem = labelView.tag as ImageItem
                        imageSelectListener?.onImageSelect(tagTemp)
                        reportBigData(tagTemp, images)
                    }
                }
            })
            ocrSelectContent?.addView(labelView, labelViewParams)
            itemLabels[imageItem] = labelView
            labelView.appear()
        }
    }

    /**
     * Matching children are collected first and removed afterwards, because removing inside the
     * index loop would shift later children and skip some.
     */
    private fun clearOldLabel() {
        itemLabels.clear()
        val labelCount = ocrSelectContent?.childCount ?: 0
        val removeLabelList = mutableListOf<LabelView>()
        for (i in 0 until labelCount) {
            val view = ocrSelectContent?.getChildAt(i)
            if (view is LabelView) {
                removeLabelList.add(view)
            }
        }
        removeLabelList.forEach { labelView -> ocrSelectContent?.removeView(labelView) }
    }

    private fun reportBigData(imageItem: ImageItem, imageItems: Array<ImageItem>) {
        // Becomes true when any item's second category is outside image, qrcode, object or the
        // empty string.
        var hasOtherCategory = false
        for (item in imageItems) {
            if (!(item.secondCategory == "image" || item.secondCategory == "" ||
                    item.secondCategory == "qrcode" || item.secondCategory == "object")) {
                hasOtherCategory = true
                break
            }
        }
        HiTouchCommonReportToBigData.setStateChangeToShopping(SHOPPING_TO_SHOPPING)
        ReportCache.put("result", imageItem.secondCategory)
        // The label count comes from itemLabels, so it covers the labels from the latest
        // setImagePosition.
        bigDataReporter.reportClickImageLabel(itemLabels.size, hasOtherCategory, imageItem.secondCategory)
        HiTouchCommonReportToBigData.setTriggerByClickLabel(true)
    }

    /**
     * Every label is deactivated, and the tip is hidden unless the preload exception below
     * applies.
     */
    fun deactivateAllLabels() {
        itemLabels.forEach { (_, labelView) ->
            labelView.deactivate()
        }
        // A tip shown for a preloaded item survives the first deactivation.
        if (tip.visibility == View.VISIBLE) {
            if (tip.tag is String && TextUtils.equals(tip.tag as String, "isPreload")) {
                Logger.debug(TAG, "tip is VISIBLE now and tip.tag equals isPreload, so reject set tip to INVISIBLE.")
                // Clearing the tag makes sure the next call hides the tip.
                tip.tag = ""
                return
            }
        }
        Logger.debug(TAG, "deactivateAllLabels tip set INVISIBLE.")
        tip.visibility = View.INVISIBLE
    }

    /**
     * Every label whose item has the same rect as the given one is activated and recorded as the
     * result before the tip is considered.
     */
    fun activateLabel(imageItem: ImageItem) {
        deactivateAllLabels()
        itemLabels.forEach { (labelImageItem, labelView) ->
            if (labelImageItem.rect == imageItem.rect) {
                ReportCache.put("result", labelImageItem.secondCategory)
                labelView.activate()
            }
        }

        showTip(imageItem)
    }

    private fun showTip(imageItem: ImageItem) {
        Logger.info(TAG, "showTip $imageItem")
        // The tip is placed only once, above the topmost label other than the given one.
        if (mostTopRect != null) {
            return
        }
        // Picks the label with the smallest center Y, skipping any with the selected item's rect;
        // on ties the first one found wins. For example, with center Ys of 400 (selected), 250 and
        // 600, the anchor is the 250 one.
        itemLabels.keys.forEach { it ->
            if (it.rect.centerY() < (mostTopRect?.centerY() ?: Integer.MAX_VALUE) &&
                    imageItem.rect != it.rect) {
                mostTopRect = it.rect
            }
        }

        // Posting defers placement until the tip has been measured. The tip is then centered
        // horizontally on the anchor, with its bottom edge at the anchor's center Y.
        tip.post {
            tip.x = ((mostTopRect?.centerX() ?: 0) - tip.width / 2).toFloat()
            tip.y = ((mostTopRect?.centerY() ?: 0) - tip.height).toFloat()
            // The tip is shown only if there is more than one label, an anchor exists, and the
            // preference still allows another showing; each showing is counted. With a single
            // label, mostTopRect stays null, so a later call searches again.
            if (itemLabels.keys.size > 1 && mostTopRect != null && labelTipShowNumPreference.canShow()) {
                tip.visibility = View.VISIBLE
                if (imageItem.isPreload) {
                    Logger.debug(TAG, "isPreload is true, then set tip.tag = 'isPreload'.")
                    tip.tag = "isPreload"
                }
                labelTipShowNumPreference.increaseShowNum()
            }
        }
    }

    /**
     * Matches by rect, like activateLabel, so every label sharing the rect disappears.
     */
    fun hideLabel(imageItem: ImageItem) {
        itemLabels.forEach { (labelImageItem, labelView) ->
            if (labelImageItem.rect == imageItem.rect) {
                labelView.disappear()
            }
        }
    }

    fun showLabel(imageItem: ImageItem) {
        itemLabels.forEach { (labelImageItem, labelView) ->
            if (labelImageItem.rect == imageItem.rect) {
                labelView.appear()
            }
        }
    }

    /**
     * Both containers are emptied and hidden first, so no stale info survives even when no new
     * holder is made.
     */
    fun updateExtraInfo(extraInfo: SheetContentLaterExtraInfo) {
        frontExtraInfoContainer.visibility = View.GONE
        frontExtraInfoContainer.removeAllViews()
        backExtraInfoContainer.visibility = View.GONE
        backExtraInfoContainer.removeAllViews()

        // If no factory is registered in Koin, or it yields an empty holder, both containers stay
        // hidden.
        val extraInfoViewHolder = getKoin().getOrNull<ExtraInfoViewHolderFactory>()?.createViewHolder(extraInfo)
        if (extraInfoViewHolder == null || extraInfoViewHolder is EmptyExtraInfoViewHolder) {
            return
        }
        addViewToContainer(extraInfoViewHolder, extraInfo)
    }

    private fun addViewToContainer(holder: ExtraInfoViewHolder, info: SheetContentLaterExtraInfo) {
        holder.bindData(info)
        val view = holder.getView()
        if (view != null) {
            // The holder decides whether its view sits in front of or behind the sheet. Only the
            // chosen container is made visible.
            val container = if (holder.isFrontOfSheetDisplay()) frontExtraInfoContainer else backExtraInfoContainer
            container.addView(view)
            container.visibility = View.VISIBLE
        }
    }

    private fun onMaskCoordinateMove(maskBottomMargin: Int, bottomIsMoving: Boolean) {
        this.maskBottomMargin = maskBottomMargin
    }

    fun setOnImageSelectListener(listener: OnImageSelectListener) {
        imageSelectListener = listener
    }

    fun setOnRectSelectListener(listener: OnRectSelectListener) {
        rectSelectListener = listener
    }

    /**
     * Neither particle call does anything before init has created the animator.
     */
    fun startParticleAnimation() {
        particleAnimate?.startAnimation()
    }

    fun stopParticleAnimation() {
        particleAnimate?.stopAnimation()
    }

    interface OnImageSelectListener {
        fun onImageSelect(imageItem: ImageItem)
    }

    /**
     * onRectSelectStart fires when a crop-rect touch begins; onRectSelectEnd fires only when the
     * resulting rect is non-empty.
     */
    interface OnRectSelectListener {
        fun onRectSelectStart()
        fun onRectSelectEnd(cropRect: Rect)
    }
}
