/*
 * Builds and updates a row of tab icons in a bottom sheet header, plus a separate thumbnail
 * button, inside an activity whose layout contains sheet_header and tab_selector_container. The
 * adapter, presenter and blur manager all come from the Koin scope and any of them may be absent.
 * When that happens, counts fall back to zero and presenter calls are skipped.
 * createTabSelectorView must run first, since it adds ImageViews tagged with their adapter index.
 * initItems and setItemSelect later walk those children and rebuild each background by drawing the
 * adapter's tinted icon over a selected or blank bitmap. Clicks and accessibility focus changes
 * are passed back to the presenter, which is also told whether the selector is open.
 */
package com.huawei.hitouch.sheetuikit.tabselector

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.R
import com.huawei.hitouch.sheetuikit.blur.HeaderItemBlurViewManager
import com.huawei.hitouch.sheetuikit.reporter.ReportTriggerInfoHelper
import com.huawei.hitouch.sheetuikit.tabselector.widget.TabSelectorExpandableView
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.resource.applyRoundedOutline
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.commonutil.ResourceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * Every lazy property here is resolved on first access, so the activity's content view must be set
 * before any method of this class runs.
 */
class BottomSheetHeaderTabSelectorView(private val activity: Activity, private val scope: Scope) :
    TabSelectorContract.View, KoinComponent {
    /**
     * Resolved with getOrNull, so a scope without a presenter gives null, and every presenter call
     * below is then skipped.
     */
    private val presenter: TabSelectorPresenter? by lazy {
        scope.getOrNull(TabSelectorPresenter::class, null)
        { parametersOf(activity) }
    }

    private val sheetHeader: RelativeLayout by lazy {
        // Casting the findViewById result to a non-null RelativeLayout throws if the id is missing
        // from the layout.
        activity.findViewById(R.id.sheet_header) as RelativeLayout
    }

    private val tabSelector: LinearLayout by lazy {
        // Resolving this also resolves tabSelectorViewHolder, because the container is owned by
        // that expandable view.
        tabSelectorViewHolder.getTabSelectorContainer()
    }

    private val tabSelectorViewHolder: TabSelectorExpandableView by lazy {
        activity.findViewById(R.id.tab_selector_container) as TabSelectorExpandableView
    }

    private val thumbnailContainer: LinearLayout by lazy {
        tabSelectorViewHolder.getThumbnailContainer()
    }

    /**
     * Side length of each square item view, of blank backgrounds, and of the scaled thumbnail.
     */
    private val itemSize: Int by lazy { activity.resources.getDimensionPixelSize(R.dimen.sheet_header_item_size) }

    private val itemIconSize: Int by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.bottom_sheet_header_item_inner_icon_size)
    }

    private val itemShadowSize: Float by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.sheet_header_item_shadow_size).toFloat()
    }

    private val itemHorizontalMargin: Int by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.sheet_header_item_margin_horizontal)
    }

    private val whiteColorSelect: Int by lazy { activity.resources.getColor(R.color.sheet_header_icon_background_white) }

    private val whiteColorSelectNoBlur: Int by lazy { activity.resources.getColor(R.color.emui_card_bg) }

    private val tabSelectAdapter: TabSelectAdapter? by lazy {
        scope.getOrNull(TabSelectAdapter::class, null)
        { parametersOf(scope) }
    }

    /**
     * Unlike the lazy properties, this is resolved eagerly when the object is constructed.
     */
    private val headerItemBlurViewManager: HeaderItemBlurViewManager? =
        scope.getOrNull(HeaderItemBlurViewManager::class,null)
        { parametersOf(activity) }

    private fun createBackgroundBitmap(isSelected: Boolean): Bitmap {
        // 选中状态下为穿戴带选择标签的背景图片,未选中状态下为空白itemSize*itemSize的Bitmap
        if (!isSelected) {
            return Bitmap.createBitmap(itemSize, itemSize, Bitmap.Config.ARGB_8888)
        }
        val selectedBackgroundDrawable = if (BaseAppUtil.isDarkModeEnabled(activity)) {
            R.drawable.ic_chose_bg_dark
        } else {
            R.drawable.ic_chose_bg
        }
        // copy(..., true) gives a mutable bitmap that can be drawn on; if copy returns null, a
        // blank itemSize square is used instead.
        val backgroundBitmap = BitmapFactory.decodeResource(activity.resources, selectedBackgroundDrawable).copy(
            Bitmap.Config.ARGB_8888,
            true
        )
            ?: Bitmap.createBitmap(itemSize, itemSize, Bitmap.Config.ARGB_8888)
        val x = itemSize.toFloat()
        val y = itemSize.toFloat()
        val backgroundCanvas = getKoin().get<Canvas>(Canvas::class, null) { parametersOf(backgroundBitmap) }
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL_AND_STROKE
        // With the constants below, the alpha is 255 * 90 / 100 = 229 after integer division.
        paint.alpha = ALPHA_MAX * BLUR_ALPHA_PERCENT / ALPHA_TOTAL_PERCENT

        backgroundCanvas.drawBitmap(backgroundBitmap, x, y, paint)
        return backgroundBitmap
    }

    private fun createItemViewWithTag(index: Int): View {
        // Margins depend on the number of tabs shown, not on how many children end up in the row.
        val countForShowing = tabSelectAdapter?.getCountForShowing() ?: 0
        val item = ImageView(activity)
        val params = LinearLayout.LayoutParams(itemSize, itemSize)
        // With 3 shown tabs, index 0 gets only an end margin, index 1 gets both margins, and index
        // 2 gets only a start margin.
        if (index != 0) {
            params.marginStart = itemHorizontalMargin
        }
        if (index != countForShowing - 1) {
            params.marginEnd = itemHorizontalMargin
        }
        item.layoutParams = params
        // The tag is the adapter index, and the click handler, initItems and setItemSelect all
        // read it back.
        item.tag = index
        return item
    }

    private fun getItemBitmap(index: Int, isSelected: Boolean): Bitmap {
        val selectAdapterTmp = tabSelectAdapter
        // The icon is tinted through getTintColor; with no adapter, a blank transparent bitmap of
        // itemSize is used.
        val tabBitmap = selectAdapterTmp?.getIconBitmap(
            index,
            itemIconSize,
            getTintColor(isSelected),
            isSelected
        )
            ?: Bitmap.createBitmap(itemSize, itemSize, Bitmap.Config.ARGB_8888)
        val backgroundBitmap = createBackgroundBitmap(isSelected)
        val backgroundCanvas = getKoin().get<Canvas>(Canvas::class, null) { parametersOf(backgroundBitmap) }
        val paint = Paint()
        // Centers the icon with integer division: itemSize 48 and icon 24 give an offset of 12,
        // while icon 25 gives 23 / 2 = 11.
        val left = ((itemSize - itemIconSize) / 2).toFloat()
        val top = ((itemSize - itemIconSize) / 2).toFloat()
        // The icon is drawn only when BitmapUtil does not report it as empty; otherwise the bare
        // background is returned.
        if (tabBitmap != null && !BitmapUtil.isEmptyBitmap(tabBitmap)) {
            backgroundCanvas.drawBitmap(tabBitmap, left, top, paint)
        }
        return backgroundBitmap
    }

    private fun getThumbnail(): View? {
        val item = ImageView(activity)
        item.layoutParams = LinearLayout.LayoutParams(itemSize, itemSize)
        item.setImageBitmap(getThumbnailBitmap())
        var drawable = item.drawable
        // Auto-mirroring lets the thumbnail flip in right-to-left layouts.
        drawable.isAutoMirrored = true
        return item
    }

    private fun getThumbnailBackgroundBitmap(): Bitmap {
        val backgroundBitmap = BitmapFactory.decodeResource(activity.resources, R.drawable.thumbnail)
            .copy(Bitmap.Config.ARGB_8888, true)
        // In light mode the thumbnail resource is only scaled. In dark mode it is first redrawn
        // through a color filter, then scaled to itemSize.
        return if (!BaseAppUtil.isDarkModeEnabled(activity)) {
            Bitmap.createScaledBitmap(backgroundBitmap, itemSize, itemSize, true)
        } else {
            val newBackgroundBitmap =
                Bitmap.createBitmap(backgroundBitmap.width, backgroundBitmap.height, backgroundBitmap.config)
            val newBackgroundCanvas = Canvas(newBackgroundBitmap)
            val newBackgroundPaint = Paint()
            // SRC_IN keeps each pixel's alpha but replaces its color with emui_card_bg, so the
            // shape survives while its color changes.
            val colorFilter = PorterDuffColorFilter(activity.resources.getColor(R.color.emui_card_bg), PorterDuff.Mode.SRC_IN)
            newBackgroundPaint.colorFilter = colorFilter
            newBackgroundCanvas.drawBitmap(backgroundBitmap, 0f, 0f, newBackgroundPaint)
            Bitmap.createScaledBitmap(newBackgroundBitmap, itemSize, itemSize, true)
        }
    }

    private fun getThumbnailBitmap(): Bitmap {
        val tabDrawable = activity.resources.getDrawable(R.drawable.ic_hivision)

        // The vector drawable is rasterized onto an itemIconSize square so it can be composited
        // like the tab icons.
        val tabBitmap = Bitmap.createBitmap(itemIconSize, itemIconSize, Bitmap.Config.ARGB_8888)
        val tabCanvas = Canvas(tabBitmap)
        tabDrawable.setBounds(0, 0, itemIconSize, itemIconSize)
        tabDrawable.draw(tabCanvas)

        val backgroundBitmap = getThumbnailBackgroundBitmap()
        val backgroundCanvas = getKoin().get<Canvas>(Canvas::class, null) { parametersOf(backgroundBitmap) }
        val paint = Paint()
        val left = ((itemSize - itemIconSize) / 2).toFloat()
        val top = ((itemSize - itemIconSize) / 2).toFloat()
        if (tabBitmap != null && !BitmapUtil.isEmptyBitmap(tabBitmap)) {
            backgroundCanvas.drawBitmap(tabBitmap, left, top, paint)
        }
        return backgroundBitmap
    }

    private fun getTintColor(isSelected: Boolean): Int {
        return if (isSelected) {
            ResourceUtil.getThemeColorAccent(activity)
        } else {
            activity.resources.getColor(R.color.emui_color_secondary)
        }
    }

    private fun isTabItemClicked(): Boolean {
        // Reads false until the preference is written, which controls the initial visibility in
        // createTabSelectorView.
        return PreferenceUtil.readBooleanOrDefault("is_tab_item_clicked", false)
    }

    private fun setActionForItemView(view: View) {
        view.setOnClickListener {
            val tag = it.tag
            // Views without an Int tag select nothing.
            if (tag is Int) {
                presenter?.selectItem(tag)
            }
            // Reporting runs on every click, even when no item is selected.
            ReportTriggerInfoHelper.setModeToSelectTextTab()
        }
    }

    private fun setTabCheckedStatusDescription(view: View, isSelected: Boolean) {
        // Each call replaces the view's delegate, so the isSelected value from the latest call is
        // the one reported.
        view.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isSelected = isSelected
                // A selected tab is announced as not clickable and loses its click action, so
                // re-selecting it is not offered.
                info.isClickable = !isSelected
                if (isSelected) {
                    info.removeAction(AccessibilityNodeInfo.ACTION_CLICK)
                } else {
                    info.addAction(AccessibilityNodeInfo.ACTION_CLICK)
                }
            }

            override fun sendAccessibilityEventUnchecked(view: View?, event: AccessibilityEvent?) {
                // Losing accessibility focus restarts the presenter's timer, and gaining focus
                // cancels it, so the timer pauses while a screen reader is on a tab.
                if (event?.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                    presenter?.startTimer()
                }
                if (event?.eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                    presenter?.cancelTimer()
                }
                super.sendAccessibilityEventUnchecked(view, event)
            }
        })
    }

    override fun closeSelector(callback: () -> Unit) {
        // Uses getCount rather than getCountForShowing; with one tab or fewer nothing happens and
        // the callback is never invoked.
        if ((tabSelectAdapter?.getCount() ?: 0) > 1) {
            tabSelectorViewHolder.closeSelector(callback)
            presenter?.isSelectorOpen = false
        }
    }

    override fun createTabSelectorView(forceSingleItem: Boolean) {
        val count = tabSelectAdapter?.getCountForShowing() ?: 0
        // Returning early leaves sheetHeader visibility and any existing children unchanged.
        if (forceSingleItem || count <= 1) {
            Logger.logInfo(TAG, "force to single item, do not add view")
            return
        }
        sheetHeader.visibility = View.VISIBLE
        // Clearing first stops repeated calls from stacking duplicate items.
        tabSelector.removeAllViews()

        val tabSelectItemViews = mutableListOf<View>()
        for (index in 0 until count) {
            val item = createItemViewWithTag(index)
            setActionForItemView(item)
            tabSelectItemViews.add(item)
            // A cut tab still gets a view and goes to the blur manager, but it is not added to the
            // row, so a child's position can differ from its tag.
            if (!(tabSelectAdapter?.isCurrentTabCut(index) ?: false)) {
                tabSelector.addView(item)
            }
        }

        thumbnailContainer.removeAllViews()
        thumbnailContainer.addView(getThumbnail())
        // Screen readers announce the thumbnail container as a clickable button labeled
        // function_btn.
        thumbnailContainer.setAccessibilityDelegate(object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isClickable = true
                info.className = Button::class.java.name
                info.addAction(AccessibilityNodeInfo.ACTION_CLICK)
                info.contentDescription = activity.resources.getString(R.string.function_btn)
            }
        })

        if (!isTabItemClicked()) {
            // INVISIBLE keeps the thumbnail's layout space while only the tab row shows; once the
            // preference is true, visibility is left as it was.
            thumbnailContainer.visibility = View.INVISIBLE
            tabSelector.visibility = View.VISIBLE
        }
        tabSelectorViewHolder.setItemWidth(itemSize)
        tabSelectorViewHolder.setItemHorizontalMargin(itemHorizontalMargin)
        tabSelector.background = activity.resources.getDrawable(R.drawable.selector_bg)
        thumbnailContainer.background = activity.resources.getDrawable(R.drawable.selector_bg)

        // Receives every built item, including cut ones that were never added to the row.
        headerItemBlurViewManager?.setView(tabSelectItemViews)
    }

    override fun getSelectorView(): View? {
        return tabSelector
    }

    override fun getThumbnailContainer(): View? {
        return thumbnailContainer
    }

    override fun hideSelector() {
        // Only alpha changes, so both views keep their layout space and still receive touch
        // events.
        thumbnailContainer.alpha = 0F
        tabSelector.alpha = 0F
    }

    override fun initItems() {
        val count = tabSelector.childCount
        for (index in 0 until count) {
            // A missing child or a non-Int tag ends the whole loop, so later children keep their
            // previous backgrounds.
            val view = tabSelector.getChildAt(index) ?: return
            val tag = view.tag
            if (tag !is Int) {
                return
            }
            // All items are drawn unselected, and setItemSelect later marks the chosen one.
            view.background = BitmapUtil.transformBitmapToBitmapDrawable(getItemBitmap(tag, false))
            val tabDescription = tabSelectAdapter?.getTabDescription(tag) ?: ""
            view.contentDescription = tabDescription
            setTabCheckedStatusDescription(view, false)
            view.backgroundTintList = null
            // The rounded outline and the elevation together give the item its shadow.
            view.applyRoundedOutline()
            view.elevation = itemShadowSize
        }
    }

    override fun openSelector(callback: () -> Unit) {
        if ((tabSelectAdapter?.getCount() ?: 0) > 1) {
            tabSelectorViewHolder.openSelector(callback)
            presenter?.isSelectorOpen = true
        }
    }

    override fun setItemSelect(selectedIndex: Int) {
        val count = tabSelector.childCount
        for (index in 0 until count) {
            val view = tabSelector.getChildAt(index) ?: return
            val tag = view.tag
            if (tag !is Int) {
                return
            }
            // selectedIndex is compared with the tag, so it must be an adapter index, not a child
            // position.
            val tmpBitmap = if (tag == selectedIndex) {
                view.isSelected = true
                getItemBitmap(tag, true)
            } else {
                view.isSelected = false
                getItemBitmap(tag, false)
            }
            view.background = BitmapUtil.transformBitmapToBitmapDrawable(tmpBitmap)
            val tabDescription = tabSelectAdapter?.getTabDescription(tag) ?: ""
            view.contentDescription = tabDescription
            // Keeps the accessibility state in step with the drawn selection.
            setTabCheckedStatusDescription(view, tag == selectedIndex)
            view.backgroundTintList = null
            view.applyRoundedOutline()
            view.elevation = itemShadowSize
        }
    }

    override fun showSelector() {
        thumbnailContainer.alpha = 1F
        tabSelector.alpha = 1F
    }

    companion object {
        private const val TAG = "BottomSheetHeaderTabSelectorView"
        /**
         * Only used to derive the background paint alpha in createBackgroundBitmap.
         */
        private const val ALPHA_MAX = 255
        private const val ALPHA_TOTAL_PERCENT = 100
        private const val BLUR_ALPHA_PERCENT = 90
    }
}
