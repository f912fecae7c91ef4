package com.huawei.scanner.di5

import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBannerBigDataReporter

/**
 * ShoppingBannerBigDataReporterFactory
 */
object ShoppingBannerBigDataReporterFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> ShoppingBannerBigDataReporter {

    /**
     * Ignores both arguments; each call builds a new ShoppingBannerBigDataReporter.
     */
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): ShoppingBannerBigDataReporter {
        return ShoppingBannerBigDataReporter()
    }
}
