/*
 * Shows a shopping result card that switches between four stacked state views (results, no
 * content, network error, loading), keeping one visible per show call. Each instance creates its
 * own Koin scope, which supplies the presenter with this fragment and the scope as parameters. The
 * presenter drives the screen through the show methods, and callbacks from the result view holder
 * send channel switches and scroll-to-bottom events back to it. The outer sheet reports its
 * current, center and full heights; these size the non-result views and decide whether the sheet
 * may move. On destroy, or at pause when the activity is finishing, the scope is closed once and
 * the last shown data is reported.
 */
package com.huawei.hitouch.shoppingsheetcontent.contract

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.fragment.app.Fragment

import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.hitouch.hitouchcommon.common.util.LogUtil
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.view.TopImageBottomTextView
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingAccurateFeedbackReporter
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBigDataReporter
import com.huawei.hitouch.shoppingsheetcontent.view.ShopUiThirdPartyDialog
import com.huawei.hitouch.shoppingsheetcontent.view.ShoppingResultViewHolder
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.preference.PreferenceUtil
import com.huawei.scanner.basicmodule.dialog.DialogParams
import com.huawei.scanner.basicmodule.dialog.listener.ThirdPartyDialogListener
import com.huawei.scanner.shopcommonmodule.callback.ShoppingViewCallback
import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper

import java.util.UUID

import org.koin.core.KoinApplication
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.ext.getFullName

/*
 * The fragment of shopping result card
 * */
class ShoppingFragment : androidx.fragment.app.Fragment(), ShoppingContract.View, KoinComponent {
    companion object {
        const val TAG = "ShoppingFragment"
    }

    /**
     * A random scope id gives each fragment instance its own scope, so presenters and reporters
     * resolved from it are not shared between fragments; it is closed only in doDestroy.
     */
    private val fragmentScope = getKoin().createScope(UUID.randomUUID().toString(), named("ShoppingFragment"))
    /**
     * Holds the last data passed to showSuccessResult and is updated in place on channel switches;
     * the destroy report is sent only when its getProviderNum() is above zero.
     */
    private var cacheShoppingDisplayData: ShoppingDisplayData = ShoppingDisplayData()
    /**
     * Resolved eagerly while the fragment is constructed, before any view exists.
     */
    private val contentPresenter: ShoppingContract.Presenter = fragmentScope.get { parametersOf(this, fragmentScope) }
    private lateinit var rootLayout: View
    /**
     * These lazy lookups read rootLayout, so they must not be touched before onCreateView assigns
     * it, or the lateinit access throws.
     */
    private val loadingView: RelativeLayout by lazy { rootLayout.findViewById<RelativeLayout>(R.id.sheet_content_loading) }
    private val netErrorView: TopImageBottomTextView by lazy { rootLayout.findViewById<TopImageBottomTextView>(R.id.sheet_content_net_error) }
    private val noContentView: TopImageBottomTextView by lazy { rootLayout.findViewById<TopImageBottomTextView>(R.id.sheet_content_unrecognized_layout) }
    private val resultView: LinearLayout by lazy { rootLayout.findViewById<LinearLayout>(R.id.result_layout) }
    /**
     * Each show method walks this list and sets its one target VISIBLE and every other entry GONE.
     */
    private val viewList: List<ViewGroup> by lazy { listOf(resultView, noContentView, netErrorView, loadingView) }
    private val shoppingResultViewHolder: ShoppingResultViewHolder by lazy { ShoppingResultViewHolder(rootLayout, this) }
    /**
     * Guards doDestroy, which can be reached from both onPause and onDestroy, so the scope is
     * closed and the report is sent at most once.
     */
    private var isDestroy = false
    private val shoppingBigDataReporter: ShoppingBigDataReporter by inject()
    /**
     * The last heights reported by the outer sheet; currentHeight and fullHeight are compared in
     * canOuterSheetMove.
     */
    private var centerShowHeight: Int = 0
    private var currentHeight: Int = 0
    private var fullHeight: Int = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        LogUtil.i(TAG, "onCreateView, ${this}")
        rootLayout = inflater.inflate(R.layout.shopping_fragment_layout, container, false)
        // Binds the custom scrollbar view to the result scroller so the two move together.
        HwScrollbarHelper.bindScrollView(rootLayout.findViewById<ScrollView>(R.id.shopping_scroller), rootLayout.findViewById<com.huawei.uikit.phone.hwscrollbarview
        .widget.HwScrollbarView>(R.id.scrollbarview))
        return rootLayout
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.i(TAG, "onDestroy, ${this}")
        doDestroy()
    }

    override fun onPause() {
        super.onPause()
        LogUtil.i(TAG, "onPause, ${this}")
        // When the activity is finishing, the cleanup runs here already; the later onDestroy then
        // hits the isDestroy guard and only logs a warning.
        activity?.run {
            if (isFinishing) {
                doDestroy()
            }
        }
    }

    private fun doDestroy() {
        Logger.d(TAG, "doDestroy")
        if (isDestroy) {
            Logger.w(TAG, "has been Destroyed already!!")
            return
        }
        isDestroy = true
        fragmentScope.close()
        reportShoppingViewItemListOnDestroy()
    }

    private fun reportShoppingViewItemListOnDestroy() {
        // Skips the report when nothing was shown or the cached data has no providers.
        if (cacheShoppingDisplayData.getProviderNum() > 0) {
            shoppingBigDataReporter.reportShoppingViewItemList(cacheShoppingDisplayData.storeId, cacheShoppingDisplayData)
        }
    }

    override fun getFragment(): androidx.fragment.app.Fragment = this

    fun getContentView(): View = rootLayout

    override fun getPresenter(): InnerSheetContentContract.Presenter = contentPresenter

    override fun onContentCurrentHeightChanged(currentHeight: Int) {
        LogUtil.i(TAG, "setCurrentHeight: $currentHeight")
        this.currentHeight = currentHeight
        updateViewItemHeight(currentHeight)
    }

    override fun onContentCenterHeightChanged(centerShowHeight: Int) {
        LogUtil.i(TAG, "onContentCenterHeightChanged: $centerShowHeight")
        this.centerShowHeight = centerShowHeight
        updateViewItemHeight(centerShowHeight)
    }

    /**
     * Gives the loading, network error and no-content views the new height and leaves the result
     * view untouched; for a center height of 800, those three views become 800 tall. The current
     * and center callbacks share this method, so whichever ran last sets the height.
     */
    private fun updateViewItemHeight(newHeight: Int) {
        viewList.forEach {
            if (it == resultView) {
                return@forEach
            }
            val layoutParams = it.layoutParams
            layoutParams.height = newHeight
            it.layoutParams = layoutParams
        }
    }

    override fun onContentFullHeightChanged(fullHeight: Int) {
        LogUtil.i(TAG, "onContentFullHeightChanged: $fullHeight")
        this.fullHeight = fullHeight
    }

    override fun canOuterSheetMove(): Boolean {
        // scrollToTop is true whenever isScrollerViewContentTop() does not return true, including
        // null. The sheet may move when it is not at full height, or when that call returns true.
        // With current and full both at 1200, the result is true only when that call returns true.
        val scrollToTop = shoppingResultViewHolder.isScrollerViewContentTop() != true
        return currentHeight != fullHeight || !scrollToTop
    }

    override fun showSuccessResult(displayData: ShoppingDisplayData) {
        LogUtil.i(TAG, "showSuccessResult")
        cacheShoppingDisplayData = displayData
        // The callback is replaced on every successful result, so it always routes to this
        // fragment's presenter.
        shoppingResultViewHolder.setShoppingViewCallback(object : ShoppingViewCallback {
            override fun onChangeChannel(providerName: String?, displayArea: Rect?) {
                LogUtil.i(TAG, "onChangeChannel")
                // A null provider name becomes an empty string and a null area becomes an empty
                // Rect before reaching the presenter.
                contentPresenter.switchProvider(providerName ?: "", displayArea ?: Rect())
                reportShoppingResultOnChangeChannel(providerName)
            }

            override fun onScrollAtBottom() {
                contentPresenter.handleAllItemReviewed()
            }
        })
        shoppingResultViewHolder.addData(displayData)
        viewList.forEach { viewItem -> viewItem.visibility = if (viewItem == resultView) View.VISIBLE else View.GONE }
    }

    private fun reportShoppingResultOnChangeChannel(providerName: String?) {
        // The previous store id is kept before the cache is overwritten, so the list and
        // channel-change reports receive the old store alongside the data now tagged with the new
        // provider.
        val currentStore = cacheShoppingDisplayData.storeId
        cacheShoppingDisplayData.storeId = providerName
        // A failed scope lookup is logged and yields null, so setProvider is skipped while the
        // big-data reports still run.
        val accurateFeedbackReporter = try {
            fragmentScope.get<ShoppingAccurateFeedbackReporter>()
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${ShoppingAccurateFeedbackReporter::class.getFullName()}")
            null
        }
        accurateFeedbackReporter?.setProvider(providerName)
        shoppingBigDataReporter.reportShoppingViewItemList(currentStore, cacheShoppingDisplayData)
        shoppingBigDataReporter.reportChangeShoppingChannel(currentStore, cacheShoppingDisplayData)
        shoppingBigDataReporter.reportShoppingResultAppear(cacheShoppingDisplayData)
    }

    override fun showNetworkError(selectData: SelectData?) {
        LogUtil.i(TAG, "showNetworkError")
        viewList.forEach { viewItem -> viewItem.visibility = if (viewItem == netErrorView) View.VISIBLE else View.GONE }
        // The retry click only acts when selectData was given; with null, tapping the image does
        // nothing.
        netErrorView.setImageClickListener { selectData?.let { contentPresenter.retryRecognize(it) } }
    }

    override fun showLoading(show: Boolean) {
        LogUtil.i(TAG, "showLoading")
        viewList.forEach { viewItem -> viewItem.visibility = if (viewItem == loadingView) View.VISIBLE else View.GONE }
    }

    override fun showRequestFailed(tipId: Int) {
        LogUtil.i(TAG, "showRequestFailed")
        // A tip id of -1 returns at once and leaves the currently visible state view unchanged.
        if (tipId == -1) {
            return
        }
        // If the fragment has no activity, the big text is set to an empty string.
        noContentView.setBigTextAndVisible(activity?.getString(tipId) ?: "")
        viewList.forEach { viewItem -> viewItem.visibility = if (viewItem == noContentView) View.VISIBLE else View.GONE }
    }

    /**
     * Reports false whenever the fragment itself is not visible, whatever the result view's own
     * visibility is.
     */
    override fun isResultViewShow(): Boolean =
            if (isVisible) {
                (resultView.visibility == View.VISIBLE).apply {
                    LogUtil.i(TAG, "isResultViewShow : $this")
                }
            } else {
                false
            }

    /**
     * Same rule as isResultViewShow, applied to the no-content view.
     */
    override fun isNotRecognizedShow(): Boolean =
            if (isVisible) {
                (noContentView.visibility == View.VISIBLE).apply {
                    LogUtil.i(TAG, "isNotRecognizedShow : $this")
                }
            } else {
                false
            }

    override fun showJumpConfirmInfo(strategyBean: JumpStrategyBean?) {
        val dialogParams = DialogParams()
        dialogParams.message = context?.getString(R.string.txt_goto_third_app_terms)
        dialogParams.confirmText = context?.getString(R.string.btn_always_visit)
        dialogParams.cancelText = context?.getString(R.string.btn_cancel)
        // The dialog texts are built first, but without an activity no dialog is shown and the
        // presenter is never asked to jump.
        activity ?: return
        val dialog = ShopUiThirdPartyDialog(activity)
        dialog.createAndShowDialog(dialogParams, object : ThirdPartyDialogListener {
            override fun onThirdPartyDialogShow(isCanceled: Boolean) {
            }

            override fun onThirdPartyDialogConfirm(isConfirmed: Boolean) {
                // Only a confirmed dialog triggers the jump through the presenter and stores the
                // "yes" preference; the jump is requested before the preference is written.
                if (!isConfirmed) {
                    return
                }
                Logger.d(TAG, "startActivity when confirm thirdparty dialog")
                contentPresenter.confirmedJumpTo3rd(strategyBean)
                PreferenceUtil.putString("user_allow_shopping_thirdparty", "yes")
            }
        })
    }
}
