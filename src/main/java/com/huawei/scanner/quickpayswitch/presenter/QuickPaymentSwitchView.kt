/*
 * Shows a payment picker as an overlay window along the bottom of the screen. The picker lists
 * payment options in a horizontal RecyclerView, and the user can pick one, shrink the panel to a
 * short strip, or close it. showDemoConfigs must run first: it inflates the views with sample
 * data, measures them to derive the open and collapsed heights, and creates the window parameters
 * that later calls read. showConfigs then stores the real list, title and expand setting, rebuilds
 * the views and adds the overlay. hide and the close button remove the overlay, and showEmpty
 * rebuilds it. Item clicks, back and close go to the presenter, while collapse and expand change
 * only the window height.
 */
package com.huawei.scanner.quickpayswitch.presenter

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.huawei.android.view.WindowManagerEx
import com.huawei.base.log.Logger
import com.huawei.bubblewidget.FloatLayout
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.quickpayswitch.QuickPayResIds
import com.huawei.scanner.quickpayswitch.QuickPayStringIds
import com.huawei.scanner.quickpayswitch.QuickPaySwitchDrawables
import com.huawei.scanner.quickpayswitch.QuickPaySwitchIds
import com.huawei.scanner.quickpayswitch.QuickPaySwitchInfo
import com.huawei.scanner.quickpayswitch.QuickPaySwitchStrings
import com.huawei.scanner.quickpayswitch.helper.QuickPaySwitchBigDateReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import kotlin.math.roundToInt

/**
 * isWindowAdded records whether the overlay is attached; addWindow, hide and showConfigs check it
 * before adding or removing the root view.
 */
class QuickPaymentSwitchView(private val context: Context) : PaySwitchView, KoinComponent {
    private val windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Created in initWindowParams, so reading it before showDemoConfigs throws; its height is
     * rewritten by updateWindowFlags, expandView and each animation frame.
     */
    lateinit var wmParams: WindowManager.LayoutParams

    /**
     * Set true only after addView, so without overlay permission it stays false and isShowing
     * reports false.
     */
    private var isWindowAdded = false

    /**
     * Sum of the measured list, title and handle heights including their vertical margins; the
     * window height when fully open.
     */
    private var expandedHeight: Int = 0

    /**
     * Read from a dimension resource; the end height of the collapse animation.
     */
    private var collapsedHeight: Int = 0

    /**
     * Zero until setupPaymentList first measures the list; adapters built after that force every
     * item view to this height.
     */
    private var itemHeight: Int = 0

    /**
     * Reset to false by showConfigs so each fresh show starts open.
     */
    private var isCollapsed = false

    /**
     * Kept so expandView can cancel a collapse still running, which would otherwise keep shrinking
     * the window after expansion.
     */
    private var heightAnimator: ValueAnimator? = null

    /**
     * When false, handle taps are ignored, the arrow shows the fixed icon and the window keeps
     * focus and touch-modal behaviour.
     */
    private var canExpand = false

    /**
     * Applied in setupTitle only when positive, so zero keeps the title text from the layout.
     */
    private var titleResId = 0

    private lateinit var presenter: PaySwitchPresenter

    override fun setPresenter(presenter: PaySwitchPresenter) {
        this.presenter = presenter
    }

    /**
     * Set by bindPaymentList and reused by addWindow and showEmpty to refill the list after the
     * views are re-inflated.
     */
    private lateinit var quickPaySwitchInfos: List<QuickPaySwitchInfo>

    private lateinit var rootView: FloatLayout

    private lateinit var handleArea: View

    private lateinit var titleArea: View

    private lateinit var paymentListView: RecyclerView

    private lateinit var headerArrow: ImageView

    private lateinit var title: TextView

    private val koinSession = getKoin().getScope("mySession")

    /**
     * Nullable and looked up lazily, so each report call is skipped when no reporter is registered
     * in the session scope.
     */
    private val reporter: QuickPaySwitchBigDateReporter? by lazy {
        koinSession.getOrNull<QuickPaySwitchBigDateReporter>()
    }

    interface OnItemClickListener {
        fun onItemClick(quickPaySwitchInfo: QuickPaySwitchInfo)
    }

    /**
     * Item name and icon come from resource ids in each QuickPaySwitchInfo; a positive itemHeight
     * overrides the inflated item height, zero or less keeps the layout value.
     */
    class PaymentAdapter(
        private val quickPaySwitchInfos: List<QuickPaySwitchInfo>,
        private val onItemClickListener: OnItemClickListener,
        private val itemHeight: Int
    ) : RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder>() {
        override fun getItemCount(): Int {
            return quickPaySwitchInfos.size
        }

        override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
            holder.bind(quickPaySwitchInfos[position], onItemClickListener)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(QuickPayStringIds.quick_pay_item, parent, false)
            if (itemHeight > 0) {
                itemView.layoutParams.height = itemHeight
            }
            return PaymentViewHolder(itemView)
        }

        class PaymentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The click listener is replaced on every bind, so a recycled view reports the info it
             * currently shows.
             */
            fun bind(quickPaySwitchInfo: QuickPaySwitchInfo, clickListener: OnItemClickListener) {
                val configName = itemView.findViewById<TextView>(QuickPaySwitchIds.pay_name)
                configName.setText(quickPaySwitchInfo.payNameId)
                val icon: ImageView = itemView.findViewById(QuickPaySwitchIds.pay_icon)
                icon.setImageResource(quickPaySwitchInfo.payIconId)
                itemView.setOnClickListener {
                    clickListener.onItemClick(quickPaySwitchInfo)
                }
            }
        }
    }

    /**
     * The root must be inflated before the other steps look up children in it; each call replaces
     * every view reference, so views from earlier calls are no longer reachable through these
     * fields.
     */
    private fun setupViews(quickPaySwitchInfos: List<QuickPaySwitchInfo>) {
        inflateRootView()
        setupHandle()
        setupTitle()
        setupPaymentList(quickPaySwitchInfos)
    }

    private fun initLayout() {
        initWindowParams()
        updateWindowFlags()
    }

    /**
     * A null interpolator makes the change linear. Each frame writes the rounded value into both
     * the window params and the root layout params and pushes them to the window manager, e.g. 376
     * down to 120 over 150 ms.
     */
    private fun animateHeight(startHeight: Float, endHeight: Float, duration: Long) {
        val animator = ValueAnimator.ofFloat(startHeight, endHeight)
        heightAnimator = animator

        animator.interpolator = null

        animator.addUpdateListener { anim ->
            if (!isWindowAdded) {
                Logger.logWarn(TAG, "animation run when window hidden!")
                return@addUpdateListener
            }
            val value = anim.animatedValue as Float
            wmParams.height = value.roundToInt()
            rootView.layoutParams.height = value.roundToInt()
            windowManager.updateViewLayout(rootView, wmParams)
        }

        animator.duration = duration

        animator.start()
    }

    private fun addWindow() {
        if (isWindowAdded) {
            Logger.logWarn(TAG, "window already added!")
            return
        }
        // Views are rebuilt on each add, so the title, arrow and list reflect the latest
        // titleResId, canExpand and quickPaySwitchInfos.
        setupViews(quickPaySwitchInfos)
        // Without overlay permission nothing is added and no error is raised.
        if (Settings.canDrawOverlays(context)) {
            windowManager.addView(rootView, wmParams)
            isWindowAdded = true
        }
    }

    /**
     * The first reporter flag is true when collapsing and false when expanding; the second is
     * false here and true only from an outside touch.
     */
    private fun toggleExpanded() {
        if (!canExpand) {
            return
        }
        if (isCollapsed) {
            reporter?.reportLightState(false, false)
            expandView()
        } else {
            reporter?.reportLightState(true, false)
            collapseView()
        }
        Logger.logInfo(TAG, "update layout height = ${wmParams.height}")
    }

    private fun updateArrow() {
        if (!canExpand) {
            headerArrow.setImageResource(QuickPaySwitchDrawables.ic_arrow_fixed)
            return
        }
        if (isCollapsed) {
            headerArrow.setImageResource(QuickPaySwitchDrawables.ic_arrow_expand)
        } else {
            headerArrow.setImageResource(QuickPaySwitchDrawables.ic_arrow_collapse)
        }
    }

    /**
     * Needs paymentListView from an earlier setupViews; addWindow replaces this adapter when it
     * re-inflates.
     */
    private fun bindPaymentList(quickPaySwitchInfos: List<QuickPaySwitchInfo>) {
        this.quickPaySwitchInfos = quickPaySwitchInfos
        paymentListView.adapter = PaymentAdapter(
            quickPaySwitchInfos,
            object : OnItemClickListener {
                override fun onItemClick(quickPaySwitchInfo: QuickPaySwitchInfo) {
                    presenter.selectConfig(quickPaySwitchInfo)
                }
            },
            itemHeight
        )
    }

    /**
     * Without canExpand, only the layout flags are set. With it, the window takes no key focus,
     * lets touches outside it reach the windows behind, and is told about those outside touches.
     */
    private fun updateWindowFlags() {
        wmParams.flags = (WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        if (canExpand) {
            wmParams.flags =
                wmParams.flags or (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        }
        // Resetting the height here means each new show opens at full height.
        wmParams.height = expandedHeight
    }

    private fun collapseView() {
        Logger.logInfo(TAG, "$this collapseView isCollapsed = $isCollapsed")
        // Repeated outside touches while collapsed return here instead of restarting the
        // animation.
        if (isCollapsed) return
        isCollapsed = true
        updateArrow()
        animateHeight(expandedHeight.toFloat(), collapsedHeight.toFloat(), ANIMATION_TIME)
    }

    private fun expandView() {
        Logger.logInfo(TAG, "$this expandView")
        // Expansion is immediate, not animated; cancelling first stops a running collapse from
        // overwriting the new height.
        heightAnimator?.cancel()
        isCollapsed = false
        wmParams.height = expandedHeight
        updateArrow()
        windowManager.updateViewLayout(rootView, wmParams)
    }

    /**
     * Uses the screen width as an exact width and no height limit, so the result is the content's
     * natural height at full width, without margins.
     */
    private fun measureHeight(view: View): Int {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenWidth(context), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.UNSPECIFIED
        )
        return view.measuredHeight
    }

    /**
     * Relies on an earlier measure; e.g. a measured height of 200 with top and bottom margins of 8
     * gives 216.
     */
    private fun getViewHeight(view: View): Int {
        val params = view.layoutParams
        if (params is ViewGroup.MarginLayoutParams) {
            return view.measuredHeight + params.bottomMargin + params.topMargin
        }
        return view.measuredHeight
    }

    /**
     * Example: list 216, title 120 and handle 40 give expandedHeight 376. The measured values come
     * from the setupViews call made just before in showDemoConfigs.
     */
    private fun calculateHeights() {
        expandedHeight = getViewHeight(paymentListView) + getViewHeight(titleArea) + getViewHeight(handleArea)
        // getDimension returns pixels as a float; toInt drops the fraction.
        collapsedHeight = context.resources.getDimension(QuickPayResIds.collapsed_height).toInt()
        Logger.logInfo(TAG, "expandedHeight is $expandedHeight, collapsedHeight is $collapsedHeight")
    }

    private fun initWindowParams() {
        wmParams = WindowManager.LayoutParams()
        wmParams.title = "QuickPaymentSwitchView"
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        wmParams.format = PixelFormat.TRANSPARENT
        wmParams.windowAnimations = android.R.style.Animation_Dialog
        // Bottom-start gravity, zero offsets and full width place the panel along the bottom edge.
        wmParams.gravity = Gravity.START or Gravity.BOTTOM

        wmParams.x = 0
        wmParams.y = 0

        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT

        // Koin supplies a wrapper built around wmParams; the calls below set extra window options
        // through it.
        val manager: WindowManagerEx.LayoutParamsEx = get { parametersOf(wmParams) }
        manager.setDisplaySideMode(1)
        manager.addHwFlags(128)
    }

    private fun setupHandle() {
        handleArea = rootView.findViewById(QuickPaySwitchIds.handle_area)
        // Pins the handle to its natural height at full screen width.
        handleArea.layoutParams.height = measureHeight(handleArea)
        handleArea.setOnClickListener {
            toggleExpanded()
        }

        headerArrow = rootView.findViewById(QuickPaySwitchIds.header_arrow)
        updateArrow()
    }

    private fun inflateRootView() {
        val themeId = context.resources.getIdentifier("androidhwext:style/Theme.Emui", null, null)
        rootView = LayoutInflater.from(ContextThemeWrapper(context, themeId))
            .inflate(QuickPayStringIds.quick_pay_switch_window, null) as FloatLayout
        rootView.onEventListener = object : FloatLayout.BubbleEventListener {
            // Back reports a close without payment and asks the presenter to refresh; this handler
            // does not remove the window itself.
            override fun onBack() {
                reporter?.reportWindowClose(QuickPaySwitchBigDateReporter.WindowCloseType.CLOSE_BY_NOT_PAY)
                presenter.refresh()
            }

            // collapseView ignores this when the panel is already collapsed.
            override fun onOutsideTouch() {
                reporter?.reportLightState(true, true)
                collapseView()
            }
        }
    }

    private fun setupTitle() {
        titleArea = rootView.findViewById(QuickPaySwitchIds.title_area)
        titleArea.layoutParams.height = measureHeight(titleArea)
        title = rootView.findViewById(QuickPaySwitchIds.title)
        if (titleResId > 0) {
            title.setText(titleResId)
        }
        // The window is removed before refresh, so the presenter sees isShowing as false.
        rootView.findViewById<View>(QuickPaySwitchIds.close).setOnClickListener {
            Logger.logInfo(TAG, "close button clicked")
            reporter?.reportWindowClose(QuickPaySwitchBigDateReporter.WindowCloseType.CLOSE_BY_BUTTON)
            hide()
            presenter.refresh()
        }
    }

    private fun setupPaymentList(quickPaySwitchInfos: List<QuickPaySwitchInfo>) {
        paymentListView = rootView.findViewById(QuickPaySwitchIds.paymethod_list)
        paymentListView.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(paymentListView.context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        paymentListView.layoutManager = layoutManager

        // Passes the itemHeight from the previous measure, which is zero on the first build; the
        // list is then measured, and that height sizes the items on the next rebuild.
        paymentListView.adapter = PaymentAdapter(
            quickPaySwitchInfos,
            object : OnItemClickListener {
                override fun onItemClick(quickPaySwitchInfo: QuickPaySwitchInfo) {
                    presenter.selectConfig(quickPaySwitchInfo)
                }
            },
            itemHeight
        )
        itemHeight = measureHeight(paymentListView)
        paymentListView.layoutParams.height = itemHeight
    }

    override fun showLoading() {
        Toast.makeText(context, QuickPaySwitchStrings.loading_toast, Toast.LENGTH_SHORT).show()
    }

    /**
     * Ignored while the overlay is attached, so new data needs hide first. The fields are set
     * before addWindow because setupHandle and setupTitle read them while rebuilding.
     */
    override fun showConfigs(quickpaySwitchInfos: List<QuickPaySwitchInfo>, titleResId: Int, canExpand: Boolean) {
        Logger.logInfo(TAG, "show")
        if (isWindowAdded) {
            Logger.logWarn(TAG, "window already added!")
            return
        }
        this.canExpand = canExpand
        this.titleResId = titleResId
        isCollapsed = false
        bindPaymentList(quickpaySwitchInfos)
        updateWindowFlags()
        addWindow()
    }

    /**
     * Must run before showConfigs: it builds the views, measures the heights and creates wmParams,
     * but adds nothing to the screen.
     */
    override fun showDemoConfigs(fakeQuickPaySwitchInfos: List<QuickPaySwitchInfo>) {
        Logger.logInfo(TAG, "init")
        setupViews(fakeQuickPaySwitchInfos)
        calculateHeights()
        initLayout()
    }

    /**
     * Acts only while showing: it detaches the window, inflates the views again from the stored
     * list and re-adds them; addWindow runs setupViews a second time.
     */
    override fun showEmpty() {
        Logger.logInfo(TAG, "updateForDarkModeChanged")
        if (!isShowing()) {
            Logger.logWarn(TAG, "not process dark mode when window not shown")
            return
        }
        hide()
        setupViews(quickPaySwitchInfos)
        addWindow()
    }

    override fun isShowing(): Boolean {
        return isWindowAdded
    }

    /**
     * Does nothing when not attached; views, heights and params stay in place for a later
     * addWindow.
     */
    override fun hide() {
        Logger.logInfo(TAG, "hide")
        if (isWindowAdded) {
            windowManager.removeView(rootView)
            isWindowAdded = false
        }
    }

    companion object {
        private const val TAG = "QuickPaymentSwitchView"

        /**
         * Collapse animation length in milliseconds.
         */
        private const val ANIMATION_TIME = 150L
    }
}
