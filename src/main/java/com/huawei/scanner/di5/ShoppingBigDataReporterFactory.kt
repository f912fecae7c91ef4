package com.huawei.scanner.di5

import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBigDataReporter
import com.huawei.scanner.shopping3.ShoppingBigDataReporterImpl

/**
 * ShoppingBigDataReporterFactory
 */
object ShoppingBigDataReporterFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> ShoppingBigDataReporter {

    /**
     * Ignores both arguments and returns a new ShoppingBigDataReporterImpl on each call.
     */
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): ShoppingBigDataReporter {
        return ShoppingBigDataReporterImpl()
    }
}
