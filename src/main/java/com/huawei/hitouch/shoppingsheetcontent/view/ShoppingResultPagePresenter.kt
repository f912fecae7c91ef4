/*
 * Shows the shopping result page for the selected channel as a child fragment of the parent
 * holder's fragment, and tracks whether the scrolling content sits at its top. changeChannel
 * checks the tab and notifies the callback. It builds a page through the injected factory, then
 * adds, hides or shows fragments by tag, records the tab, and reports an exposure event that also
 * sets the web-view flag. currentTab is both the tag of the shown fragment and the key for
 * skipping repeats. The scroll flags only change after setListener installs listeners, which it
 * does only when DeviceConfig.isOptbPreset() is true.
 */
package com.huawei.hitouch.shoppingsheetcontent.view

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import app.mivenor.MivenorData
import app.mivenor.MivenorReporter
import com.google.android.material.appbar.AppBarLayout
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.hwscrollerview.HwNestedScrollerView
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingContract
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingResultPageContract
import com.huawei.hitouch.shoppingsheetcontent.util.ShoppingResultPageFactory
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.shopcommonmodule.bean.BaseProviderResult
import com.huawei.scanner.shopcommonmodule.bean.H5ProviderResult
import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData
import com.huawei.scanner.channel.listener.ChannelChangeListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class ShoppingResultPagePresenter(
    private val context: Context,
    private val layout: View,
    private val parentHolder: ShoppingContract.View
) : ShoppingResultPageContract.Presenter, KoinComponent {
    /**
     * Null until the first accepted change; a null tag finds no fragment, so the first change
     * takes the first-load branch.
     */
    private var currentTab: String? = null
    private var isScrollContentAtBottom: Boolean = false
    private var shoppingViewCallback: ChannelChangeListener? = null
    /**
     * Latest app bar offset; 0 means the app bar is fully expanded, negative values mean it is
     * partly collapsed.
     */
    private var verticalOffset: Int = 0
    /**
     * Starts true so the content counts as at top before any scroll event arrives.
     */
    private var isScrollContentAtTop: Boolean = true
    /**
     * Overwritten by reportMivenorData on every accepted channel change.
     */
    private var isUsingWebViewLoading: Boolean = true
    /**
     * Resolved through Koin on first use, with parentHolder passed as the factory's parameter.
     */
    private val shoppingResultPageFactory: ShoppingResultPageFactory by inject { parametersOf(parentHolder) }
    /**
     * Looked up on first access, so the layout must contain this id by the time setListener runs.
     */
    private val shoppingScroller: HwNestedScrollerView by lazy {
        layout.findViewById<HwNestedScrollerView>(R.id.shopping_scroller)
    }
    private val appBarLayout: AppBarLayout by lazy {
        layout.findViewById<AppBarLayout>(R.id.app_bar_layout)
    }

    private fun getSourceType(): String {
        return IntentExtraUtils.getStringExtra((context as Activity).intent, "source_key") ?: "NORMAL"
    }

    private fun reportMivenorData(data: ShoppingDisplayData, typeName: String) {
        // A tab without a provider result falls back to an empty BaseProviderResult, which is
        // reported as native.
        val result = data.getProviderResult(typeName).orElse(BaseProviderResult())
        // "4" marks a web page result, "3" a native one
        val loadType: String
        if (result is H5ProviderResult) {
            isUsingWebViewLoading = true
            loadType = "4"
        } else {
            isUsingWebViewLoading = false
            loadType = "3"
        }
        MivenorReporter.reportMivenor(
            MivenorData("exposure", loadType, result.providerInfo.hagAbilityId, data.code, "")
        )
    }

    private fun setCanScrollListener() {
        // The stored offset is read by isScrollerViewContentTop.
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            verticalOffset = offset
        })
        shoppingScroller.setScrollChangedListener(object : HwNestedScrollerView.ScrollStateListener {
            override fun onScrolledToBottom() {
                isScrollContentAtTop = false
                isScrollContentAtBottom = true
                shoppingViewCallback?.onScrollAtBottom()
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
        // Runs after layout, so a scroller restored at a nonzero position is not left marked as at
        // top.
        shoppingScroller.post {
            if (shoppingScroller.scrollY != 0) {
                isScrollContentAtTop = false
            }
        }
    }

    override fun changeChannel(currentTab: String?, displayData: ShoppingDisplayData, checkSameTab: Boolean) {
        Logger.logInfo(TAG, "changeShoppingTab: $currentTab")
        // Empty tabs are always rejected; a repeat of the current tab is rejected only when
        // checkSameTab is true, so passing false forces a refresh.
        if (TextUtils.isEmpty(currentTab) || (this.currentTab == currentTab && checkSameTab)) {
            Logger.logInfo(TAG, "same type do not operate")
            return
        }
        // The callback is notified before the page is built, even if the factory then returns
        // null.
        shoppingViewCallback?.onChangeChannel(currentTab, displayData.getProviderRect(currentTab))
        val page = shoppingResultPageFactory.createShoppingResultPage(
            displayData.getProviderResult(currentTab).orElse(BaseProviderResult())
        )
        if (page != null) {
            val childFragmentManager = parentHolder.getFragment().childFragmentManager
            // Looked up with the previous tab, since this.currentTab is only updated after the
            // transaction.
            val lastFragment = childFragmentManager.findFragmentByTag(this.currentTab)
            val transaction = parentHolder.getFragment().childFragmentManager.beginTransaction()
            val currentFragment = childFragmentManager.findFragmentByTag(currentTab)
            // Example for tabs A, B, A: the first call adds A, the second hides A and adds B, and
            // the third hides B and shows the stored A, dropping the newly built page.
            if (lastFragment == null) {
                Logger.logInfo(TAG, "first load fragment")
                transaction.add(R.id.shopping_result_page_container, page as Fragment, currentTab)
                transaction.commit()
                page.showResultPage(displayData.getProviderResult(currentTab))
            } else if (currentFragment == null) {
                val hideTransaction = transaction.hide(lastFragment)
                hideTransaction.add(R.id.shopping_result_page_container, page as Fragment, currentTab)
                hideTransaction.commit()
                page.showResultPage(displayData.getProviderResult(currentTab))
            } else {
                transaction.hide(lastFragment).show(currentFragment).commit()
                // Fragments found by tag are type-checked before their result is passed on.
                if (currentFragment is ShoppingResultPageContract.ResultPage) {
                    currentFragment.showResultPage(displayData.getProviderResult(currentTab))
                } else {
                    Logger.logError(TAG, "currentFragment type error")
                }
            }
        }
        // Updated even when the factory returned no page.
        this.currentTab = currentTab
        reportMivenorData(displayData, currentTab ?: "")
    }

    override fun hideResultPage() {
        Logger.logInfo(TAG, "hide current fragment, tab is: $currentTab")
        val childFragmentManager = parentHolder.getFragment().childFragmentManager
        // currentTab is left unchanged, so showing this tab again needs changeChannel with
        // checkSameTab false.
        val fragment = childFragmentManager.findFragmentByTag(currentTab)
        if (fragment != null) {
            childFragmentManager.beginTransaction().hide(fragment).commit()
        }
    }

    override fun isCurrentLoadingByWebView(): Boolean {
        return isUsingWebViewLoading
    }

    override fun isScrollerViewContentTop(): Boolean? {
        // Both conditions are needed: the scroller at its top and the app bar fully expanded; an
        // offset of -40 gives false even at the top.
        return isScrollContentAtTop && verticalOffset == 0
    }

    override fun setListener() {
        // Without this preset no listeners are installed, the flags keep their initial values and
        // this presenter reports the content as at top.
        if (DeviceConfig.isOptbPreset()) {
            setCanScrollListener()
        }
    }

    override fun setShoppingViewCallBack(shoppingViewCallback: ChannelChangeListener?) {
        this.shoppingViewCallback = shoppingViewCallback
    }

    companion object {
        private const val TAG = "ShoppingResultPagePresenter"
    }
}
