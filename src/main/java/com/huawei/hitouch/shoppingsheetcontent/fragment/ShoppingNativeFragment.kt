/*
 * Shows a shopping result as a grid of commodity items and passes taps on an item to the parent's
 * presenter. The inflater is stored in onCreateView, and the layout and grid are built lazily from
 * it on first use, so they must not be touched before that call. showResultPage can arrive before
 * or after the view exists. It keeps the native card result in a field and pushes it to the
 * adapter if there is one, and onCreateView replays any stored result into the adapter it creates.
 */
package com.huawei.hitouch.shoppingsheetcontent.fragment

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingContract
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingResultPageContract
import com.huawei.hitouch.shoppingsheetcontent.view.CommodityGridView
import com.huawei.hitouch.shoppingsheetcontent.view.CommodityGridviewAdapter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.shopcommonmodule.bean.BaseProviderResult
import com.huawei.scanner.shopcommonmodule.bean.CommodityItem
import com.huawei.scanner.shopcommonmodule.bean.NativeCardProviderResult
import java.util.Optional

/**
 * parentHolder is null when the no-arg constructor is used; then loading is never hidden and taps
 * do nothing.
 */
class ShoppingNativeFragment(private val parentHolder: ShoppingContract.View?) : Fragment(),
        ShoppingResultPageContract.ResultPage {

    companion object {
        private const val TAG = "ShoppingNativeFragment"
    }

    constructor() : this(null)

    private var shoppingResultPagePresenter: ShoppingResultPageContract.Presenter? = null
    private var contentProviderResult: NativeCardProviderResult? = null

    /**
     * Assigned in onCreateView and read by the lazy rootLayout, so touching rootLayout or
     * commodityGridView earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var inflater: LayoutInflater

    private val appResources: Resources by lazy {
        BaseAppUtil.getAppContext().resources
    }

    private val rootLayout: LinearLayout by lazy {
        inflater.inflate(R.layout.shopping_native_result_page, null) as LinearLayout
    }

    /**
     * On the main screen the grid gets 4 columns and the tablet check is skipped; otherwise a
     * tablet gets 3 columns with ui_24_dp spacing, and any other device keeps the layout's own
     * settings.
     */
    private val commodityGridView: CommodityGridView by lazy {
        rootLayout.findViewById<CommodityGridView>(R.id.china_shopping_gridview).apply {
            if (BaseAppUtil.isMainScreenNow()) {
                setNumColumns(4)
                return@apply
            }
            if (ScreenUtil.isTablet()) {
                val spacing = appResources.getDimension(R.dimen.ui_24_dp).toInt()
                setNumColumns(3)
                setHorizontalSpacing(spacing)
            }
        }
    }

    /**
     * Stays null until onCreateView, so results shown earlier are only stored, not displayed.
     */
    private var gridViewAdapter: CommodityGridviewAdapter? = null

    override fun setPresenter(shoppingResultPagePresenter: ShoppingResultPageContract.Presenter?) {
        this.shoppingResultPagePresenter = shoppingResultPagePresenter
    }

    override fun showResultPage(providerResult: Optional<BaseProviderResult>): Boolean {
        Logger.logInfo(TAG, "showResultPage")
        parentHolder?.hideLoading()
        // An empty Optional becomes a plain BaseProviderResult, which fails the type check below
        // and returns false.
        val result = providerResult.orElse(BaseProviderResult())
        if (result is NativeCardProviderResult) {
            this.contentProviderResult = result
            // The field was just set to non-null, so this block runs and returns true even while
            // the adapter is still null.
            contentProviderResult?.also {
                gridViewAdapter?.updateCpSelector(it.commodityItems, it.providerInfo.name)
                gridViewAdapter?.notifyDataSetChanged()
                return true
            }
            return false
        }

        Logger.logInfo(TAG, "show native card, but data is not correct type")
        return false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        Logger.logInfo(TAG, "onCreateView")
        gridViewAdapter = CommodityGridviewAdapter(activity)
        commodityGridView.setAdapter(gridViewAdapter)
        commodityGridView.setOnItemClickListener { _: AdapterView<*>, _: View?, position: Int, _: Long ->
            activity ?: return@setOnItemClickListener
            Logger.logInfo(TAG, "directly startActivity")

            // The tap is ignored unless the presenter is a ShoppingContract.Presenter and the
            // adapter item at that position is a CommodityItem.
            val presenter = parentHolder?.getPresenter()
            val item = gridViewAdapter?.getItem(position)
            if (presenter is ShoppingContract.Presenter && item is CommodityItem) {
                presenter.clickItem(JumpStrategyBean(
                        item.storeName,
                        item.linkUrl,
                        item.deepLinkUrl,
                        item.quickAppUrl,
                        item.hagAbilityId,
                        item.storePackageName,
                        item.recordType,
                        "3"))
            }
        }

        // Replays a result that showResultPage stored before the view existed.
        contentProviderResult?.apply {
            gridViewAdapter?.updateCpSelector(this.commodityItems, this.providerInfo.name)
            gridViewAdapter?.notifyDataSetChanged()
        }

        // Every call returns the same lazily built layout instance.
        return rootLayout
    }
}
