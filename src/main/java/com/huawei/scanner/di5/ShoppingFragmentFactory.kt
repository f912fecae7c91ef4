package com.huawei.scanner.di5

import com.huawei.hitouch.shoppingsheetcontent.fragment.ShoppingFragment

/**
 * ShoppingFragmentFactory
 */
object ShoppingFragmentFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> ShoppingFragment {

    /**
     * Ignores both arguments; every call returns a new ShoppingFragment.
     */
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): ShoppingFragment {
        return ShoppingFragment()
    }
}
