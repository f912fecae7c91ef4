/*
 * Contract for a card view holder: bind shopping items, expose its view, and report a nullable
 * show flag.
 */
package com.huawei.hitouch.shoppingsheetcontent.shoppingassistant

import android.view.View
import com.huawei.scanner.shopcommonmodule.bean.ShoppingInfoItem

interface ScanShoppingAssistantCardBaseViewHolder {
    fun bindData(data: List<ShoppingInfoItem>)
    fun getView(): View
    val isAllowedToShow: Boolean?
        get

}
