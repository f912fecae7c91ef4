package com.huawei.hitouch.shoppingsheetcontent.contract

import android.graphics.Bitmap
import com.huawei.hitouch.sheetuikit.tabselector.TabChangeOperator

/**
 * IdentifyingAreaImageView
 */
interface ShopDoubleCheckView {

    /**
     * set the tab change operator
     */
    fun setTabChangeOperator(tabChangeOperator: TabChangeOperator)

    /**
     * show Identifying picture
     */
    fun showIdentifyingAreaImageView(bitMap: Bitmap?)
}
