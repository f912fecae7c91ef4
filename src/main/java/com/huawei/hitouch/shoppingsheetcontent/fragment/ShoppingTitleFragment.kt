/*
 * Shows the provider tab bar and tells the presenter which provider channel to display. showTitle
 * branches on DeviceConfig.isOptbPreset(): when it is true, it rebuilds one tab per provider and
 * reselects the provider remembered from earlier; when it is false, no tabs are added and the
 * first provider is chosen directly. Choosing a tab stores its tag in rememberProvider and
 * displayData.storeId, then calls changeChannel, animated only for user taps. Both views are lazy
 * and depend on the inflater saved in onCreateView.
 */
package com.huawei.hitouch.shoppingsheetcontent.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.huawei.base.log.logDebug
import com.huawei.base.log.logInfo
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingResultPageContract
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.shopcommonmodule.bean.BaseProviderResult
import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData
import com.huawei.uikit.hwsubtab.widget.HwSubTab
import com.huawei.uikit.hwsubtab.widget.HwSubTabWidget

class ShoppingTitleFragment : Fragment(), ShoppingResultPageContract.TitleView {
    private var shoppingResultPagePresenter: ShoppingResultPageContract.Presenter? = null

    /**
     * Tag of the last selected tab; it survives removeAllSubTabs, so a later showTitle returns to
     * the same provider.
     */
    private var rememberProvider: String? = null
    private lateinit var inflater: LayoutInflater

    private val rootLayout: LinearLayout by lazy {
        inflater.inflate(R.layout.shopping_title_layout, null) as LinearLayout
    }

    private val subTabTitle: HwSubTabWidget by lazy {
        rootLayout.findViewById<HwSubTabWidget>(R.id.subtab_title)
    }

    /**
     * A tab is added only when both the provider name and the display name are non-null, and the
     * tag holds the name; a missing result falls back to an empty BaseProviderResult.
     */
    private fun addTitle(displayData: ShoppingDisplayData) {
        logInfo(TAG, "addTitle")
        if (displayData.providerNum > 0 && activity != null) {
            val subTabTitleSize = displayData.providerNum
            logInfo(TAG, "add cp tab to title. title size is $subTabTitleSize")
            for (i in 0 until subTabTitleSize) {
                val providerTypeName = (displayData.getProviderResult(
                        i
                ).orElse(BaseProviderResult()) as BaseProviderResult).providerInfo.name
                val providerName = (displayData.getProviderResult(
                        i
                ).orElse(BaseProviderResult()) as BaseProviderResult).providerInfo.providerDisplayName
                logInfo(TAG, "providerTypeName $providerTypeName providerName $providerName")
                if (providerTypeName != null && providerName != null && context != null) {
                    val subTab = HwSubTab(subTabTitle, providerName)
                    subTab.setTag(providerTypeName)
                    subTabTitle.addSubTab(
                            subTab,
                            false
                    )
                }
            }
            // The listener is replaced on every call and captures this displayData, so taps always
            // use the latest data and animate.
            subTabTitle.setOnSubTabChangeListener(object :
                    HwSubTabWidget.OnSubTabChangeListener {
                override fun onSubTabSelected(subTab: HwSubTab?) {
                    logInfo(TAG, "onSubTabSelected ${subTab?.position}")
                    if (subTab != null) {
                        changeToSelectedSubTab(displayData, subTab.position, true)
                    }
                }

                override fun onSubTabUnselected(tab: HwSubTab?) {}
                override fun onSubTabReselected(tab: HwSubTab?) {}
            })
        }
    }

    /**
     * Selects visually first, then reads the tag at the same position; position must be a valid
     * tab index.
     */
    private fun changeToSelectedSubTab(
            displayData: ShoppingDisplayData,
            position: Int,
            withAnimation: Boolean
    ) {
        subTabTitle.setSubTabSelected(position)
        // A null tag passes straight through to storeId and changeChannel.
        val tag = subTabTitle.getSubTabAt(position).tag as String?
        rememberProvider = tag
        displayData.storeId = tag
        shoppingResultPagePresenter?.changeChannel(
                tag,
                displayData,
                withAnimation
        )
    }

    /**
     * Example: with tab tags a, b and c and a remembered b, the result is 1; with a remembered x
     * or null, no tag matches and the result is 0.
     */
    private fun getRememberSubTabIndex(): Int {
        val tabCount = subTabTitle.subTabCount
        for (i in 0 until tabCount) {
            logDebug(TAG, "subTabTitle.getSubTabAt($i) ${subTabTitle.getSubTabAt(i).tag}")
            if (TextUtils.equals(subTabTitle.getSubTabAt(i).tag as String?, rememberProvider)) {
                return i
            }
        }
        return 0
    }

    /**
     * Uses the first provider with no tab widget and leaves rememberProvider untouched.
     */
    private fun showDefaultTitle(displayData: ShoppingDisplayData) {
        logInfo(TAG, "showDefaultTitle")
        if (displayData.providerNum > 0) {
            var providerTypeName = (displayData.getProviderResult(
                    0
            ).orElse(BaseProviderResult()) as BaseProviderResult).providerInfo.name
            displayData.storeId = providerTypeName
            shoppingResultPagePresenter?.changeChannel(
                    providerTypeName,
                    displayData,
                    false
            )
        }
    }

    private fun showRememberedTitle(displayData: ShoppingDisplayData) {
        logInfo(TAG, "subTabTitle childCount ${subTabTitle.subTabCount}")
        // With zero tabs, for example when every provider lacked a name, changeChannel is not
        // called at all.
        if (subTabTitle.subTabCount > 0) {
            val rememberChild = getRememberSubTabIndex()
            changeToSelectedSubTab(displayData, rememberChild, false)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        this.inflater = inflater
        return rootLayout
    }

    override fun setPresenter(presenter: ShoppingResultPageContract.Presenter?) {
        shoppingResultPagePresenter = presenter
    }

    override fun showTitle(displayData: ShoppingDisplayData) {
        logInfo(TAG, "showTitle")
        if (DeviceConfig.isOptbPreset()) {
            // Clearing first keeps repeated showTitle calls from duplicating tabs.
            subTabTitle.removeAllSubTabs()
            addTitle(displayData)
            showRememberedTitle(displayData)
        } else {
            showDefaultTitle(displayData)
        }
    }

    companion object {
        private const val TAG = "ShoppingTitleFragment"
    }
}
