package com.huawei.scanner.di5

import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBigDataReporterHelper

/**
 * ShoppingBigDataReporterHelperFactory
 */
object ShoppingBigDataReporterHelperFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> ShoppingBigDataReporterHelper {

    /**
     * Ignores both arguments; each call builds a new ShoppingBigDataReporterHelper.
     */
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): ShoppingBigDataReporterHelper {
        return ShoppingBigDataReporterHelper()
    }
}
