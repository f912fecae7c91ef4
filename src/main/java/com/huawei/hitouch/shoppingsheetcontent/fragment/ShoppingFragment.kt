/*
 * A fragment that shows a shopping result sheet and switches between loading, network-error,
 * no-content and result views as its presenter reports progress. A per-instance Koin scope
 * supplies the content presenter, an optional banner presenter and an optional result-page
 * presenter. That scope is closed once, in doDestroy, either from onDestroy or earlier from
 * onPause when the activity is finishing. onCreateView picks one of two layouts from
 * DeviceConfig.isOptbPreset(), attaches child fragments and wires channel-change callbacks. The
 * drawer host pushes heights that resize the status views and decide whether the outer sheet may
 * move, and the last displayed data is cached for statistics reports.
 */
package com.huawei.hitouch.shoppingsheetcontent.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.hwscrollerview.HwNestedScrollerView
import com.huawei.base.util.isAppPackage
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.hitouch.hitouchcommon.common.util.LogUtil
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.tabselector.TabChangeOperator
import com.huawei.hitouch.sheetuikit.ui.ObjectShoppingCompoundViewModel
import com.huawei.hitouch.sheetuikit.view.TopImageBottomTextView
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingBannerPresenter
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingContract
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingResultPageContract
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingAccurateFeedbackReporter
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBigDataReporter
import com.huawei.hitouch.shoppingsheetcontent.view.ShopUiThirdPartyDialog
import com.huawei.hitouch.shoppingsheetcontent.view.ShoppingBannerFragment
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.thirdparty.BaseThirdPartyDialog
import com.huawei.scanner.thirdparty.ThirdPartyDialogInfo
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.ScreenModeUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.WebSettingsHelper
import com.huawei.scanner.drawerlayoutmodule.api.DrawerContent
import com.huawei.scanner.drawerlayoutmodule.config.DrawerConfig
import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData
import com.huawei.scanner.channel.listener.ChannelChangeListener
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView
import app.navigation.ActivityNavigator
import d.b.source.SourceTypeUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.util.UUID

/**
 * Serves as the view side of ShoppingContract for the presenter and as DrawerContent for the
 * drawer host, which calls the height and movement methods below.
 */
open class ShoppingFragment(
    private val initialSelectData: SelectData? = null
) : Fragment(), ShoppingContract.View, KoinComponent, DrawerContent {
    /**
     * These are the last heights pushed by the drawer host. All three start at 0, so currentHeight
     * equals fullHeight until the host reports.
     */
    private var centerShowHeight = 0
    private var currentHeight = 0
    private var fullHeight = 0
    /**
     * Guards doDestroy so the scope is closed and the destroy report is sent at most once.
     */
    protected var isDestroy: Boolean = false
    lateinit var rootLayout: View
    /**
     * The random UUID id gives every fragment instance its own scope. The scope is created during
     * construction, so the presenters below are also resolved before any view exists.
     */
    private val fragmentScope: Scope = getKoin().createScope(UUID.randomUUID().toString(), named(TAG))
    /**
     * Replaced in showSuccessResult. Its storeId is overwritten on every channel change.
     */
    private var cacheShoppingDisplayData = ShoppingDisplayData()
    /**
     * Resolved eagerly with this fragment, the scope and lifecycleScope as parameters.
     */
    private val contentPresenter: ShoppingContract.Presenter =
        fragmentScope.get<ShoppingContract.Presenter> { parametersOf(this, fragmentScope, lifecycleScope) }
    /**
     * getOrNull allows the binding to be absent, so every use of this presenter is null-safe.
     */
    private val mBannerPresenter: ShoppingBannerPresenter? =
        fragmentScope.getOrNull<ShoppingBannerPresenter> { parametersOf(contentPresenter, lifecycleScope) }
    private val shopTitleFragment: ShoppingTitleFragment by inject()
    private val loadingView: RelativeLayout by lazy {
        rootLayout.findViewById<RelativeLayout>(R.id.sheet_content_loading)
    }
    private val netErrorView: TopImageBottomTextView by lazy {
        rootLayout.findViewById<TopImageBottomTextView>(R.id.sheet_content_net_error)
    }
    private val noContentView: TopImageBottomTextView by lazy {
        rootLayout.findViewById<TopImageBottomTextView>(R.id.sheet_content_unrecognized_layout)
    }
    private val resultView: CoordinatorLayout by lazy {
        rootLayout.findViewById<CoordinatorLayout>(R.id.result_layout)
    }
    private val shoppingTitleView: FrameLayout by lazy {
        rootLayout.findViewById<FrameLayout>(R.id.shopping_title_container)
    }
    /**
     * When the presenter is on delegation the list is empty. showExpectedView then only reports a
     * status, and updateViewItemHeight changes nothing. Being lazy, isOnDelegation is read once,
     * on first access, and the result is fixed afterwards.
     */
    private val viewList: List<ViewGroup> by lazy {
        if (contentPresenter.isOnDelegation()) {
            emptyList()
        } else {
            listOf(resultView, noContentView, netErrorView, loadingView)
        }
    }
    private val objectShoppingCompoundViewModel: ObjectShoppingCompoundViewModel by activityViewModels()
    /**
     * Lazy because it needs rootLayout, which is only assigned in onCreateView; reading it before
     * then throws because rootLayout is lateinit.
     */
    private val shoppingResultPagePresenter: ShoppingResultPageContract.Presenter? by lazy {
        fragmentScope.getOrNull<ShoppingResultPageContract.Presenter> { parametersOf(activity, rootLayout, this) }
    }
    /**
     * Injected from the root Koin context rather than fragmentScope, so it stays usable after the
     * scope is closed in doDestroy.
     */
    private val shoppingBigDataReporter: ShoppingBigDataReporter by inject()

    /**
     * Reached from onDestroy, and also from onPause when the activity is finishing; the flag turns
     * any second call into a no-op.
     */
    private fun doDestroy() {
        Logger.info(TAG, "doDestroy")
        if (isDestroy) {
            Logger.warn(TAG, "has been Destroyed already!!")
            return
        }
        isDestroy = true
        fragmentScope.close()
        reportShoppingViewItemListOnDestroy()
    }

    /**
     * Links the banner fragment and its presenter in both directions. commit is asynchronous, so
     * setView runs before the child fragment is actually attached.
     */
    private fun initBannerViewAndPresenter() {
        val shoppingBannerFragment = ShoppingBannerFragment()
        val transactionBeginTransaction = childFragmentManager.beginTransaction()
        transactionBeginTransaction.add(R.id.shopping_banner_container, shoppingBannerFragment)
        transactionBeginTransaction.commit()
        mBannerPresenter?.setView(shoppingBannerFragment)
        mBannerPresenter?.let { shoppingBannerFragment.setPresenter(it) }
    }

    /**
     * On a channel change the banner and content presenter are updated and reports are sent. A
     * null provider becomes "" and a null rect becomes an empty Rect. Reaching the scroll bottom
     * tells the presenter that all items were reviewed.
     */
    private fun initShoppingResultPagePresenter() {
        shoppingResultPagePresenter?.setShoppingViewCallBack(object : ChannelChangeListener {
            override fun onChangeChannel(channelProviderName: String?, cardRect: Rect?) {
                LogUtil.i(TAG, "onChangeChannel")
                mBannerPresenter?.changeChannel(channelProviderName)
                contentPresenter.switchProvider(channelProviderName ?: "", cardRect ?: Rect())
                reportShoppingResultOnChangeChannel(channelProviderName)
            }

            override fun onScrollAtBottom() {
                contentPresenter.handleAllItemReviewed()
            }
        })
        // The title fragment receives the result-page presenter even when it is null.
        shopTitleFragment.setPresenter(shoppingResultPagePresenter)
        shoppingResultPagePresenter?.setListener()
    }

    /**
     * Only called on the preset layout branch, so with the other layout the title fragment is
     * never added.
     */
    private fun initTitleFragment() {
        val transactionBeginTransaction = childFragmentManager.beginTransaction()
        transactionBeginTransaction.add(R.id.shopping_title_container, shopTitleFragment)
        transactionBeginTransaction.commit()
    }

    /**
     * Returns false only for the no-content view on a preset device whose app context matches the
     * given package; in that case the no-content view keeps its own height.
     */
    private fun isNoContentViewAllowUpdateHeight(view: View): Boolean {
        return !(view == noContentView && DeviceConfig.isOptbPreset() &&
                isAppPackage(BaseAppUtil.getAppContext(), "com.huawei.hitouch"))
    }

    /**
     * The previous storeId is read before being overwritten and is passed explicitly to the first
     * two reports. The cached object handed to all three calls already carries the new provider
     * name.
     */
    private fun reportShoppingResultOnChangeChannel(channelProviderName: String?) {
        val storeId = cacheShoppingDisplayData.storeId
        cacheShoppingDisplayData.storeId = channelProviderName
        // The source falls back to "NORMAL" when there is no activity intent or the extra is
        // missing.
        val majorSourceType = SourceTypeUtil.toMajorSourceType(
            IntentExtraUtils.getStringExtraOrDefault(activity?.intent, "source_key", "NORMAL")
        )
        // Looked up from the scope on every channel change and skipped when no binding exists.
        val shoppingAccurateFeedbackReporter = fragmentScope.getOrNull<ShoppingAccurateFeedbackReporter>()
        shoppingAccurateFeedbackReporter?.provider = channelProviderName
        shoppingBigDataReporter.reportShoppingViewItemList(storeId, cacheShoppingDisplayData, majorSourceType)
        shoppingBigDataReporter.reportChangeShoppingChannel(storeId, cacheShoppingDisplayData, majorSourceType)
        shoppingBigDataReporter.reportShoppingResultAppear(
            cacheShoppingDisplayData, majorSourceType, ScreenModeUtil.getScreenMode(activity)
        )
    }

    /**
     * Skipped when providerNum is 0 or less, so nothing is reported unless the cached data lists
     * providers.
     */
    private fun reportShoppingViewItemListOnDestroy() {
        if (cacheShoppingDisplayData.providerNum > 0) {
            val shoppingSource = IntentExtraUtils.getStringExtraOrDefault(activity?.intent, "source_key", "NORMAL")
            shoppingBigDataReporter.reportShoppingViewItemList(
                cacheShoppingDisplayData.storeId, cacheShoppingDisplayData,
                SourceTypeUtil.toMajorSourceType(shoppingSource)
            )
        }
    }

    /**
     * direction is "up" or "down", as passed by the scroll orientation listener.
     */
    private fun reportSliceOfferingList(direction: String) {
        val majorSourceType = SourceTypeUtil.toMajorSourceType(
            IntentExtraUtils.getStringExtraOrDefault(activity?.intent, "source_key", "NORMAL")
        )
        shoppingBigDataReporter.reportSliceOfferingList(cacheShoppingDisplayData, majorSourceType, direction)
    }

    /**
     * For a listed view, the target becomes VISIBLE and every other listed view GONE. For example,
     * netErrorView shows the error while the result, no-content and loading views are hidden. The
     * result view is left alone while the result page is loading through a web view, because
     * hideLoading handles that case.
     */
    private fun showExpectedView(view: View) {
        if (viewList.contains(view)) {
            if (view == resultView && shoppingResultPagePresenter?.isCurrentLoadingByWebView() == true) {
                Logger.info(TAG, "showExpectedView, target result view")
                return
            }
            for (group in viewList) {
                if (view == group) {
                    group.visibility = View.VISIBLE
                } else {
                    group.visibility = View.GONE
                }
            }
            return
        }
        // Views outside the list only report the shopping status
        if (view != loadingView && view != resultView) {
            if (view == netErrorView) {
                objectShoppingCompoundViewModel.updateShoppingStatus(ObjectShoppingCompoundViewModel.ServiceStatus.NETWORK_INVALID)
            } else {
                objectShoppingCompoundViewModel.updateShoppingStatus(ObjectShoppingCompoundViewModel.ServiceStatus.RESULT_INVALID)
            }
        }
    }

    /**
     * Iterates getNeedUpdateViews, so subclasses can change the set. The result view is never
     * resized, and the no-content view is subject to isNoContentViewAllowUpdateHeight.
     */
    private fun updateViewItemHeight(height: Int) {
        for (view in getNeedUpdateViews()) {
            if (view != resultView && isNoContentViewAllowUpdateHeight(view)) {
                val layoutParams = view.layoutParams
                layoutParams.height = height
                view.layoutParams = layoutParams
            }
        }
    }

    override fun canBottomTitleBarDrag(): Boolean {
        return true
    }

    /**
     * The outer sheet may move whenever it is below full height. At full height it may move only
     * on a preset device with the scroller at its top, and a null presenter counts as not at top.
     * Example: current 800, full 1200 gives true; current 1200, full 1200 on a non-preset device
     * gives false.
     */
    override fun canOuterSheetMove(): Boolean {
        val isScrollerViewContentTop = shoppingResultPagePresenter?.isScrollerViewContentTop() ?: false
        return currentHeight != fullHeight || (isScrollerViewContentTop && DeviceConfig.isOptbPreset())
    }

    override fun getDrawerInitialConfig(): DrawerConfig {
        val string = BaseAppUtil.getAppContext().getString(R.string.emotion_tablet_shopping)
        // canOuterSheetMove is passed as a function reference, so the drawer can query it again
        // each time instead of holding a snapshot.
        return DrawerConfig(0, 0, 0, string, this::canOuterSheetMove)
    }

    open fun getNeedUpdateViews(): List<View> {
        return viewList
    }

    override fun getFragment(): Fragment {
        return this
    }

    override fun getPresenter(): InnerSheetContentContract.Presenter {
        return contentPresenter
    }

    override fun getBottomStateHeight(): Int {
        return 0
    }

    override fun getTAG(): String {
        return TAG
    }

    /**
     * Hides only the loading view and shows the title container; the other status views are
     * untouched. When the result page loads through a web view, the result view is shown if
     * WebView is enabled, and otherwise the network-error view shows a settings hint.
     */
    override fun hideLoading() {
        if (loadingView.visibility == View.VISIBLE) {
            loadingView.visibility = View.GONE
        }
        shoppingTitleView.visibility = View.VISIBLE
        if (shoppingResultPagePresenter?.isCurrentLoadingByWebView() == true) {
            if (WebSettingsHelper.isWebViewEnabled()) {
                Logger.info(TAG, "hideLoading, show resultView")
                resultView.visibility = View.VISIBLE
            } else {
                val string = getString(R.string.web_view_disable_check_setting)
                netErrorView.setBigTextAndVisible(string)
                netErrorView.visibility = View.VISIBLE
            }
        }
        // In delegation mode no views are switched, so success is reported through the shared view
        // model instead.
        if (contentPresenter.isOnDelegation()) {
            objectShoppingCompoundViewModel.updateShoppingStatus(ObjectShoppingCompoundViewModel.ServiceStatus.RESULT_VALID)
        }
    }

    /**
     * Called from onCreateView on the preset branch to report each scroll direction change.
     */
    fun initScrollOrientationListener(scrollView: HwNestedScrollerView) {
        scrollView.setScrollOrientationListener(object : HwNestedScrollerView.ScrollOrientationListener {
            override fun onDownward() {
                reportSliceOfferingList("down")
            }

            override fun onUpward() {
                reportSliceOfferingList("up")
            }
        })
    }

    override fun isNotRecognizedShow(): Boolean {
        // A fragment that is not visible reports false whatever the view's own visibility is.
        if (!isVisible) {
            return false
        }
        val isNotRecognizedShown = noContentView.visibility == View.VISIBLE
        LogUtil.i(TAG, "isNotRecognizedShow : $isNotRecognizedShown")
        return isNotRecognizedShown
    }

    open fun isNeedDrawerHeightAutoAdapter(): Boolean {
        return false
    }

    override fun isResultViewShow(): Boolean {
        // Same rule as isNotRecognizedShow: returns false whenever the fragment is not visible.
        if (!isVisible) {
            return false
        }
        val isResultViewShown = resultView.visibility == View.VISIBLE
        LogUtil.i(TAG, "isResultViewShow : $isResultViewShown")
        return isResultViewShown
    }

    /**
     * Both center and current height changes resize the status views, so whichever call arrives
     * last decides their height.
     */
    override fun onContentCenterHeightChanged(centerShowHeight: Int) {
        LogUtil.i(TAG, "onContentCenterHeightChanged: $centerShowHeight")
        this.centerShowHeight = centerShowHeight
        updateViewItemHeight(centerShowHeight)
    }

    override fun onContentCurrentHeightChanged(currentHeight: Int) {
        LogUtil.i(TAG, "setCurrentHeight: $currentHeight")
        this.currentHeight = currentHeight
        updateViewItemHeight(currentHeight)
    }

    /**
     * Only stored; it is used by canOuterSheetMove for the full-height comparison.
     */
    override fun onContentFullHeightChanged(fullHeight: Int) {
        LogUtil.i(TAG, "onContentFullHeightChanged: $fullHeight")
        this.fullHeight = fullHeight
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogUtil.i(TAG, "onCreateView")
        LogUtil.d(TAG, "onCreateView, $this")
        // The preset layout binds its scrollbar, scroll-direction reporting and title fragment;
        // the other layout skips all three. Banner and result-presenter setup run for both
        // layouts, after rootLayout is assigned, because the lazy lookups depend on it.
        if (DeviceConfig.isOptbPreset()) {
            rootLayout = inflater.inflate(R.layout.shopping_fragment_layout, container, false)
            val hwNestedScrollerView = rootLayout.findViewById<HwNestedScrollerView>(R.id.shopping_scroller)
            HwScrollbarHelper.bindScrollView(
                hwNestedScrollerView,
                rootLayout.findViewById<HwScrollbarView>(R.id.scrollbarview)
            )
            initScrollOrientationListener(hwNestedScrollerView)
            initTitleFragment()
        } else {
            rootLayout = inflater.inflate(R.layout.shopping_fragment_layout_oversea, container, false)
        }
        initBannerViewAndPresenter()
        initShoppingResultPagePresenter()
        return rootLayout
    }

    override fun onDestroy() {
        // super runs first; the shared doDestroy then closes the scope unless onPause already did.
        super.onDestroy()
        LogUtil.i(TAG, "onDestroy, $this")
        doDestroy()
    }

    override fun onPause() {
        // The presenter is paused before super.onPause.
        contentPresenter.onPause()
        super.onPause()
        LogUtil.i(TAG, "onPause, $this")
        val activity = activity
        // A finishing activity triggers teardown here, so the scope closes and the item report is
        // sent at pause time; the later onDestroy is then a no-op.
        if (activity != null && activity.isFinishing) {
            doDestroy()
        }
    }

    override fun onResume() {
        LogUtil.i(TAG, "onResume")
        super.onResume()
        contentPresenter.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.info(TAG, "onViewCreated")
        val activity = activity
        // Only activities implementing ActivityNavigator are notified, with TAG as the destination
        // key.
        if (activity is ActivityNavigator) {
            activity.navigate(activity, TAG)
        }
    }

    override fun onNavigationBarShownChange() {
    }

    override fun setTabChangeOperator(tabChangeOperator: TabChangeOperator) {
    }

    override fun showJumpConfirmInfo(jumpStrategy: JumpStrategyBean?) {
        val thirdPartyDialogInfo = ThirdPartyDialogInfo()
        // The dialog texts are null when the fragment has no context.
        thirdPartyDialogInfo.message = context?.getString(R.string.txt_goto_third_app_terms)
        thirdPartyDialogInfo.positiveText = context?.getString(R.string.btn_always_visit)
        thirdPartyDialogInfo.negativeText = context?.getString(R.string.btn_cancel)
        // Without an activity no dialog is shown and the jump never happens.
        val activity = activity ?: return
        ShopUiThirdPartyDialog(activity).createAndShowDialog(thirdPartyDialogInfo, object : BaseThirdPartyDialog.ThirdPartyDialogListener {
            override fun onThirdPartyDialogConfirm(isConfirmed: Boolean) {
                // Cancelling does nothing. Confirming makes the jump and then stores the user's
                // consent in preferences.
                if (!isConfirmed) {
                    return
                }
                Logger.info(TAG, "startActivity when confirm thirdparty dialog")
                contentPresenter.confirmedJumpTo3rd(jumpStrategy)
                PreferenceUtil.writeString("user_allow_shopping_thirdparty", "yes")
            }

            override fun onThirdPartyDialogShow(isShown: Boolean) {
            }
        })
    }

    override fun showLoading(isRingRerecognize: Boolean) {
        LogUtil.i(TAG, "showLoading")
        // Views are switched even when the fragment is not added; only the result-page hide needs
        // attachment.
        showExpectedView(loadingView)
        if (!isAdded) {
            return
        }
        shoppingResultPagePresenter?.hideResultPage()
    }

    override fun showNetworkError(selectData: SelectData?) {
        LogUtil.i(TAG, "showNetworkError")
        showExpectedView(netErrorView)
        // The retry listener is replaced on every call and captures this selectData; with null, a
        // tap does nothing.
        netErrorView.setImageClickListener {
            if (selectData != null) {
                contentPresenter.retryRecognize(selectData)
            }
        }
    }

    override fun showRequestFailed(tipResStr: Int) {
        LogUtil.i(TAG, "showRequestFailed")
        // A value of -1 returns without changing any view.
        if (tipResStr == -1) {
            return
        }
        // With no activity the no-content view gets empty text.
        val strString = activity?.getString(tipResStr) ?: ""
        noContentView.setBigTextAndVisible(strString)
        showExpectedView(noContentView)
    }

    override fun showSuccessResult(displayData: ShoppingDisplayData) {
        LogUtil.i(TAG, "showSuccessResult")
        // Without an activity nothing is cached or shown.
        if (activity == null) {
            Logger.error(TAG, "activity is null")
            return
        }
        cacheShoppingDisplayData = displayData
        shopTitleFragment.showTitle(displayData)
        // For this package, the title and result views are forced visible first. So even when
        // showExpectedView returns early during web-view loading, the result view stays shown.
        if (isAppPackage(BaseAppUtil.getAppContext(), "com.huawei.scanner")) {
            shoppingTitleView.visibility = View.VISIBLE
            resultView.visibility = View.VISIBLE
        }
        showExpectedView(resultView)
    }

    companion object {
        const val LOAD_TAG_COMPOUND = "compound_load"
        const val LOAD_TAG_SINGLE = "single_load"
        /**
         * TAG is also the Koin scope qualifier and the navigation key, so changing it changes
         * which scope definition is resolved.
         */
        const val TAG = "ShoppingFragment"
    }
}
