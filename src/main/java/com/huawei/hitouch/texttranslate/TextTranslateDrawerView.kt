/*
 * Builds and drives a bottom-sheet drawer in an activity that hosts a text-translation fragment.
 * initDrawerContent adds the fragment and links its presenter to the sheet through a
 * SheetController. It then installs touch and click listeners and a behavior callback, and starts
 * a coroutine that sizes the sheet and moves it to the middle state. While the sheet slides or its
 * parent resizes, the callback works out the height left for content below the title and pushes it
 * to the fragment view. State changes go to the presenter on close and to a reporter that
 * remembers the previous state.
 */
package com.huawei.hitouch.texttranslate

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.SheetController
import com.huawei.hitouch.sheetuikit.SubBottomSheetCreator
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetControllablePresenter
import com.huawei.hitouch.sheetuikit.getKoinScope
import com.huawei.hitouch.texttranslate.eink.GlobalTextTranslateFragment
import com.huawei.hitouch.texttranslate.reporter.TextTranslateBigDataReporter
import com.huawei.hitouch.texttranslate.sheetuikit.BaseTextTranslateFragment
import com.huawei.hitouch.texttranslate.sheetuikit.TextTranslateFragment
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.BlurUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior
import com.huawei.scanner.drawerlayoutmodule.refreshArrowState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * View side of the drawer contract; the presenter is linked in both directions through
 * attachPresenter.
 */
class TextTranslateDrawerView(val activity: FragmentActivity) : TextTranslateDrawerContact.View, KoinComponent {
    /**
     * Looked up for the first time from init, so the activity's layout must already be set when
     * this object is constructed, or the lookup finds nothing.
     */
    private val coordinatorLayout by lazy { activity.findViewById<View?>(R.id.coordinatorLayout) }

    private val bottomSheet by lazy { activity.findViewById<View>(R.id.bottom_sheet) }

    private val bottomSheetBehavior by lazy { HwBottomSheetBehavior.from(bottomSheet) }

    private val hiVoiceView by lazy { activity.findViewById<ImageView>(R.id.hivoice) }

    private val titleView by lazy { activity.findViewById<TextView>(R.id.emotion_title) }

    private val closeView by lazy { activity.findViewById<View>(R.id.close_btn) }

    private val arrowView by lazy { activity.findViewById<ImageView>(R.id.shopping_arrow) }

    private val arrowBar by lazy { activity.findViewById<View>(R.id.tablet) }

    private val bottomSheetTitleBar by lazy { activity.findViewById<View>(R.id.tablet_bar_content_container) }

    private val innerSheetContainer by lazy { activity.findViewById<FrameLayout>(R.id.inner_sheet_container) }

    /**
     * Half the screen height, computed once; for a 2400 px screen this is 1200.
     */
    private val defaultCenterStateHeight by lazy { (ScreenUtil.getScreenHeight(activity) * DEFAULT_SHEET_CENTER_STATE_RATIO).toInt() }

    /**
     * Two thirds of the screen height, computed once; for a 2400 px screen this is 1600.
     */
    private val maxCenterStateHeight by lazy { (ScreenUtil.getScreenHeight(activity) * MAX_SHEET_CENTER_STATE_RATIO).toInt() }

    /**
     * Extra height is added only for the exact font scales 1.75, 2.0 and 3.2; any other scale, or
     * a null configuration, adds 0 to the base title height. The value is cached, so a later
     * font-scale change is not reflected in this object.
     */
    private val titleHeight by lazy {
        var textSizeHeight = 0
        when (activity.resources?.configuration?.fontScale) {
            1.75f -> {
                textSizeHeight = BaseAppUtil.getAppContext().resources.getDimensionPixelSize(com.huawei.hitouch.sheetuikit.R.dimen.ui_12_dp)
            }
            2.0f -> {
                textSizeHeight = BaseAppUtil.getAppContext().resources.getDimensionPixelSize(com.huawei.hitouch.sheetuikit.R.dimen.ui_20_dp)
            }

            3.2f -> {
                textSizeHeight = BaseAppUtil.getAppContext().resources.getDimensionPixelSize(com.huawei.hitouch.sheetuikit.R.dimen.ui_36_dp)
            }
        }
        textSizeHeight + BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.bottom_sheet_title_height)
    }

    private val activityScope by lazy { activity.getKoinScope() }

    private val footActivity: TextTranslateFragment by lazy { fragment as TextTranslateFragment }

    private var drawerPresenter: TextTranslateDrawerContact.Presenter? = null

    /**
     * Evaluated at construction and forces the lazy scope lookup; when the scope is null the
     * reporter is null and every report call below is skipped.
     */
    private val textTranslateBigDataReporter = activityScope?.get<TextTranslateBigDataReporter>()

    /**
     * Sent as the previous state in the first report, before any real state change has been seen.
     */
    private var oldState: Int = 5

    /**
     * Set for both fragment kinds in initDrawerContent, while textFragment is set only in the
     * non-e-ink branch.
     */
    internal var textTranslateView: TextTranslateContract.View? = null

    private var textFragment: TextTranslateContract.View? = null

    /**
     * Set by touches on the arrow bar or title bar and cleared on every state except 1;
     * canSheetMove reads it only in the full state.
     */
    internal var isDragOnBottomSheetTitleBar = false

    internal val behavior: HwBottomSheetBehavior
        get() = bottomSheetBehavior

    internal val fragment: TextTranslateContract.View?
        get() = textFragment

    companion object {
        private const val TAG = "TextTranslateDrawerView"

        private const val CENTER_HEIGHT = 1000

        /**
         * Milliseconds the config coroutine waits before moving the sheet to the middle state.
         */
        private const val DELAY_SHOW_SHEET_TIME = 100L

        // 算法:屏幕2/3处作为最大的半屏高度
        private const val MAX_SHEET_CENTER_STATE_RATIO = 2.0F / 3.0F

        // 算法:屏幕1/2处作为半屏高度
        private const val DEFAULT_SHEET_CENTER_STATE_RATIO = 1.0F / 2.0F
    }

    /**
     * Runs at construction, before any presenter or content is attached.
     */
    init {
        adaptViewWhenScreenChange()
    }

    /**
     * Clamps the half-expanded height between the two screen ratios. Example with a 2400 px screen
     * and a 150 px title: content 500 gives 650, so 1200 is used; content 1200 gives 1350, which
     * is used as is; content 1600 gives 1750, so 1600 is used. Called by the fragment through
     * setOuterSheetAutoAdaptFunction.
     */
    private fun adapterSheetByInnerContent(contentHeight: Int) {
        val titleAndContentHeight: Int = titleHeight + contentHeight
        if (titleAndContentHeight < defaultCenterStateHeight) {
            // 译文高度<半屏高度, 采用默认半屏高度
            bottomSheetBehavior.halfExpandedHeight = defaultCenterStateHeight
        } else if (titleAndContentHeight < maxCenterStateHeight) {
            // 半屏高度<译文高度<半屏最大高度, 采用译文高度适配高度
            bottomSheetBehavior.halfExpandedHeight = titleAndContentHeight
        } else {
            // 译文高度>半屏最大高度, 采用半屏最大高度
            bottomSheetBehavior.halfExpandedHeight = maxCenterStateHeight
        }
    }

    private fun attachActionForUi() {
        // The listeners return false, so the touch is not consumed and still reaches normal drag
        // handling; they only record where the drag began.
        arrowBar.setOnTouchListener { _, _ ->
            Logger.logInfo(TAG, "arrowBar onTouchDown")
            isDragOnBottomSheetTitleBar = true
            false
        }
        bottomSheetTitleBar.setOnTouchListener { _, _ ->
            Logger.logInfo(TAG, "bottomSheetTitleBar onTouchDown")
            isDragOnBottomSheetTitleBar = true
            false
        }
        arrowView.setOnClickListener {
            Logger.logInfo(TAG, "onClickArrow")
            // 中间态
            bottomSheetBehavior.state = 4
        }
        closeView.setOnClickListener {
            Logger.logInfo(TAG, "closeView")
            // 关闭态
            bottomSheetBehavior.state = 6
        }
        // Attached here so the callback exists before the config coroutine changes the state.
        attachCallbackForBottomSheetBehavior()
    }

    /**
     * 译文部分是否可以收放bottomSheet, 取决于译文代码内容和拖拽位置
     */
    private fun canSheetMove(): Boolean {
        // While no content view is attached, every check is false, so the sheet cannot be dragged.
        val isScrollValid = textTranslateView?.isContentValidForScroll() ?: false
        val isScrollFirst = textTranslateView?.isContentNeedScrollFirst() ?: false
        val isCanDragInFullState = textTranslateView?.canBottomSheetTitleAreaDrag() ?: false
        // 3: 全屏态
        return if (bottomSheetBehavior.state == 3) {
            // In the full state the content must also not need to scroll first, unless the drag
            // began on the title bar and the content allows dragging from that area; in other
            // states scroll validity alone decides.
            isScrollValid && (!isScrollFirst || (isDragOnBottomSheetTitleBar && isCanDragInFullState))
        } else {
            isScrollValid
        }
    }

    private fun attachCallbackForBottomSheetBehavior() {
        // Passed as a function reference, so the behavior can re-evaluate the current state each
        // time it asks instead of reading a fixed value.
        bottomSheetBehavior.setCanDragSupplier(::canSheetMove)
        bottomSheetBehavior.addBottomSheetCallback(object : HwBottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                Logger.logInfo(TAG, "onStateChanged:$newState")
                // 6: 关闭态
                if (newState == 6) {
                    // Closing by tap, by performClose or by dragging all reach the presenter
                    // through this one path.
                    drawerPresenter?.close()
                }
                refreshArrowedState(newState)
                // 1: 拖拽中
                if (newState != 1) {
                    isDragOnBottomSheetTitleBar = false
                }
                reportTextTranslateDrawerChange(newState)
            }

            override fun onStateChangedAfterDrag(newState: Int) {
            }

            // A parent resize changes only the full-state container height; the other two are
            // refreshed on slide.
            override fun onParentHeightChanged(bottomSheet: View, parentHeight: Int) {
                Logger.logInfo(TAG, "onContentFullHeightChanged:$parentHeight")
                updateContainerFullShowHeight(parentHeight)
            }

            // Every slide step recomputes all three content heights from the parent height and the
            // sheet's live position.
            override fun onSlide(bottomSheet: View, slideOffset: Float, parentHeight: Int) {
                Logger.logInfo(TAG, "onSlide:$slideOffset parentHeight:$parentHeight")
                updateContainerFullShowHeight(parentHeight)
                updateContainerCenterShowHeight(parentHeight)
                updateContainerCurrentHeight(bottomSheet, parentHeight)
            }
        })
    }

    /**
     * Runs on the main thread in the activity's lifecycle scope, so it is cancelled if the
     * activity is destroyed during the delay. The status bar height set here is later used by
     * updateContainerFullShowHeight.
     */
    private fun initBottomSheetBehaviorConfig(): Job =
            activity.lifecycleScope.launch(Dispatchers.Main) {
                bottomSheetBehavior.fullStateTopOffset = ScreenUtil.getStatusBarHeight(activity)
                bottomSheetBehavior.halfExpandedHeight = defaultCenterStateHeight
                textFragment?.let {
                    // Only the non-e-ink fragment sets textFragment, so the bottom and peek
                    // heights are set only for it; for example a 150 px title and a 300 px
                    // fragment height give 450 for both.
                    val originBottomStateHeight = it.getBottomStateHeight()
                    bottomSheetBehavior.bottomStateHeight = titleHeight + originBottomStateHeight
                    bottomSheetBehavior.peekHeight = originBottomStateHeight + titleHeight
                }
                // 延迟后再将Sheet设置为中间态
                delay(DELAY_SHOW_SHEET_TIME)
                // This state change goes through the callback, which reports it and refreshes the
                // arrow.
                bottomSheetBehavior.state = 4
            }

    private fun refreshArrowedState(behaviorState: Int) {
        arrowView.refreshArrowState(behaviorState)
    }

    private fun reportTextTranslateDrawerChange(behaviorState: Int) {
        // The reporter gets the old and new states before oldState moves on; the first change to 4
        // is reported as 5 to 4, and the next as 4 to its new state.
        textTranslateBigDataReporter?.bottomSheetOldStatus = oldState
        textTranslateBigDataReporter?.bottomSheetNewStatus = behaviorState
        textTranslateBigDataReporter?.setOperationType(oldState, behaviorState)
        textTranslateBigDataReporter?.reportSlidePanel()
        oldState = behaviorState
    }

    private fun updateContainerCenterShowHeight(parentHeight: Int) {
        // Height left for content in the middle state; parent 2400, half-expanded offset 1200 and
        // title 150 give 1050.
        val centerShowContainerHeight = parentHeight - bottomSheetBehavior.halfExpandedOffset - titleHeight
        textTranslateView?.onContentCenterHeightChanged(centerShowContainerHeight)
    }

    private fun updateContainerCurrentHeight(bottomSheet: View, parentHeight: Int) {
        // Uses the sheet's current top, so it tracks the drag; parent 2400, top 900 and title 150
        // give 1350.
        val containerCurrentHeight = parentHeight - bottomSheet.top - titleHeight
        textTranslateView?.onContentCurrentHeightChanged(containerCurrentHeight)
    }

    private fun updateContainerFullShowHeight(parentHeight: Int) {
        // Parent height minus the status-bar top offset and the title; 2400 - 80 - 150 gives 2170.
        // Reassigning layoutParams makes the container relayout at this height before the content
        // is told.
        val fullShowContainerHeight = parentHeight - bottomSheetBehavior.fullStateTopOffset - titleHeight
        val layoutParams = innerSheetContainer.layoutParams
        layoutParams.height = fullShowContainerHeight
        innerSheetContainer.layoutParams = layoutParams
        Logger.logInfo(TAG, "fullShowContainerHeight: $fullShowContainerHeight")
        textTranslateView?.onContentFullHeightChanged(fullShowContainerHeight)
    }

    override fun adaptViewWhenScreenChange() {
        ScreenUtil.updateViewColumnWidth(coordinatorLayout, activity, 0)
    }

    override fun attachPresenter(presenter: TextTranslateDrawerContact.Presenter) {
        drawerPresenter = presenter
        // Links the presenter back to this view right after storing it.
        drawerPresenter?.attacheView(this)
    }

    override fun getDrawerContentView(): TextTranslateContract.View? = textTranslateView

    /**
     * commitNow adds the fragment synchronously, so its presenter and content callbacks exist
     * before they are used below. The e-ink check picks which fragment Koin provides.
     */
    override fun initDrawerContent() {
        val supportFragmentManager = activity.supportFragmentManager
        val ft = supportFragmentManager.beginTransaction()
        val fragment: BaseTextTranslateFragment
        if (ProductUtils.isEinkScreen()) {
            fragment = get<GlobalTextTranslateFragment>()
            with(ft) {
                add(R.id.inner_sheet_container, fragment)
                setPrimaryNavigationFragment(fragment)
                commitNow()
            }
        } else {
            fragment = get<TextTranslateFragment>()
            with(ft) {
                add(R.id.inner_sheet_container, fragment)
                setPrimaryNavigationFragment(fragment)
                commitNow()
            }
            textFragment = fragment
        }
        textTranslateView = fragment
        val presenter: InnerSheetContentContract.Presenter? = fragment.getPresenter()
        // Only a SheetControllablePresenter gets a controller. Of its methods, only the state
        // query and the full and center moves act on the sheet; the rest do nothing or return 0,
        // false or null.
        if (presenter is SheetControllablePresenter) {
            presenter.setSheetController(object : SheetController {
                override fun getSheetCurrentState(): Int {
                    return bottomSheetBehavior.state
                }


                override fun onContentResultShow() {}

                override fun setSubSheetToShow(
                    subBottomSheetCreator: SubBottomSheetCreator,
                    needDelay: Boolean,
                ) {
                }

                override fun setSubSheetToHide() {}

                override fun setSelectorToHide() {}

                override fun setSelectorToShow() {}

                override fun isSelectorShown(): Boolean? = null

                override fun setSheetToHide(hideAction: (() -> Unit)?) {}

                override fun setSheetToBottom(needTempHide: Boolean) {}

                override fun setSheetToFull() {
                    // 全屏态
                    bottomSheetBehavior.state = 3
                }

                override fun setSheetToCenter() {
                    // 中间态
                    bottomSheetBehavior.state = 4
                }

                override fun setSheetCenterStateHeight(centerShowHeight: Int) {}

                override fun setSheetPanelToTargetHeight(targetHeight: Int) {}

                override fun getDefaultHeight(): Int {
                    return 0
                }

                override fun getSheetWidth(): Int {
                    return 0
                }

                override fun getTitleMeasuredHeight(): Int {
                    return 0
                }

                override fun isRegionSelectable(): Boolean {
                    return false
                }
            })
        }
        // Lets the content resize the half-expanded height through adapterSheetByInnerContent when
        // its own height changes.
        textTranslateView?.setOuterSheetAutoAdaptFunction(::adapterSheetByInnerContent)
        attachActionForUi()
        // Started last, after the fragment, listeners and callback are in place.
        initBottomSheetBehaviorConfig()
    }

    override fun initDrawerTitle() {
        // Default icon; on e-ink screens it is replaced, resized to 24 dp and the sheet background
        // changed.
        hiVoiceView.setBackgroundResource(R.drawable.ic_text_translate)
        if (ProductUtils.isEinkScreen()) {
            hiVoiceView.setBackgroundResource(R.drawable.ic_app_translate)
            hiVoiceView.layoutParams.height = BaseAppUtil.dpToPx(24.0F)
            hiVoiceView.layoutParams.width = BaseAppUtil.dpToPx(24.0F)
            bottomSheet.setBackgroundResource(R.drawable.translate_harf_corners_bg)
        }
        hiVoiceView.visibility = View.VISIBLE
        titleView.visibility = View.VISIBLE
        closeView.visibility = View.VISIBLE
        titleView.text = BaseAppUtil.getAppContext().resources.getString(R.string.global_translate_title)
        titleView.setTextColor(activity.resources.getColor(com.huawei.hitouch.sheetuikit.R.color.common_title_color))
        BaseAppUtil.applyLargeFontSize(titleView, 16)
    }

    override fun performClose() {
        Logger.logInfo(TAG, "performClose")
        // Goes through the close button's click listener, so the sheet enters state 6 and the
        // presenter is closed by the callback.
        closeView?.performClick()
    }

    /**
     * 设置虚化背景
     */
    fun setBlurSheet() {
        // Does nothing when blur is not supported; otherwise the corner radius dimension is
        // converted from pixels to dp for the blur radius.
        val blurHelper = BlurUtil
        if (blurHelper.isBlurSupported) {
            val blurRadius = ScreenUtil.pxToDp(activity.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_xlarge).toFloat())
            val drawable = activity.getDrawable(R.drawable.sheet_shape_blur_bg)
            blurHelper.applyBlurBackground(activity, bottomSheet, blurRadius, drawable)
        }
    }
}
