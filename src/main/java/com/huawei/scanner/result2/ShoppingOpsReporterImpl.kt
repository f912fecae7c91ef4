/*
 * Stores the shopping start time in the shared ShoppingBigDataReporterHelper, while completion
 * reports do nothing here.
 */
package com.huawei.scanner.result2

import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBigDataReporterHelper
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingOpsReporter

internal class ShoppingOpsReporterImpl : ShoppingOpsReporter {
    override fun reportShoppingComplete(type: Int) {

    }

    override fun setStartShoppingTime(startShoppingTime: Long) {
        // This is a shared field, so each call overwrites the value set by the last one.
        ShoppingBigDataReporterHelper.startShoppingTime = startShoppingTime
    }
}
