/*
 * Fills a shopping layout from a ShoppingDisplayData: a horizontal strip with one tab per content
 * provider, and a grid of commodities for the selected provider. addData must run first. It
 * installs the scroll listener, clears old tabs, creates a fresh grid adapter, builds the tabs and
 * selects the first one. Tapping a tab scrolls the strip if the tab is at either end, restyles all
 * tabs, updates the brand view, reports the channel and the provider's rect to
 * shoppingViewCallback, and refilters the adapter. Scroll-edge flags come from the scroller
 * listener and are exposed through isScrollerViewContentTop.
 */
package com.huawei.hitouch.shoppingsheetcontent.view

import android.content.res.Resources
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingContract
import com.huawei.scanner.basicmodule.ui.panel.HwScrollerView
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.font.FontStyleUtil
import com.huawei.scanner.basicmodule.util.screen.ScreenUtil2
import com.huawei.scanner.shopcommonmodule.callback.ShoppingViewCallback
import com.huawei.scanner.shopcommonmodule.bean.CommodityItem
import com.huawei.scanner.shopcommonmodule.bean.ContentProviderResult
import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData

class ShoppingResultViewHolder(
    private val layout: View,
    private val parentHolder: ShoppingContract.View
) {

    /**
     * Optional receiver; while null, channel changes and scroll-to-bottom events are not reported
     * to anyone.
     */
    var shoppingViewCallback: ShoppingViewCallback? = null

    /**
     * Written only by the scroller listener; the content counts as at the top until the first
     * scroll event arrives.
     */
    private var isScrollContentAtTop = true

    private var isScrollContentAtBottom = false

    /**
     * Replaced on every addData call; the item click handler and changeShoppingTab read it, so
     * they rely on addData having run.
     */
    private lateinit var gridViewAdapter: CommodityGridviewAdapter

    private val appResources: Resources by lazy { AppContext.getContext().resources }

    /**
     * Column setup runs once, on first access: tablets get 4 columns, wide screens get 3 columns
     * with 24dp spacing, and other devices keep the layout's own values.
     */
    private val commodityGridView: CommodityGridView by lazy {
        (layout.findViewById<CommodityGridView>(R.id.china_shopping_gridview)).apply {
            if (AppContext.isTablet()) {
                numColumns = 4
            } else if (ScreenUtil2.isWideScreen()) {
                val columnSpace = appResources.getDimension(R.dimen.ui_24_dp).toInt()
                numColumns = 3
                horizontalSpacing = columnSpace
            }
        }
    }

    private val titleHorizontalScrollView: HorizontalScrollView by lazy {
        layout.findViewById(R.id.shopping_child_title)
    }

    private val providerTitleGroup: LinearLayout by lazy {
        layout.findViewById(R.id.shopping_provider_title_group)
    }

    private val providerBrand: BrandTextView by lazy { layout.findViewById(R.id.CP_brand) }

    private val shoppingScroller: HwScrollerView by lazy { layout.findViewById(R.id.shopping_scroller) }

    /**
     * Resolved once and cached; if the fragment has no activity at first access, this stays null
     * and tabs and item clicks are skipped from then on.
     */
    private val fragmentActivity: FragmentActivity? by lazy { parentHolder.getFragment().activity }

    fun addData(displayData: ShoppingDisplayData) {
        setCanScrollListener()
        providerTitleGroup.removeAllViews()
        gridViewAdapter = CommodityGridviewAdapter(fragmentActivity, 100)
        commodityGridView.adapter = gridViewAdapter
        commodityGridView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Clicks are ignored when there is no activity.
                fragmentActivity ?: let {
                    return
                }
                Logger.info(TAG, "directly startActivity")
                val presenter = parentHolder.getPresenter()
                val commodityItem = gridViewAdapter.getItem(position)
                // Type checks skip the click when the presenter or the adapter item is of another
                // type.
                if (presenter is ShoppingContract.Presenter && commodityItem is CommodityItem) {
                    presenter.clickItem(commodityItem)
                }
            }
        }
        addTab(displayData, fragmentActivity)
    }

    private fun addTab(shoppingDisplayData: ShoppingDisplayData, activity: FragmentActivity?) {
        // Tabs are built only when at least one provider is active and an activity exists to
        // construct the views.
        if (shoppingDisplayData.activiteProviderNum > 0 && activity != null) {
            Logger.info(TAG, "add cp tab to title.")
            val cpNum = shoppingDisplayData.activiteProviderNum
            for (index in 0 until cpNum) {
                // A missing provider result falls back to a default ContentProviderResult; any
                // provider whose name or display name is null gets no tab.
                val typeName = shoppingDisplayData.getProviderResult(index)
                    .orElse(ContentProviderResult()).providerInfo.name
                val providerDisplayName = shoppingDisplayData.getProviderResult(index)
                    .orElse(ContentProviderResult()).providerInfo.providerDisplayName
                if (typeName == null || providerDisplayName == null) {
                    continue
                }
                TabTextView(activity).apply {
                    text = providerDisplayName
                    this.typeName = typeName
                    setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Uses the typeName stored on this tab to look up its rect at click
                            // time.
                            smoothScrollTitle(this@apply)
                            changeShoppingTab(this@apply.typeName,
                                shoppingDisplayData.getProviderRect(this@apply.typeName))
                        }
                    })
                    providerTitleGroup.addView(this)
                    // The margin is set after addView because the parent supplies default layout
                    // params when the view has none.
                    if (this@apply.layoutParams is LinearLayout.LayoutParams) {
                        (this.layoutParams as LinearLayout.LayoutParams).marginEnd =
                            appResources.getDimension(R.dimen.ui_16_dp).toInt()
                    }
                }
            }
        }
        // Auto-selects the first tab. Unlike changeShoppingTab, this path writes storeId back into
        // the data, passes the data to the adapter, and does not skip an empty typeName.
        if (providerTitleGroup.childCount > 0) {
            (providerTitleGroup.getChildAt(0) as TabTextView).typeName.let {
                refreshTextColorAndFront(it)
                providerBrand.showBrandWithStoreName(it ?: "")
                shoppingViewCallback?.onChangeChannel(
                    it,
                    shoppingDisplayData.getProviderRect(it)
                )
                shoppingDisplayData.storeId = it
                gridViewAdapter.updateCpSelector(it, shoppingDisplayData)
                gridViewAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun setCanScrollListener() {
        // Each addData call replaces the previous listener, so only one set of flag updates is
        // active.
        shoppingScroller?.setScrollChangedListener(object : HwScrollerView.ScrollChangedListener {
            override fun onScrolledToTop() {
                isScrollContentAtTop = true
                isScrollContentAtBottom = false
            }

            override fun onScrolledToBottom() {
                isScrollContentAtTop = false
                isScrollContentAtBottom = true
                // Fires every time the bottom is reached, not only the first time.
                shoppingViewCallback?.onScrollAtBottom()
            }

            override fun onScrollingCenter() {
                isScrollContentAtTop = false
                isScrollContentAtBottom = false
            }
        })
    }

    /**
     * Judge whether the shopping page is on the top while scrolling up
     *
     * @return Whether the shopping page is on the top
     */
    fun isScrollerViewContentTop(): Boolean? = isScrollContentAtTop

    /**
     * Called from tab clicks; a null or empty typeName changes nothing.
     */
    private fun changeShoppingTab(typeName: String?, rect: Rect?) {
        Logger.info(TAG, "changeShoppingTab: $typeName")
        if (TextUtils.isEmpty(typeName)) {
            return
        }
        refreshTextColorAndFront(typeName)
        providerBrand.showBrandWithStoreName(typeName ?: "")
        shoppingViewCallback?.onChangeChannel(typeName, rect)
        gridViewAdapter.updateCpSelector(typeName)
        gridViewAdapter.notifyDataSetChanged()
    }

    /**
     * Marks the tab matching typeName as selected with the medium font and sets the others to
     * unselected with the regular font. For example, with tabs A and B and typeName "B", A becomes
     * regular and B becomes selected and medium. With exactly one tab, that tab is shown
     * unselected in the regular font and the method returns at once.
     */
    private fun refreshTextColorAndFront(typeName: String?) {
        val childCount = providerTitleGroup.childCount
        for (index in 0 until childCount) {
            if (providerTitleGroup.getChildAt(index) !is TabTextView) {
                continue
            }
            (providerTitleGroup.getChildAt(index) as TabTextView).apply {
                // A lone tab never shows a selected state.
                if (childCount == 1) {
                    isSelected = false
                    FontStyleUtil.setFontFamily(this, "androidhwext:attr/textFontFamilyRegular")
                    return
                }
                if (this.typeName == typeName) {
                    isSelected = true
                    FontStyleUtil.setFontFamily(this, "androidhwext:attr/textFontFamilyMedium")
                } else {
                    isSelected = false
                    FontStyleUtil.setFontFamily(this, "androidhwext:attr/textFontFamilyRegular")
                }
            }
        }
    }

    /**
     * Only the first and last tabs trigger a scroll, bringing the strip fully to that end. The
     * scroll is posted so it runs after pending layout. In RTL the first tab sits at the right
     * edge, which swaps the directions.
     */
    private fun smoothScrollTitle(tab: TabTextView) {
        if (providerTitleGroup.getChildAt(0) == tab) {
            titleHorizontalScrollView.post {
                if (AppContext.isRtl()) {
                    titleHorizontalScrollView.fullScroll(View.FOCUS_RIGHT)
                } else {
                    titleHorizontalScrollView.fullScroll(View.FOCUS_LEFT)
                }
            }
        }
        if (providerTitleGroup.getChildAt(providerTitleGroup.childCount - 1) == tab) {
            titleHorizontalScrollView.post {
                if (AppContext.isRtl()) {
                    titleHorizontalScrollView.fullScroll(View.FOCUS_LEFT)
                } else {
                    titleHorizontalScrollView.fullScroll(View.FOCUS_RIGHT)
                }
            }
        }
    }

    companion object {
        const val TAG = "ShoppingResultViewHolder"
    }
}
