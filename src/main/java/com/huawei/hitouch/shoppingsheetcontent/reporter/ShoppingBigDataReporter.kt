/*
 * Declares the shopping result events to report: a channel change, the result appearing, viewing a
 * channel's item list and slicing the offering list. Each takes the display data and the source
 * type.
 */
package com.huawei.hitouch.shoppingsheetcontent.reporter

import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData

interface ShoppingBigDataReporter {
    fun reportChangeShoppingChannel(channel: String, displayData: ShoppingDisplayData, sourceType: String)

    fun reportShoppingResultAppear(displayData: ShoppingDisplayData, sourceType: String, windowModel: String)

    fun reportShoppingViewItemList(channel: String, displayData: ShoppingDisplayData, sourceType: String)

    fun reportSliceOfferingList(displayData: ShoppingDisplayData, sourceType: String, direction: String)
}
