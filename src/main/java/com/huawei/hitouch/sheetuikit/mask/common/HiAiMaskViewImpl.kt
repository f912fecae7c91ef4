/*
 * Fragment that draws the selection mask over a captured image: it shows the background bitmap,
 * places a tappable label at the centre of each recognized item, runs a crop rectangle for manual
 * selection, and shows a bubble tip over the topmost other label. A presenter passed to
 * setMaskPresenter before onCreateView receives this view in init and gets every touch on the
 * label layer, while label taps and rectangle changes go to the two listener interfaces. The
 * itemLabels map and mostTopRect are shared by the label, tip and accessibility methods, and
 * setImagePosition resets both. The intent extra "source_key" decides the background colour,
 * whether the mask may auto-lift, and whether the enter animation runs.
 */
package com.huawei.hitouch.sheetuikit.mask.common

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.huawei.base.JitterClickFilter as SingleTapClickListener
import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.hitouchcommon.common.bigdatareporter.HiTouchCommonReportToBigData
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.hitouch.sheetuikit.DoubleCheckHelper
import com.huawei.hitouch.sheetuikit.R
import com.huawei.hitouch.sheetuikit.canWholeMaskMove
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.hitouch.sheetuikit.isMaskNeedAddDarkLayer
import com.huawei.hitouch.sheetuikit.isMaskNeedPresetBackgroundBitmap
import com.huawei.hitouch.sheetuikit.mask.animator.syncStartAnimator
import com.huawei.hitouch.sheetuikit.mask.custom.CustomBackgroundMask
import com.huawei.hitouch.sheetuikit.mask.custom.CustomMask
import com.huawei.hitouch.sheetuikit.mask.custom.CustomPanelMask
import com.huawei.hitouch.sheetuikit.mask.extraInfo.EmptyExtraInfoViewHolder
import com.huawei.hitouch.sheetuikit.mask.extraInfo.ExtraInfoViewHolder
import com.huawei.hitouch.sheetuikit.reporter.MaskBigDataReporter
import com.huawei.scanner.basicmodule.activity.crop.customview.CropImageView
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.basicmodule.widget.MultiClothesTipsCounter
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior
import com.huawei.uikit.phone.hwbubblelayout.widget.HwBubbleLayout
import kotlinx.coroutines.delay
import app.resources.ImageMaskView
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import java.util.HashMap
import java.util.Locale
import kotlin.math.sqrt

/**
 * Activity and Koin scope are taken in the constructor, so every view lookup and behavior below
 * depends on them being non-null.
 */
class HiAiMaskViewImpl(private val activity: Activity?, private val activityScope: Scope?) : Fragment(),
    BaseMaskContract.View<MultiObjectMaskStatus>, KoinComponent, CustomMask, CustomPanelMask, CustomBackgroundMask {

    /**
     * No-argument constructor for fragment recreation; with a null activity and scope,
     * maskBehavior, bottomSheetBehavior and every activity view lookup are null, and the safe
     * calls on them do nothing.
     */
    constructor() : this(null, null)

    /**
     * Label per recognized item, filled by setImagePosition; the lookups below compare only the
     * item's rect, so any items with equal rects are treated as the same target.
     */
    private val itemLabels: HashMap<ImageItem, LabelView> by inject()

    /**
     * Counter that limits how often the multi-label tip may appear; postToShowTip asks it and
     * increments it after each show.
     */
    private val labelTipShowNumPreference: MultiClothesTipsCounter by inject()

    private var tip: HwBubbleLayout? = null

    private var tipLayout: RelativeLayout? = null

    private var ocrSelectContent: RelativeLayout? = null

    private var cropImageView: CropImageView? = null

    private var backgroundView: ImageView? = null

    private var imageSelectListener: OnImageSelectListener? = null

    private var rectSelectListener: OnRectSelectListener? = null

    private var hiaiMaskPresenter: HiAiMaskPresenterImpl? = null

    private var rootLayout: View? = null

    private var backgroundBitmap: Bitmap? = null

    private var maskSelectView: ImageMaskView? = null

    /**
     * Running numbers for accessibility text, one for codes and one for objects, reset to 0 on
     * every setImagePosition call.
     */
    private var indexCode = 0

    private var indexObject = 0

    private var maskContainer: ViewGroup? = null

    /**
     * Last bottom margin reported by maskBehavior through onMaskCoordinateMove; it stays 0 until
     * the behavior first moves the mask.
     */
    private var maskBottomMargin = 0

    /**
     * Screen size read lazily, used as the bounds when the incoming background is scaled down.
     */
    private val screenHeight by lazy { BaseAppUtil.getScreenHeight() }

    private val screenWidth by lazy { BaseAppUtil.getScreenWidth() }

    private val bigDataReporter by inject<MaskBigDataReporter>()

    /**
     * Views are looked up in the activity, not in this fragment's own layout, so they stay null
     * when the activity is null or lacks these ids.
     */
    private val maskContent by lazy { activity?.findViewById<FrameLayout>(R.id.mask_content) }

    private val bottomSheet by lazy { activity?.findViewById<View>(R.id.bottom_sheet) }

    private val fillBackground by lazy { activity?.findViewById<ImageView>(R.id.blankMaskFillView) }

    private val maskBehavior: MaskBehavior? = activityScope?.get<MaskBehavior>()

    /**
     * Creating the behavior reads the bottomSheet lazy here, during construction, so the activity
     * layout must already contain bottom_sheet or findViewById gives null as the parameter.
     */
    private val bottomSheetBehavior: HwBottomSheetBehavior? = activityScope?.get<HwBottomSheetBehavior> {
        parametersOf(bottomSheet)
    }

    private val frontExtraInfoContainer by lazy {
        activity?.findViewById<RelativeLayout>(R.id.sheet_front_extra_info_container)
    }

    private val backExtraInfoContainer by lazy {
        activity?.findViewById<RelativeLayout>(R.id.sheet_back_extra_info_container)
    }

    /**
     * Extra pixels kept free beside the tip text, subtracted in initTip from the text's maximum
     * width.
     */
    private val TIPS_EXTRAL_MARGIN = 150

    /**
     * Inflated without a parent so presetBackgroundBitmap can add it into maskContent and
     * onHiddenChanged can take it out again.
     */
    private val presetBackgroundLayout by lazy {
        LayoutInflater.from(activity).inflate(R.layout.preset_background_layout, null, false)
    }

    /**
     * Subtracted from the enter animation's end position when the navigation bar is shown.
     */
    private val navigationBarHeight by lazy {
        ScreenUtil.getNavigationBarHeight(BaseAppUtil.getContext())
    }

    private val doubleCheckHelper by inject<DoubleCheckHelper>()

    /**
     * The container is kept as maskContainer because enterMask animates the container, not the
     * inflated root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.logInfo(TAG, "onCreateView, ${this@HiAiMaskViewImpl}")
        maskContainer = container
        rootLayout =
            inflater.inflate(
                (R.layout.fragment_common_mask),
                container,
                (false)
            )
        init()
        // Applies a bitmap that setBackground stored before the fragment was added, since
        // setBackground only draws it once isAdded is true.
        setBackgroundBitmap(backgroundBitmap)
        return rootLayout
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Logger.logInfo(TAG, "onHiddenChanged, $hidden")
        // Once the fragment becomes visible, the placeholder added by presetBackgroundBitmap is
        // removed because the real background view now shows the image.
        if (activity?.isMaskNeedPresetBackgroundBitmap() == true && !hidden) {
            maskContent?.removeView(presetBackgroundLayout)
        }
    }

    /**
     * Black for photo, TV, long screenshot and browser sources; every other source gets 0, a fully
     * transparent colour.
     */
    override fun getBackgroundColor(): Int? {
        return if (isFromPhoto() || isFromTV() || isFromLongScreenShot() || isFromBrowser()) {
            BaseAppUtil.getContext()?.getColor(R.color.pure_black)
        } else 0
    }

    override fun getMaskBehavior(): CoordinatorLayout.Behavior<View>? {
        return maskBehavior
    }

    /**
     * Fixed answers to the custom mask and panel interfaces: this mask always updates bottom
     * margin and status, lets the bottom sheet move and supports auto switching, and gives no
     * panel heights of its own.
     */
    override fun isNeedToUpdateBottomMargin(): Boolean {
        return true
    }

    override fun isNeedToRefreshStatus(): Boolean {
        return true
    }

    override fun canBottomSheetMove(): Boolean {
        return true
    }

    override fun canPanelCenterStateHandleDown(): Boolean {
        return false
    }

    override fun getPanelTopHeight(): Int? {
        return null
    }

    override fun getPanelCenterHeight(): Int? {
        return null
    }

    override fun isSupportAutoSwitch(): Boolean {
        return true
    }

    /**
     * Views are looked up before setMaskView runs so the presenter finds them ready; if no
     * presenter was set before onCreateView, this call is skipped and the presenter never receives
     * the view here.
     */
    private fun init() {
        backgroundView = rootLayout?.findViewById(R.id.background_view)
        // Registers onMaskCoordinateMove so maskBottomMargin tracks the behavior's movements.
        maskBehavior?.setMaskCoordinateMoveListener(this::onMaskCoordinateMove)
        initTextSelectView()
        initCropImageView()
        initTip()
        initMaskConfig()
        hiaiMaskPresenter?.setMaskView(this)
    }

    /**
     * Empty bitmaps are ignored; a real one is shown in a placeholder added at index 0, beneath
     * the other children of maskContent, until onHiddenChanged removes it.
     */
    override fun presetBackgroundBitmap(backgroundBitmap: Bitmap?) {
        Logger.logInfo(TAG, "presetBackgroundBitmap")
        if (BitmapUtil.isEmptyBitmap(backgroundBitmap)) {
            return
        }
        presetBackgroundLayout?.findViewById<ImageView>(R.id.preset_background_view)?.setImageBitmap(backgroundBitmap)
        maskContent?.addView(presetBackgroundLayout, 0)
    }

    /**
     * The crop view covers the rectangle-selection mode entered through switchToRectSelect.
     */
    private fun initCropImageView() {
        cropImageView = rootLayout?.findViewById(R.id.cropImage)
        cropImageView?.setBoundIncludingNotch(true)
        cropImageView?.setRectTouchSelectChangeListener(object : CropImageView.RectTouchSelectChangeListener {
            override fun onSelectBegin() {
                // Each touch that starts changing the rectangle is counted for reporting before
                // the listener is told.
                HiTouchCommonReportToBigData.addModifyRectCount()
                rectSelectListener?.onRectSelectStart()
            }

            override fun onSelectEnd() {
                // Copies the crop rectangle so the listener owns its own Rect; a null crop rect
                // becomes an empty Rect, and empty rectangles are never reported.
                val rect = cropImageView?.cropRect?.let { Rect(it) } ?: Rect()
                cropImageView?.rectMovingType
                if (!rect.isEmpty) {
                    rectSelectListener?.onRectSelectEnd(rect)
                }
            }
        })
    }

    /**
     * Auto lifting is set up only when the whole mask may move and a bottom sheet behavior exists;
     * TV sources never lift, others ask the presenter each time the lambda runs, and a missing
     * presenter counts as false.
     */
    private fun initMaskConfig() {
        if (activity?.canWholeMaskMove() == true && bottomSheetBehavior != null) {
            bottomSheet?.let { maskBehavior?.setDependency(it, bottomSheetBehavior) }
            fillBackground?.let { maskBehavior?.setBlankMaskFillView(it) }
            if (isFromTV()) {
                maskBehavior?.setCanMaskAutoLifting { false }
            } else {
                maskBehavior?.setCanMaskAutoLifting { hiaiMaskPresenter?.isMaskSupportAutoLifting() ?: false }
            }
        }
        // Compared with false so a null activity keeps the dark background; only an explicit "no
        // dark layer" answer clears it.
        if (activity?.isMaskNeedAddDarkLayer() == false) {
            maskContent?.background = null
        }
    }

    /**
     * The text-selection helper is built only when all three image views exist, otherwise
     * maskSelectView stays null.
     */
    private fun initTextSelectView() {
        ocrSelectContent = rootLayout?.findViewById(R.id.ocr_select_content)
        val ocrHighlightView = rootLayout?.findViewById<ImageView>(R.id.ocr_highlight_view)
        val innerImageView = rootLayout?.findViewById<ImageView>(R.id.text_start)
        val editImageView = rootLayout?.findViewById<ImageView>(R.id.text_end)
        if (ocrHighlightView != null && innerImageView != null && editImageView != null) {
            maskSelectView = ImageMaskView(ocrHighlightView, innerImageView, editImageView)
        }
        // Returning true consumes every event that reaches this view, so the presenter sees the
        // whole gesture.
        ocrSelectContent?.setOnTouchListener { _, ev ->
            Logger.logInfo(TAG, "select view onTouch ${ev.action}")
            hiaiMaskPresenter?.dispatchTouchEvent(ev)
            true
        }
    }

    /**
     * When the config disables tips, tipLayout and tip stay null and every tip method below does
     * nothing.
     */
    internal fun initTip() {
        val maskConfig by inject<MaskConfig>()
        if (maskConfig.isTipsShouldShow) {
            tipLayout = rootLayout?.findViewById(R.id.ar_maker_tips)
            tip = tipLayout?.findViewById(R.id.ar_maker_tip)
            // Text width is the display width minus the margins of four layout columns and
            // TIPS_EXTRAL_MARGIN, keeping the bubble inside the screen.
            rootLayout?.findViewById<TextView>(R.id.ar_maker_tip_text)?.maxWidth = ScreenUtil.getDisplayWidth(activity) -
                ScreenUtil.getColumnMargin(4, activity) - TIPS_EXTRAL_MARGIN
        }
    }

    fun setOnImageSelectListener(imageSelectListener: OnImageSelectListener) {
        this.imageSelectListener = imageSelectListener
    }

    fun setOnRectSelectListener(rectSelectListener: OnRectSelectListener) {
        this.rectSelectListener = rectSelectListener
    }

    /**
     * Only a HiAiMaskPresenterImpl is kept; presenters of other types are ignored and the previous
     * one, if any, stays.
     */
    override fun setMaskPresenter(presenter: BaseMaskContract.Presenter<MultiObjectMaskStatus>) {
        if (presenter is HiAiMaskPresenterImpl) {
            hiaiMaskPresenter = presenter
        }
    }

    /**
     * A null bitmap is ignored; otherwise it is scaled down to fit the screen size and stored, and
     * drawn now only if the fragment is already added.
     */
    override fun setBackground(background: Bitmap?) {
        Logger.logInfo(TAG, "enter HiAiMask setBackground")

        background?.also {
            backgroundBitmap = BitmapUtil.resizeDownBySideLength(it, screenWidth, screenHeight, false)
            if (isAdded) {
                setBackgroundBitmap(backgroundBitmap)
            }
        }
    }

    /**
     * Shows the bitmap in the background view and also hands it to the crop view as its drawable.
     */
    override fun setBackgroundBitmap(backgroundBitmap: Bitmap?) {
        Logger.logInfo(TAG, "setBackgroundBitmap")
        setBackgroundViewParam(backgroundBitmap)
        initializeCropView(backgroundBitmap)
    }

    /**
     * 识别选框或二维码
     */
    fun setImagePosition(images: Array<ImageItem>) {
        // Chooses how labels are described for accessibility: outside the package checked here,
        // each label is numbered by its position in images; inside it, codes and objects are
        // counted separately.
        val isHiTouchApp = isAppPackage(BaseAppUtil.getContext(), "com.huawei.hitouch")
        indexCode = 0
        indexObject = 0
        // Clearing mostTopRect lets the next showTip choose a fresh reference rect for the new
        // labels.
        mostTopRect = null
        clearOldLabel()
        images.forEachIndexed { index, item ->
            val rect = item.rect
            Logger.logInfo(TAG, "add one image: $rect")
            // A fresh LabelView is resolved from Koin for each item, with the activity as its
            // parameter.
            val labelView: LabelView = get {
                parametersOf(activity)
            }
            val labelSize = activity?.resources?.getDimensionPixelSize(R.dimen.label_size_dp) ?: 0
            val params = RelativeLayout.LayoutParams(labelSize, labelSize)
            // Centres the square label on the item's rect; for a centre of (300, 500) and a 48 px
            // label, marginStart is 276 and topMargin is 476.
            params.marginStart = rect.centerX() - labelSize / HALF_VALUE // 是相对父布局左侧的Start
            params.topMargin = rect.centerY() - labelSize / HALF_VALUE // 是相对父布局顶部的Top
            // The item is stored as the tag so the click handler can find which item was tapped.
            labelView.tag = item
            if (!isHiTouchApp) {
                // 如果不是HiTouch.apk 维持不变
                labelView.contentDescription = getObjectContentDescription(index)
            } else {
                setLabelViewContentForHiTouch(item, labelView)
            }
            // The whole images array goes to the listener so reporting can count the kinds of
            // results.
            setLabelViewClickListener(labelView, images)
            ocrSelectContent?.addView(labelView, params)
            itemLabels[item] = labelView
            labelView.appear()
        }
    }

    /**
     * Codes and objects are numbered separately; items [code, object, code] get code 1, object 1,
     * code 2.
     */
    private fun setLabelViewContentForHiTouch(item: ImageItem, labelView: LabelView) {
        if (item.isQrCode) {
            labelView.contentDescription = getCodeContentDescription(indexCode)
            indexCode++
        } else {
            labelView.contentDescription = getObjectContentDescription(indexObject)
            indexObject++
        }
    }

    /**
     * The 0-based index is shown 1-based and also used as the plural quantity; a null activity
     * gives an empty format string.
     */
    private fun getObjectContentDescription(index: Int): String {
        return String.format(
            Locale.ROOT,
            activity?.resources?.getQuantityString(R.plurals.object_xth_object, index + INDEX_START) ?: "",
            index + INDEX_START
        )
    }

    /**
     * Same 1-based numbering as object labels, read from the code string resource.
     */
    private fun getCodeContentDescription(index: Int): String {
        return String.format(
            Locale.ROOT,
            activity?.resources?.getString(R.string.object_xth_code, index + INDEX_START) ?: "",
            index + INDEX_START
        )
    }

    /**
     * Refreshes the accessibility state of every label so only the given one is announced as
     * selected.
     */
    private fun refreshLabelViewDescription(labelView: LabelView) {
        for (entry in itemLabels) {
            refreshLabelViewDescription(entry.value, entry.value == labelView)
        }
    }

    /**
     * Installs a new delegate, replacing any earlier one: the selected label reports selected and
     * not checkable, all others report checkable but unchecked.
     */
    private fun refreshLabelViewDescription(labelView: LabelView, selected: Boolean) {
        labelView.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isSelected = selected
                info.isCheckable = !selected
                info.isChecked = false
            }
        })
    }

    /**
     * Children are collected first and removed afterwards so removal does not shift indices during
     * the loop; only LabelView children go, other children of ocrSelectContent stay.
     */
    private fun clearOldLabel() {
        itemLabels.clear()
        val labelList = mutableListOf<LabelView>()
        ocrSelectContent?.childCount?.let {
            for (i in 0 until it) {
                (ocrSelectContent?.getChildAt(i) as? LabelView)?.also { labelView ->
                    labelList.add(labelView)
                }
            }
        }
        labelList.forEach { labelView ->
            ocrSelectContent?.removeView(labelView)
        }
    }

    /**
     * Tap order: deactivate every label (which hides the tip unless it is a preload tip), activate
     * this one, refresh descriptions, then notify the listener and report.
     */
    private fun setLabelViewClickListener(labelView: LabelView, images: Array<ImageItem>) {
        labelView.setOnClickListener(object : SingleTapClickListener() {
            override fun onSingleTap() {
                deactivateAllLabels(false)
                labelView.activate()

                refreshLabelViewDescription(labelView)
                if (labelView.tag is ImageItem) {
                    // 激活自己时展示对应的卡片
                    val item = labelView.tag as ImageItem
                    imageSelectListener?.onImageSelect(item)
                    reportBigData(item, images)
                }
            }
        })
    }

    fun isTipsShown(): Boolean {
        return tipLayout?.visibility == View.VISIBLE
    }

    /**
     * True as soon as any label is visible; false for an empty map.
     */
    fun isLabelHasShown(): Boolean {
        for (entry in itemLabels) {
            if (entry.value.visibility == View.VISIBLE) {
                return true
            }
        }
        return false
    }

    /**
     * Matches by rect equality, not item identity, and requires that label to be visible.
     */
    fun isLabelShown(target: ImageItem): Boolean {
        for (entry in itemLabels) {
            if (entry.key.rect == target.rect && entry.value.visibility == View.VISIBLE) {
                return true
            }
        }
        return false
    }

    /**
     * Every label whose rect equals the target's is activated and marked selected; all others are
     * marked unselected, then the tip logic runs.
     */
    fun activateLabel(target: ImageItem) {
        deactivateAllLabels(false)
        for (entry in itemLabels) {
            if (entry.key.rect == target.rect) {
                // Records the matching item's second category under "result" for reporting.
                BasicReporter.putStringValue("result", entry.key.secondCategory)
                entry.value.activate()
                refreshLabelViewDescription(entry.value, true)
            } else {
                refreshLabelViewDescription(entry.value, false)
            }
        }

        showTip(target)
    }

    /**
     * @param wholeUnconditionallyRefreshTalkBack 是否无条件刷新全部选框对应的无障碍内容
     */
    fun deactivateAllLabels(wholeUnconditionallyRefreshTalkBack: Boolean) {
        // Every label is deactivated; descriptions are only refreshed when the caller asks,
        // because tap handlers refresh them right after.
        for (item in itemLabels) {
            item.value.deactivate()
            if (wholeUnconditionallyRefreshTalkBack) {
                refreshLabelViewDescription(item.value, false)
            }
        }
        // 如果已经有tip正在展示，且tip的tag内容表明，这个tip是跨应用识别的情况（isPreload），就不更改它为INVISIBLE
        if (tipLayout?.visibility == View.VISIBLE && tipLayout?.tag is String && (tipLayout?.tag as String).equals("isPreload")) {
            Logger.logDebug(TAG, "tip is VISIBLE now and tip.tag equals isPreload, so reject set tip to INVISIBLE.")
            tipLayout?.tag = ""
        } else {
            Logger.logDebug(TAG, "deactivateAllLabels tip set INVISIBLE.")
            tipLayout?.visibility = View.INVISIBLE
        }
    }

    /**
     * Does nothing when tips were disabled in initTip, since tipLayout is then null.
     */
    fun setTipsShow(isShow: Boolean) {
        if (isShow) {
            tipLayout?.visibility = View.VISIBLE
        } else {
            tipLayout?.visibility = View.INVISIBLE
        }
    }

    /**
     * Every label with the target's rect disappears and is also announced as unselected.
     */
    fun hideLabel(target: ImageItem) {
        for (item in itemLabels) {
            if (item.key.rect == target.rect) {
                item.value.disappear()
                refreshLabelViewDescription(item.value, false)
            }
        }
    }

    /**
     * Only makes matching labels reappear; their selection and accessibility state stay as they
     * were.
     */
    fun showLabel(target: ImageItem) {
        for (item in itemLabels) {
            if (item.key.rect == target.rect) {
                item.value.appear()
            }
        }
    }

    override suspend fun enterMask() {
        // 仅在来自TV时执行进入动画
        if (isFromTV()) {
            Logger.logInfo(TAG, "enterMask, isAdded: $isAdded, $this")
            // Waits briefly for the fragment to be added but continues even after the wait times
            // out.
            waitFragmentToAdd()
            val view = maskContainer ?: return
            val height = backgroundBitmap?.height ?: 0
            val startY = view.y
            Logger.logInfo(TAG, "startY is ${view.y}")
            // End position lifts the container by a share of the bitmap height; a 2000 px bitmap
            // gives -1200, or -500 on an expanded foldable.
            val endY = -(height
                * (if (ScreenUtil.isFlexibleScreen() && BaseAppUtil.isFoldExpand(activity)) {
                MOVE_COEFFICIENT_FOLD_EXPAND
            } else {
                MOVE_COEFFICIENT_NORMAL_CASE
            }))
            // Skips the animation when startY minus endY is below 1e-6, that is when the container
            // already sits at or above the target.
            if ((startY - endY) < 1e-6f) {
                Logger.logInfo(TAG, "return as start and end are equal")
                return
            }

            // With the navigation bar shown, the container moves a further navigationBarHeight up.
            val animate = ObjectAnimator.ofFloat(
                view, "y",
                startY,
                if (ScreenUtil.isNavigationBarShown()) {
                    endY - navigationBarHeight
                } else {
                    endY
                }
            )

            val enterSet = AnimatorSet().apply {
                play(animate)
                duration = ENTER_ANIMATION_DURATION_LESS
            }
            // The set lasts ENTER_ANIMATION_DURATION_LESS (60 ms), and twice that, 120 ms, is
            // passed to syncStartAnimator.
            enterSet.syncStartAnimator(ENTER_ANIMATION_DURATION_LESS * 2)
        }
        Logger.logInfo(TAG, "enterMask, $this")
    }

    /**
     * Checks isAdded up to MAX_TIME_FOR_WAIT_TO_ADD + 1 = 11 times, sleeping WAIT_INTERVAL (20 ms)
     * after each failed check, so it waits at most about 220 ms before logging a timeout.
     */
    private suspend fun waitFragmentToAdd() {
        repeat(MAX_TIME_FOR_WAIT_TO_ADD + 1) {
            if (isAdded) {
                return
            } else {
                delay(WAIT_INTERVAL)
            }
        }
        Logger.logWarn(TAG, "waitFragmentToAdd timeout")
    }

    /**
     * Exit has no animation; it only logs.
     */
    override suspend fun exitMask() {
        Logger.logInfo(TAG, "exitMask, $this")
    }

    private fun setBackgroundViewParam(background: Bitmap?) {
        // Empty bitmaps leave the current background untouched.
        if (BitmapUtil.isEmptyBitmap(background)) {
            return
        }
        Logger.logInfo(TAG, "setBackgroundBitmap bitmap: ${background?.width} * ${background?.height}")
        // Removes maskContent's dark background so the bitmap shows without that layer.
        maskContent?.background = null
        backgroundView?.setImageBitmap(background)
        backgroundView?.visibility = View.VISIBLE
    }

    /**
     * Configures the crop view with the image, mask colour, corner drawable and corner width; the
     * default rect and clip rect stay off until switchToRectSelect enables them.
     */
    private fun initializeCropView(background: Bitmap?) {
        if (activity == null) {
            return
        }
        cropImageView?.setDrawable(BitmapDrawable(activity.resources, background))
        cropImageView?.setCustomMaskColor(activity.getColor(R.color.select_rect_mask_bg_color))
        activity.getDrawable(R.drawable.ic_box_selection)?.also { drawable -> cropImageView?.setFloatCornerDrawable(drawable) }
        cropImageView?.setNeedToSetDefaultRect(false)
        cropImageView?.setShowClipRect(false)
        cropImageView?.setCornerWidth(activity.resources.getDimensionPixelSize(R.dimen.select_rect_corner_width))
    }

    /**
     * Each source check compares the "source_key" extra, which defaults to "NORMAL", with one
     * fixed value.
     */
    private fun isFromLongScreenShot(): Boolean {
        return IntentExtraUtils.getStringExtraOrDefault(activity?.intent, "source_key", "NORMAL") == "LONG_SCREEN_SHOT"
    }

    private fun isFromPhoto(): Boolean {
        return IntentExtraUtils.getStringExtraOrDefault(activity?.intent ?: Intent(), "source_key", "NORMAL") == "PHOTO"
    }

    private fun isFromTV(): Boolean {
        return IntentExtraUtils.getStringExtraOrDefault(activity?.intent ?: Intent(), "source_key", "NORMAL") == "TV"
    }

    private fun isFromBrowser(): Boolean {
        return IntentExtraUtils.getStringExtraOrDefault(activity?.intent ?: Intent(), "source_key", "NORMAL") == "browser"
    }

    /**
     * Clears the crop view's change mark so getRectMovingType reflects only later moves.
     */
    fun resetRectMovingType() {
        cropImageView?.clearChangeMark()
    }

    /**
     * Empty string when the crop view is absent.
     */
    fun getRectMovingType(): String {
        return cropImageView?.rectMovingType ?: ""
    }

    /**
     * Replaces the label layer with the crop view and gives it a minimum corner width and an extra
     * bottom bound.
     */
    fun switchToRectSelect(rectOriginal: Rect, minWidth: Int, bottom: Int) {
        Logger.logInfo(TAG, "switchToRectSelect minWidth: $minWidth, bottom: $bottom")
        ocrSelectContent?.visibility = View.GONE
        cropImageView?.visibility = View.VISIBLE
        cropImageView?.setShowClipRect(true)
        cropImageView?.setFloatCornerRectMinWidth(minWidth)
        cropImageView?.setRectBottomExtraBound(bottom)
        // An empty rect leaves the crop rect unchanged and skips the redraw.
        if (!rectOriginal.isEmpty) {
            // A side below minWidth is grown around the same centre; with minWidth 100, a 40x200
            // rect centred at (50, 300) becomes 100x200 centred there.
            if (rectOriginal.width() < minWidth || rectOriginal.height() < minWidth) {
                val newWidth = if (rectOriginal.width() < minWidth) {
                    minWidth
                } else {
                    rectOriginal.width()
                }
                val newHeight = if (rectOriginal.height() < minWidth) {
                    minWidth
                } else {
                    rectOriginal.height()
                }
                // 宽或高不满足最小要求时，需要对其进行补偿
                val expandRect =
                    BaseAppUtil.getRectByCenter(Point(rectOriginal.centerX(), rectOriginal.centerY()), newWidth, newHeight)
                Logger.logInfo(TAG, "switchToRectSelect expand rect $rectOriginal to $expandRect")
                cropImageView?.setCropRect(expandRect)
            } else {
                cropImageView?.setCropRect(rectOriginal)
            }

            cropImageView?.invalidate()
        }
    }

    fun getMaskSelectView(): ImageMaskView? {
        return maskSelectView
    }

    /**
     * Margin methods pass maskContent to the behavior; they do nothing if either is missing.
     */
    fun setSelectViewBottomMargin(margin: Int) {
        Logger.logInfo(TAG, "setSelectViewBottomMargin: $margin")
        maskContent?.let {
            maskBehavior?.updateBottomMargin(margin, it)
        }
    }

    fun updateSelectViewSafeMargin(margin: Int) {
        maskContent?.let {
            maskBehavior?.updateSafeMarginEdge(margin, it)
        }
    }

    fun updateSelectViewVerticalShift(margin: Int) {
        maskContent?.let {
            maskBehavior?.updateMarginWithVerticalShift(margin, it)
        }
    }

    /**
     * Both containers are emptied and hidden first, so an EmptyExtraInfoViewHolder leaves nothing
     * shown.
     */
    fun updateExtraInfo(extraInfo: SheetContentLaterExtraInfo, extraInfoViewHolder: ExtraInfoViewHolder) {
        frontExtraInfoContainer?.visibility = View.GONE
        frontExtraInfoContainer?.removeAllViews()
        backExtraInfoContainer?.visibility = View.GONE
        backExtraInfoContainer?.removeAllViews()
        if (extraInfoViewHolder !is EmptyExtraInfoViewHolder) {
            addViewToContainer(extraInfoViewHolder, extraInfo)
        }
    }

    /**
     * Data is bound before getView, and a null view leaves both containers hidden.
     */
    private fun addViewToContainer(holder: ExtraInfoViewHolder, info: SheetContentLaterExtraInfo) {
        holder.bindData(info)
        holder.getView()?.let { view ->
            // 根据展示位置选择卡片前方或后方的容器
            val container = if (holder.isFrontOfSheetDisplay()) {
                frontExtraInfoContainer
            } else {
                backExtraInfoContainer
            }
            container?.addView(view)
            container?.visibility = View.VISIBLE
        }
    }

    fun getMaskBottomMargin(): Int {
        return maskBottomMargin
    }

    /**
     * Registered with maskBehavior in init; only the bottom margin is kept.
     */
    private fun onMaskCoordinateMove(bottomMargin: Int, needRefreshStatus: Boolean) {
        maskBottomMargin = bottomMargin
    }

    /**
     * Reports a label tap: the label count, whether any result has a second category other than
     * image, empty, qrcode or object, and the tapped item's category.
     */
    private fun reportBigData(item: ImageItem, items: Array<ImageItem>) {
        // 根据results筛选出非 图片主体 的结果
        val filteredItems = items.filter { imageItem ->
            imageItem.secondCategory != "image" && imageItem.secondCategory != "" && imageItem.secondCategory != "qrcode" &&
                imageItem.secondCategory != "object"
        }.toTypedArray()

        // 判断是否含有非 图片主体 的结果
        val hasCategory = filteredItems.isNotEmpty()
        HiTouchCommonReportToBigData.setStateChangeToShopping(SHOPPING_TO_SHOPPING)
        BasicReporter.putStringValue(
            "result",
            item.secondCategory
        )
        bigDataReporter.reportClickImageLabel(
            itemLabels.size,
            hasCategory,
            item.secondCategory
        )
        HiTouchCommonReportToBigData.setTriggerByClickLabel(true)
    }

    /**
     * Clamps the tip's left edge to keep MARGIN_SCREEN_DP from each screen edge; at density 3 the
     * margin is 18 px, so on a 1080 px screen a 400 px tip at x 800 moves to 662.
     */
    private fun getTipX(tip: HwBubbleLayout, x: Float): Float {
        /**
         * xml坐标、屏幕坐标用的都是 px
         * width、left等是 px
         * 在xml中dp是单位
         */
        val screenWidth = ScreenUtil.getDisplayWidth(BaseAppUtil.getContext())
        // A tip wider than the display cannot fit either way, so the raw x is used.
        if (tip.width > screenWidth) { // tip的宽度可能大于可展示的窗口范围
            return x
        }
        val displayMetrics = BaseAppUtil.getContext().resources.displayMetrics
        val halfScreenMarginSize = MARGIN_SCREEN_DP * displayMetrics.density
        val correctX = if (x - halfScreenMarginSize < 0) {
            halfScreenMarginSize
        } else if (x + tip.width + halfScreenMarginSize - screenWidth > 0) {
            screenWidth - tip.width - halfScreenMarginSize
        } else {
            Logger.logDebug(TAG, "correctX is position.")
            x
        }
        return correctX
    }

    /**
     * Arrow offset from the tip's left edge so it points at mostTopRect's centre; gap is (2 -
     * √2)·2·radius, 23 px for radius 20, so centre 600, tipX 400 and a 24 px arrow give 600 - 400
     * - 35 = 165.
     */
    private fun getArrowPosition(tip: HwBubbleLayout, correctX: Float): Float {
        val radius = tip.bubbleRadius
        val gap = (((BUBBLE_ARROW_POSITION_CALCULATION.toDouble() - sqrt(2.0)) * BUBBLE_ARROW_POSITION_CALCULATION * radius).toInt())
        val arrowHalfWidth =
            (BaseAppUtil.getContext().resources.getDimension(R.dimen.tips_bubble_arrow_width) / HALF_VALUE).toInt()
        return (mostTopRect?.centerX() ?: 0) - correctX - (gap + arrowHalfWidth)
    }

    // 等待 tip 布局完成后再计算位置并展示
    private fun postToShowTip(tipLayout: RelativeLayout, target: ImageItem) {
        // Re-posts itself until the layout has a non-zero width or height, because position maths
        // needs the measured size.
        tipLayout.post {
            if (tipLayout.width == 0 && tipLayout.height == 0) {
                // 尚未完成布局，重新投递
                postToShowTip(tipLayout, target)
            } else {
                // Centres the tip horizontally over mostTopRect and places its bottom edge at that
                // rect's centre Y.
                val x = ((mostTopRect?.centerX() ?: 0) - tipLayout.width / 2).toFloat()
                tip?.let {
                    val tipX = getTipX(it, x)
                    tipLayout.x = tipX
                    tipLayout.y = ((mostTopRect?.centerY() ?: 0) - tipLayout.height).toFloat()
                    // 修正箭头位置
                    it.setArrowPosition(getArrowPosition(it, tipX).toInt())
                }

                // The tip appears only with more than one label, a chosen reference rect and at
                // least one visible label, and only while the counter allows; each show increments
                // the counter.
                if (itemLabels.keys.size > 1 && mostTopRect != null && isLabelHasShown()) {
                    // 多框识别时，只有在 mostTopRect 成功获取到 才显示 TIP
                    if (labelTipShowNumPreference.canShowTips()) {
                        tipLayout.visibility = View.VISIBLE
                        if (target.isPreload) {
                            Logger.logDebug(TAG, "isPreload is true, then set tip.tag = 'isPreload'.")
                            // Marks the tip so the next deactivateAllLabels keeps it visible once.
                            tipLayout.tag = "isPreload"
                        }
                        labelTipShowNumPreference.incrementTipsCount()
                    }
                }
            }
        }
    }

    /**
     * Rect the tip points at; null until showTip finds another label, cleared by setImagePosition.
     */
    private var mostTopRect: Rect? = null

    private fun showTip(target: ImageItem) {
        Logger.logInfo(TAG, "showTip $target")
        // mostTopRect is cleared only when setImagePosition sets new labels, so only the first call
        // after that picks a reference rect and posts the tip. Every later call returns here, and
        // the tip keeps pointing at that rect.
        if (mostTopRect != null) {
            return
        }
        // Picks the item with the smallest centre Y among those whose rect differs from the
        // target; ties keep the first found, and a lone target leaves mostTopRect null, so the tip
        // is posted but never shown.
        itemLabels.keys.forEach {
            if (it.rect.centerY() < (mostTopRect?.centerY() ?: Int.MAX_VALUE) && target.rect != it.rect) {
                mostTopRect = it.rect
            }
        }
        tipLayout?.let {
            postToShowTip(it, target)
        }
    }

    /**
     * Called with the item whose label was tapped.
     */
    interface OnImageSelectListener {
        fun onImageSelect(target: ImageItem)
    }

    /**
     * Start is sent when a rectangle drag begins; end carries a copy of the final rect and is
     * skipped when it is empty.
     */
    interface OnRectSelectListener {
        fun onRectSelectStart()

        fun onRectSelectEnd(selectRect: Rect)
    }

    /**
     * Timing, layout and reporting values used above; durations are in milliseconds and
     * MARGIN_SCREEN_DP is in dp.
     */
    companion object {
        private const val BUBBLE_ARROW_POSITION_CALCULATION = 2
        private const val ENTER_ANIMATION_DURATION_LESS = 60L
        private const val EXIT_ANIMATION_DURATION = 300L
        private const val HALF_VALUE = 2
        private const val INDEX_START = 1
        private const val MARGIN_SCREEN_DP = 6
        private const val MAX_TIME_FOR_WAIT_TO_ADD = 10
        private const val MOVE_COEFFICIENT_FOLD_EXPAND = 0.25f
        private const val MOVE_COEFFICIENT_NORMAL_CASE = 0.6f
        private const val SHOPPING_TO_SHOPPING = 1
        private const val TAG = "HiAiMaskViewImpl"
        private const val WAIT_INTERVAL = 20L
    }
}
