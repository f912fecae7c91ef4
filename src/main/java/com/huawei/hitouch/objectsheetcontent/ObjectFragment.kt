/*
 * Shows object-recognition results inside a drawer, with a presenter resolved from a Koin scope
 * owned by this fragment driving it through the ObjectContract.View callbacks (loading, network
 * error, failure, rendered results, FA cards, a child blog fragment). showExpectedView makes one
 * of the status views or the result container visible. When the presenter reports delegation, only
 * the result container is managed here and other states go to the activity-scoped view model as a
 * ServiceStatus. Drawer height callbacks resize the status views, and together with the scroller's
 * position flags they decide whether the outer sheet may move. Teardown runs once, from onPause
 * when the activity is finishing or otherwise from onDestroy.
 */
package com.huawei.hitouch.objectsheetcontent

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.navigation.ActivityNavigator
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.hwscrollerview.HwScrollerView
import com.huawei.base.util.isAppPackage
import com.huawei.base.observer.ViewTreeStateObserver
import com.huawei.hitouch.fafactory.FaCardViewWrapper
import com.huawei.hitouch.fafactory.reporter.FaCardReporter
import com.huawei.hitouch.hitouchcommon.common.util.LogUtil
import com.huawei.hitouch.objectsheetcontent.model.FragmentObserver
import com.huawei.hitouch.objectsheetcontent.reporter.ObjectBigDataReporter
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.ui.ObjectShoppingCompoundViewModel
import com.huawei.hitouch.sheetuikit.ui.ObjectShoppingCompoundViewModel.ServiceStatus
import com.huawei.hitouch.sheetuikit.view.TopImageBottomTextView
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.classify.engine.ViewHolderCallback
import com.huawei.scanner.fastsdk.FastSdkEngineDownloadDialog
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.drawerlayoutmodule.DrawerWidthHelper
import com.huawei.scanner.drawerlayoutmodule.api.DrawerContent
import com.huawei.scanner.drawerlayoutmodule.config.DrawerConfig
import com.huawei.scanner.hwclassify.bean.HwRenderResult
import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder
import org.koin.android.ext.android.get
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.util.UUID

class ObjectFragment(private val initialSelectData: SelectData? = null) : Fragment(), ObjectContract.View,
    DrawerContent, KoinComponent {
    override fun canBottomTitleBarDrag(): Boolean = true
    override fun getBottomStateHeight(): Int = 0

    /**
     * Each instance gets its own scope under a random UUID id, so two fragments never share a
     * presenter; doDestroy closes it after the presenter is destroyed.
     */
    private val fragmentScope = getKoin().createScope(UUID.randomUUID().toString(),
        named(TAG))

    private val objectTtsSpeakable: ViewHolderCallback by inject()

    private lateinit var rootLayout: View
    /**
     * Resolved at construction time, before any view exists; the presenter receives this fragment
     * as its view, the scope and the lifecycle coroutine scope.
     */
    private val contentPresenter: ObjectContract.Presenter = fragmentScope.get {
        parametersOf(this, fragmentScope, lifecycleScope)
    }

    /**
     * Guards doDestroy, which can be reached from both onPause (finishing activity) and onDestroy;
     * the second call only logs.
     */
    private var isDestroy = false
    /**
     * The lazy views below read rootLayout, so touching any of them before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private val loadingView: RelativeLayout by lazy {
        rootLayout.findViewById(R.id.sheet_content_loading)
    }
    private val networkErrorView: TopImageBottomTextView by lazy {
        rootLayout.findViewById(R.id.sheet_content_net_error)
    }
    private val noResultView: TopImageBottomTextView by lazy {
        rootLayout.findViewById(R.id.sheet_content_unrecognized_layout)
    }

    private val fastApptimeoutView: RelativeLayout by lazy {
        rootLayout.findViewById(R.id.sheet_content_timeout_layout)
    }

    private val resultContainer: LinearLayout by lazy {
        rootLayout.findViewById(R.id.recognize_result)
    }

    /**
     * Under delegation only the result container is listed, so showExpectedView forwards every
     * other state to the view model and updateViewItemHeight changes no heights.
     */
    private val viewList by lazy {
        if (contentPresenter.isOnDelegation()) {
            listOf(resultContainer)
        } else {
            listOf(loadingView, networkErrorView,
                noResultView, resultContainer, fastApptimeoutView)
        }
    }

    /**
     * Set by the drawer callbacks; currentHeight == fullHeight is read as the drawer being fully
     * expanded.
     */
    private var currentHeight = 0
    private var fullHeight = 0
    private var centerShowHeight = 0

    /**
     * Holders from rendered results; each is released before the list is cleared, so they must not
     * be reused after a clear.
     */
    private val showingViewHolders = ArrayList<BaseViewHolder>()

    private val hwScrollerView: HwScrollerView by lazy {
        rootLayout.findViewById(R.id.hwscroller)
    }

    private var isScrollContentAtTop = true
    private var isScrollContentAtBottom = false
    /**
     * Stays null until the first direction event, so a touch release before any scroll reports
     * nothing.
     */
    private var isScrollingUp: Boolean? = null

    /**
     * Restored from saved state in onCreateView, reset on every resume, and passed to
     * reportLeavePanel on pause.
     */
    private var createTime = 0L

    private val objectBigDataReporter: ObjectBigDataReporter by inject { parametersOf("NORMAL") }

    private fun clearShowingViewHolders() {
        showingViewHolders.forEach {
            it.release()
        }
        showingViewHolders.clear()
    }

    /**
     * Order matters: views and presenter go first, holders are released, and the scope is closed
     * last because the presenter was resolved from it.
     */
    private fun doDestroy() {
        Logger.logInfo(TAG, "doDestroy")
        if (isDestroy) {
            Logger.logWarn(TAG, "has been Destroyed already!!")
            return
        }
        resultContainer.removeAllViews()
        contentPresenter.destroy()
        isDestroy = true

        clearShowingViewHolders()
        objectTtsSpeakable.onRefresh()
        fragmentScope.close()
    }

    private fun getDimens(id: Int): Float {
        // Returns 0 while detached, which turns margins and card widths computed from it into 0.
        return activity?.resources?.getDimension(id) ?: 0f
    }

    /**
     * A new params object per call, but addFaCardList calls it once and shares the object across
     * all cards it adds.
     */
    private fun getFaCardLayoutParams(): LinearLayout.LayoutParams {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = getDimens(R.dimen.ui_12_dp).toInt()
        layoutParams.marginStart = getDimens(R.dimen.ui_12_dp).toInt()
        layoutParams.marginEnd = getDimens(R.dimen.ui_12_dp).toInt()
        return layoutParams
    }

    private fun initScrollerView() {
        hwScrollerView.run {
            setScrollChangedListener(object : HwScrollerView.ScrollStateListener {
                override fun onScrolledToBottom() {
                    // At full height, reaching the bottom leaves the flags unchanged;
                    // canOuterSheetMove ignores the bottom flag in that state anyway.
                    if (currentHeight != fullHeight) {
                        isScrollContentAtBottom = true
                        isScrollContentAtTop = false
                    }
                }

                override fun onScrolledToTop() {
                    isScrollContentAtTop = true
                    isScrollContentAtBottom = false
                }

                override fun onScrollingCenter() {
                    isScrollContentAtTop = false
                    isScrollContentAtBottom = false
                }
            })
            setScrollDirectionChangedListener(object : HwScrollerView.ScrollDirectionListener {
                override fun onScrollDown() {
                    isScrollingUp = false
                }

                override fun onScrollUp() {
                    isScrollingUp = true
                }
            })
            // Returns false so the scroller still handles the touch; on ACTION_UP it reports the
            // last direction and whether the drawer is fully expanded.
            setOnTouchListener { _, event ->
                val isUp = isScrollingUp
                if (event?.action == MotionEvent.ACTION_UP && isUp != null) {
                    objectBigDataReporter.reportPanelScroll(isUp, currentHeight == fullHeight)
                }
                false
            }
        }
    }

    private fun isChineseZone(): Boolean {
        return DeviceConfig.isOptbPreset()
    }

    /**
     * The no-result view keeps its own height when isChineseZone is true and the running app has
     * the given package name; every other status view follows the drawer height.
     */
    private fun isNoContentViewAllowUpdateHeight(view: View): Boolean {
        if (view == noResultView && isChineseZone() &&
                isAppPackage(BaseAppUtil.getContext(), "com.huawei.hitouch")) {
            return false
        }
        return true
    }

    /**
     * Reports only for that package and only after addFaCardList has filled the cache; the
     * duration is measured from faAppearTime.
     */
    private fun reportFaAppear(context: Context) {
        if (isAppPackage(context, "com.huawei.hitouch")) {
            cacheFaViewList?.let {
                val faCardViewWrapper : FaCardReporter by inject()
                faCardViewWrapper.reportFaAppear(it, "normal",
                    (System.currentTimeMillis() - faAppearTime).toString())
            }
        }

    }

    /**
     * For a view outside viewList (the delegation case): loading is dropped, network error maps to
     * NETWORK_INVALID and anything else to RESULT_INVALID. Example: under delegation,
     * showRequestFailed passes noResultView, so RESULT_INVALID is posted and no view changes.
     * Otherwise the target becomes VISIBLE and every other listed view GONE.
     */
    private fun showExpectedView(view: View) {
        if (!viewList.contains(view)) {
            if (view == loadingView) {
                return
            }
            if (view == networkErrorView) {
                objectShoppingCompoundViewModel.updateObjectStatus(
                    ServiceStatus.NETWORK_INVALID)
            } else {
                objectShoppingCompoundViewModel.updateObjectStatus(
                    ServiceStatus.RESULT_INVALID)
            }
            return
        }
        viewList.forEach {
            when (view) {
                it -> it.visibility = View.VISIBLE
                else -> it.visibility = View.GONE
            }
        }
    }

    private fun updateViewItemHeight(height: Int) {
        viewList.forEach {
            // The result container sizes to its content, so it is skipped.
            if (it == resultContainer) {
                return@forEach
            }
            if (!isNoContentViewAllowUpdateHeight(it)) {
                return@forEach
            }
            val layoutParams = it.layoutParams
            layoutParams.height = height
            it.layoutParams = layoutParams
        }
    }

    /**
     * Inserts at the given index among the container's children; ViewGroup.addView treats -1 as
     * append.
     */
    override fun addCard(cardView: View, position: Int) {
        val layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = getDimens(R.dimen.micro_blog_card_margin).toInt()
        layoutParams.marginStart = getDimens(R.dimen.micro_blog_source_content_start_margin).toInt()
        layoutParams.marginEnd = getDimens(R.dimen.micro_blog_source_content_end_margin).toInt()
        cardView.layoutParams = layoutParams
        resultContainer.addView(cardView, position)
    }

    /**
     * Shared with the hosting activity, so status updates reach other fragments of the same
     * activity.
     */
    private val objectShoppingCompoundViewModel: ObjectShoppingCompoundViewModel
        by activityViewModels()

    /**
     * Set by updateFaShouldShow; while true, showFastViewSuccessResult leaves the RESULT_VALID
     * update to addFaCardList.
     */
    private var faShouldShow = false

    private var faAppearTime = 0L

    private var cacheFaViewList: MutableList<View>? = null

    /**
     * canOuterSheetMove is passed as a reference, so the drawer reads the live scroll state;
     * centerShowHeight is the value known when this is called.
     */
    override fun getDrawerInitialConfig(): DrawerConfig =
        DrawerConfig(getBottomStateHeight(), centerShowHeight, Gravity.NO_GRAVITY,
            BaseAppUtil.getContext().getString(R.string.object_detect),
            ::canOuterSheetMove)

    override fun getPresenter(): InnerSheetContentContract.Presenter = contentPresenter

    override fun getFragment(): Fragment = this

    override fun getTAG(): String = "ObjectFragment"

    /**
     * Fully expanded: the sheet may move only when content is at the top. Partly open: at the top
     * or at the bottom. Example: currentHeight 800, fullHeight 1200, content scrolled to bottom
     * gives true.
     */
    override fun canOuterSheetMove(): Boolean {
        return if (currentHeight == fullHeight) {
            isScrollContentAtTop
        } else {
            isScrollContentAtTop || isScrollContentAtBottom
        }
    }

    override fun isNotRecognizedShow(): Boolean {
        // Returns before touching the lazy view, so it is safe to call before the view is
        // inflated.
        if (!isVisible) {
            return false
        }
        return (noResultView.visibility == View.VISIBLE).also {
            LogUtil.i(TAG, "isNotRecognizedShow : $it")
        }
    }

    override fun isResultViewShow(): Boolean {
        if (!isVisible) {
            return false
        }
        return (resultContainer.visibility == View.VISIBLE).also {
            LogUtil.i(TAG, "isResultViewShow : $it")
        }
    }

    fun isNeedDrawerHeightAutoAdapter(): Boolean = false

    override fun onNavigationBarShownChange() {}

    /**
     * Keeps the value for getDrawerInitialConfig and resizes the status views to it.
     */
    override fun onContentCenterHeightChanged(centerShowHeight: Int) {
        Logger.logInfo(TAG, "onContentCenterHeightChanged: $centerShowHeight")
        this.centerShowHeight = centerShowHeight
        updateViewItemHeight(centerShowHeight)
    }

    override fun onContentCurrentHeightChanged(currentHeight: Int) {
        Logger.logInfo(TAG, "setCurrentHeight: $currentHeight")
        // The status views follow the visible height; the field is stored after resizing.
        updateViewItemHeight(currentHeight)
        this.currentHeight = currentHeight
    }

    override fun onContentFullHeightChanged(fullHeight: Int) {
        Logger.logInfo(TAG, "onContentFullHeightChanged: $fullHeight")
        this.fullHeight = fullHeight
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The lifecycle observer is attached only when the presenter is not delegating.
        if (!contentPresenter.isOnDelegation()) {
            lifecycle.addObserver(get<FragmentObserver>())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Keeps the original creation time across recreation; a fresh instance uses the current
        // time.
        createTime = savedInstanceState?.getLong("createTime")
            ?: System.currentTimeMillis()
        Logger.logInfo(TAG, "onCreateView, $savedInstanceState, $createTime")
        rootLayout = inflater.inflate(R.layout.object_fragment_layout, container,
            false)
        initScrollerView()
        return rootLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        doDestroy()
    }

    /**
     * Reports leaving with createTime before it is reset by the next resume; when the activity is
     * finishing, teardown happens here, and the later onDestroy then only logs.
     */
    override fun onPause() {
        Logger.logInfo(TAG, "onPause")
        objectBigDataReporter.reportLeavePanel(createTime)
        context?.let {
            reportFaAppear(it)
        }
        contentPresenter.onPause()
        super.onPause()
        if (activity?.isFinishing == true) {
            doDestroy()
        }
    }

    override fun onResume() {
        // The first resume does not set faAppearTime; later resumes restart it so a returning user
        // is timed from the return.
        if (!isFirstEnter) {
            faAppearTime = System.currentTimeMillis()
        }
        isFirstEnter = false
        super.onResume()
        contentPresenter.onResume()
        // Restarts the panel timer on each resume, so reportLeavePanel measures the latest visible
        // period.
        createTime = System.currentTimeMillis()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Logger.logInfo(TAG, "onSaveInstanceState")
        // Read back in onCreateView when the fragment is recreated.
        outState.putLong("createTime", createTime)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = (activity as? FragmentActivity?)
        // Lets a navigating host activity record this fragment under TAG.
        if (activity is ActivityNavigator) {
            (activity as ActivityNavigator?)?.navigate(activity, TAG)
        }
    }

    override fun removeResultContainerViews() {
        resultContainer.removeAllViews()
        clearShowingViewHolders()
    }

    override fun setViewTreeStateChangeListener(listener: ViewTreeStateObserver.StateListener) {
        // One observer handles both scroll and global-layout events; it is not removed here, so
        // repeated calls add further observers.
        val observer = ViewTreeStateObserver(listener)
        resultContainer.viewTreeObserver.addOnScrollChangedListener(observer)
        resultContainer.viewTreeObserver.addOnGlobalLayoutListener(observer)
    }

    /**
     * Clears cards and holders, then hosts the given fragment in the result container;
     * commitAllowingStateLoss lets this run even after state has been saved.
     */
    override fun showBlogInfo(fragment: Fragment) {
        showExpectedView(resultContainer)
        resultContainer.removeAllViews()
        clearShowingViewHolders()
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.recognize_result, fragment)
        transaction.commitAllowingStateLoss()
    }

    override fun showFastAppTimeout() {
        // Ignored while the fragment is not visible.
        if (!isVisible) {
            return
        }
        LogUtil.i(TAG, "showTimeout")
        showExpectedView(fastApptimeoutView)
    }

    override fun showFastEngineDownloadDialog() {
        Logger.logInfo(TAG, "showFastEngineDownloadDialog")
        activity?.let { it ->
            val fastDialog = FastSdkEngineDownloadDialog().createDialog(it, null)
            fastDialog?.let {
                it.show()
            }
        }
    }

    override fun showFastViewSuccessResult(
        hwRenderResult: HwRenderResult,
        removeOld: Boolean
    ) {
        showExpectedView(resultContainer)
        // With removeOld false, the new view is appended after existing cards.
        if (removeOld) {
            removeResultContainerViews()
        }
        activity?.let { hwRenderResult.getView(it) }?.let {
            resultContainer.addView(it)
        }
        hwRenderResult.result?.let {
            showingViewHolders.add(it)
        }
        if (!faShouldShow) {
            objectShoppingCompoundViewModel.updateObjectStatus(
                ServiceStatus.RESULT_VALID)
        }
    }

    override fun addFaCardList(faCardViewWrapper: FaCardViewWrapper) {
        Logger.logInfo(TAG, "addFaCardList")
        showExpectedView(resultContainer)
        // The list may be null; the filter below then yields null and every label is skipped.
        val faCardViewList = faCardViewWrapper.getViewList()

        Logger.logInfo(TAG, "showFaCards: faCardViewList size: ${faCardViewList?.size}")
        // Cards are shown in this fixed label order, at most one per label.
        val faSourceList = listOf("爱奇艺", "新浪新闻")
        val faCardLayoutParams = getFaCardLayoutParams()
        val faCardWidth = calcFaCardWidthDp()

        // Replaced on every call, so reportFaAppear only covers the latest batch.
        cacheFaViewList = ArrayList()

        // For each label, the first view whose ability label matches is sized, detached from any
        // old parent and appended; labels with no match are skipped.
        for (it in faSourceList) {
            val filterViewList = faCardViewList?.filter { view ->
                it == faCardViewWrapper.getViewAbilityLabel(view)
            }
            if (filterViewList.isNullOrEmpty()) {
                continue
            }
            val faCardView = filterViewList.first()
            faCardViewWrapper.setCardViewSize(faCardView, faCardWidth)
            faCardView.layoutParams = faCardLayoutParams
            //fa卡片添加前先移除一次防止意外
            if (faCardView.parent != null) {
                (faCardView.parent as ViewGroup).removeView(faCardView)
            }
            resultContainer.addView(faCardView)

            // Updated per added card, so the appear time is that of the last card.
            faAppearTime = System.currentTimeMillis()
            cacheFaViewList?.add(faCardView)

            faCardViewWrapper.setFaCardClickListener(faCardView,"normal")
        }
        // Posted even when no card matched any label.
        objectShoppingCompoundViewModel.updateObjectStatus(
            ServiceStatus.RESULT_VALID)
    }

    private var isFirstEnter = true

    /**
     * Example with drawer width 1000 px and sideMargin 12: tablet landscape gives
     * 1000-48-(1000-60)/4*2 = 482; tablet portrait or main screen gives 1000-36-(1000-48)/3 ≈
     * 646.7; otherwise 1000-24 = 976. The result is converted with ScreenUtil.pxToDp.
     */
    private fun calcFaCardWidthDp(): Int {
        Logger.logInfo(TAG, "calcFaCardWidthDp: isPad: ${ScreenUtil.isTablet()}," +
                " isLandscape: ${ScreenUtil.isLandscape()}," +
                " isDxdPhoneMainScreenByLazy: ${BaseAppUtil.isMainScreenNow()}")

        // Width is 0 without a context, giving a negative card width.
        val width = context?.let { DrawerWidthHelper.getDrawerWidth(it) } ?: 0
        // 侧边栏左右边距
        val sideMargin = getDimens(R.dimen.ui_12_dp)
        // 卡片宽度
        var cardWidth = 0f
        if (ScreenUtil.isTablet() && ScreenUtil.isLandscape()) {
            cardWidth = (width - sideMargin * 4 - (width - sideMargin * 5) / 4 * 2)
        } else if (ScreenUtil.isTablet() || BaseAppUtil.isMainScreenNow()) {
            cardWidth = (width - sideMargin * 3 - (width - sideMargin * 4) / 3)
        } else {
            cardWidth = (width - sideMargin * 2)
        }

        return ScreenUtil.pxToDp(cardWidth)
    }

    override fun showLoading() {
        showExpectedView(loadingView)
    }

    override fun showNetworkError() {
        showExpectedView(networkErrorView)
        // A fresh retry listener is set each time the error is shown.
        networkErrorView.setImageClickListener { contentPresenter.retryRequest() }
    }

    override fun showRequestFailed(errorMsgResId: Int) {
        // Falls back to an empty message while detached.
        noResultView.setBigTextAndVisible(activity?.getString(errorMsgResId).orEmpty())
        noResultView.closeAccessibilitySpeak()
        showExpectedView(noResultView)
    }

    override fun updateFaShouldShow(faShouldShow : Boolean) {
        Logger.logInfo(TAG, "updateFaShouldShow :$faShouldShow")
        this.faShouldShow = faShouldShow
    }

    companion object {
        const val TAG = "ObjectFragment"
    }
}
