/*
 * Drives the bottom sheet title bar through views looked up by id in the activity. Each lookup is
 * lazy, so the activity's content view must already be set when a member first touches one.
 * initBottomSheetTitle styles the container, hides hiVoiceView and re-anchors the title, shows the
 * feedback and close buttons, then sets the text. As a TabSelectorObserver it keeps the observable
 * it is given and passes it on to the injected DrawerLauncher when that launcher is an observer
 * too. Height queries return values computed once on first access.
 */
package com.huawei.hitouch.sheetuikit.title

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.huawei.base.JitterClickFilter
import com.huawei.hitouch.sheetuikit.R
import com.huawei.hitouch.sheetuikit.TabSelectorObservable
import com.huawei.hitouch.sheetuikit.TabSelectorObserver
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.drawerlayoutmodule.api.DrawerLauncher
import com.huawei.scanner.drawerlayoutmodule.refreshArrowState
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TitleViewAdapterImpl(private val activity: Activity) : TitleViewAdapter, TabSelectorObserver,
    KoinComponent {
    private val rootView by lazy {
        activity.findViewById<RelativeLayout>(R.id.tablet_bar_content_container)
    }

    private val hiVoiceView by lazy {
        activity.findViewById<ImageView>(R.id.hivoice)
    }

    private val titleView by lazy {
        activity.findViewById<TextView>(R.id.emotion_title)
    }

    /**
     * This value is frozen on first read. If it is read before layout, measuredHeight is 0 and
     * only the two dimens count. For example, a measured height of 100 px with dimens of 40 and 20
     * px gives 160 px from then on.
     */
    private val titleViewMeasuredHeight by lazy {
        titleView.measuredHeight + tabletHeight + titleMarginBottom
    }

    private val closeView by lazy {
        activity.findViewById<ImageView>(R.id.close_btn)
    }

    private val arrowBar by lazy {
        activity.findViewById<View>(R.id.tablet)
    }

    /**
     * This uses the same id as rootView, typed as a plain View for listener and height changes.
     */
    private val bottomSheetTitleBar by lazy {
        activity.findViewById<View>(R.id.tablet_bar_content_container)
    }

    private val arrowView by lazy {
        activity.findViewById<ImageView>(R.id.shopping_arrow)
    }

    private val feedBackView by lazy {
        activity.findViewById<ImageView>(R.id.suggestion_btn)
    }

    /**
     * Koin resolves this on first use, because the class is a KoinComponent.
     */
    private val feedBackLauncher by inject<DrawerLauncher>()

    private var tabSelectorStatusObservable: TabSelectorObservable? = null

    private val containerPadding by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.sheet_header_item_radius_size)
    }

    override fun getTitleMeasuredHeight(): Int {
        return titleViewMeasuredHeight
    }

    /**
     * Only these exact font scales add extra height. Any other scale, or a null one when resources
     * or configuration is missing, adds 0. For example, at scale 2.0 the result is
     * bottom_sheet_title_height plus ui_20_dp. The value is computed once, so a later font scale
     * change is not seen.
     */
    private val titleHeight by lazy{
        val fontScale = activity.resources?.configuration?.fontScale
        val textHeight = when(fontScale){
            1.75F -> BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.ui_12_dp)
            2.0F-> BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.ui_20_dp)
            3.2F-> BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.ui_36_dp)
            else -> 0
        }

        BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.bottom_sheet_title_height) + textHeight
    }

    private val tabletHeight by lazy{
        BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.ui_16_dp)
    }

    private val titleMarginBottom by lazy{
        BaseAppUtil.getAppContext().resources.getDimensionPixelSize(R.dimen.ui_8_dp)
    }

    /**
     * Visibility is judged only by the close button: initBottomSheetTitle makes it VISIBLE and
     * hideTitle makes it INVISIBLE.
     */
    override fun isTitleShown(): Boolean {
        return closeView.visibility == View.VISIBLE
    }

    override fun getDefaultTitleHeight(): Int {
        return titleHeight
    }

    /**
     * The observable is also forwarded so the feedback launcher can follow tab selector changes
     * when it supports that.
     */
    override fun setObservable(observable: TabSelectorObservable) {
        tabSelectorStatusObservable = observable
        if (feedBackLauncher is TabSelectorObserver) {
            (feedBackLauncher as TabSelectorObserver).setObservable(observable)
        }
    }

    override fun initBottomSheetTitle(title: String) {
        changeContainerLayout()
        removeIcon()
        setButton()
        setTitleView(title)
    }

    private fun changeContainerLayout() {
        // setPadding takes left, top, right, bottom, so this pads only the horizontal sides.
        rootView.setPadding(containerPadding, HITOUCH_ZERO, containerPadding, HITOUCH_ZERO)
        // The parent must supply RelativeLayout.LayoutParams; otherwise this cast throws
        // ClassCastException.
        val layoutParams = rootView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = activity.resources
            .getDimensionPixelSize(R.dimen.head_margin_top)
        layoutParams.bottomMargin = activity.resources
            .getDimensionPixelSize(R.dimen.head_margin_bottom)
    }

    private fun removeIcon() {
        hiVoiceView.visibility = View.GONE
        // With hiVoiceView gone, the title is pinned to the parent start and ends before
        // suggestion_btn instead of following the icon. Params of any other type are left
        // unchanged.
        titleView.layoutParams.let {
            if (it is RelativeLayout.LayoutParams) {
                it.removeRule(RelativeLayout.END_OF)
                it.marginStart = HITOUCH_ZERO
                it.marginEnd = HITOUCH_ZERO
                it.addRule(RelativeLayout.ALIGN_PARENT_START)
                it.addRule(RelativeLayout.START_OF, R.id.suggestion_btn)
            }
        }
    }

    private fun setButton() {
        // Both buttons are square, using the same dimension as the container's side padding.
        val margin = activity.resources.getDimensionPixelSize(R.dimen.sheet_header_item_radius_size)
        feedBackView.visibility = View.VISIBLE
        feedBackView.setImageDrawable(activity.getDrawable(R.drawable.ic_query))
        feedBackView.drawable.setAutoMirrored(true)
        feedBackView.drawable.setTint(activity.getResources().getColor(R.color.emui_color_secondary))
        feedBackView.layoutParams.apply {
            width = margin
            height = margin
        }
        feedBackView.setOnClickListener(object  : JitterClickFilter(){
            override fun onSingleTap() {
                // Post-increment passes the current count and then raises it, so the first tap
                // sends 0 and the second sends 1, counted per instance.
                feedBackLauncher.launch(
                        activity,
                        userEnterCount++
                    )            }


        })

        closeView.setImageDrawable(activity.getDrawable(R.drawable.ic_bottomsheet_close))
        closeView.drawable.setTint(activity.getResources().getColor(R.color.emui_color_secondary))
        closeView.drawable.setAutoMirrored(true)
        closeView.layoutParams.apply {
            this.width = margin
            this.height = margin
        }
        closeView.visibility = View.VISIBLE
    }

    private fun setTitleView(title: String) {
        titleView.visibility = View.VISIBLE
        titleView.text = title
        // applyLargeFontSize runs after setTextAppearance because the style sets its own text
        // size, which would otherwise replace the adjusted one.
        titleView.setTextAppearance(R.style.new_hitouch_title_textstyle)
        BaseAppUtil.applyLargeFontSize(titleView, 16)
    }

    override fun setBottomSheetTitleBarOnTouchListener(listener: View.OnTouchListener) {
        bottomSheetTitleBar.setOnTouchListener(listener)
    }

    override fun setCloseButtonOnClickListener(listener: View.OnClickListener) {
        closeView.setOnClickListener(listener)
    }

    override fun setArrowViewOnClickListener(listener: View.OnClickListener) {
        // Only the first listener is kept, and later calls are ignored while one is attached.
        if (!arrowView.hasOnClickListeners()) {
            arrowView.setOnClickListener(listener)
        }
    }

    override fun setArrowBarOnTouchListener(listener: View.OnTouchListener) {
        arrowBar.setOnTouchListener(listener)
    }

    /**
     * INVISIBLE keeps the views' space in the layout while the bar itself shrinks to ui_12_dp.
     * getDimension gives a float that toInt truncates.
     */
    override fun hideTitle() {
        titleView.visibility = View.INVISIBLE
        closeView.visibility = View.INVISIBLE
        feedBackView.visibility = View.INVISIBLE
        bottomSheetTitleBar.layoutParams.height =
            activity.resources.getDimension(R.dimen.ui_12_dp).toInt()
    }

    override fun refreshSuggestionShowState(isVisible: Boolean) {
        // GONE here, unlike the INVISIBLE in hideTitle, so a hidden button gives up its space.
        feedBackView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun refreshArrowState(arrowShowState: Int, isCollapsed: Boolean) {
        // This delegates to the refreshArrowState extension imported from the drawer layout
        // module.
        arrowView.refreshArrowState(arrowShowState, isCollapsed)
    }

    companion object {
        private const val HITOUCH_ZERO = 0
    }

    /**
     * The counter starts at 0 for each adapter instance and grows only through feedback taps.
     */
    private var userEnterCount = 0

}
