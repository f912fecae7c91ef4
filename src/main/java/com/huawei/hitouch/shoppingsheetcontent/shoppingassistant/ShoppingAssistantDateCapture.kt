/*
 * Holds a nullable list of shopping items. shoppingInfoItemsList is a plain alias for the same
 * field, and clear() resets it to null.
 */
package com.huawei.hitouch.shoppingsheetcontent.shoppingassistant

import com.huawei.scanner.shopcommonmodule.bean.ShoppingInfoItem

class ShoppingAssistantDateCapture {
    var shoppingInfoItems: List<ShoppingInfoItem>? = null

    var shoppingInfoItemsList: List<ShoppingInfoItem>?
        get() = shoppingInfoItems
        set(value) {
            shoppingInfoItems = value
        }

    fun clear() {
        shoppingInfoItems = null
    }
}
