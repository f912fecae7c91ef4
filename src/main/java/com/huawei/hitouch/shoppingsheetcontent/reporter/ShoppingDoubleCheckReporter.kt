/*
 * Declares reporting of double-check actions: showing it and clicking the object or shopping.
 */
package com.huawei.hitouch.shoppingsheetcontent.reporter

import org.json.JSONException

interface ShoppingDoubleCheckReporter {
    fun reportClickObject()

    fun reportClickShopping()

    @Throws(JSONException::class)
    fun reportShowDoubleCheck()
}
