/*
 * Declares a reporter for shopping completion by type and a start-time setter.
 */
package com.huawei.hitouch.shoppingsheetcontent.reporter

interface ShoppingOpsReporter {
    fun reportShoppingComplete(type: Int)

    fun setStartShoppingTime(time: Long)
}
