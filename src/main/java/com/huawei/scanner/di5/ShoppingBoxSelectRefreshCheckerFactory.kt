package com.huawei.scanner.di5

import com.huawei.hitouch.shoppingsheetcontent.ShoppingBoxSelectRefreshChecker
import com.huawei.scanner.shopping2.ShoppingBoxRefreshChecker

/**
 * ShoppingBoxSelectRefreshCheckerFactory
 */
object ShoppingBoxSelectRefreshCheckerFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> ShoppingBoxSelectRefreshChecker {
    /**
     * Returns a new ShoppingBoxRefreshChecker as the ShoppingBoxSelectRefreshChecker; both
     * arguments are ignored.
     */
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): ShoppingBoxSelectRefreshChecker {
        return ShoppingBoxRefreshChecker()
    }
}
