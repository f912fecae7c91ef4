/*
 * Supplies a new ShoppingFragment each time this definition function runs, built with its
 * no-argument constructor and no parameters.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.shoppingsheetcontent.fragment.ShoppingFragment
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ShoppingFragmentFactory
 */
object ShoppingFragmentFactory : (Scope, ParametersHolder) -> ShoppingFragment {

    override fun invoke(scope: Scope, parameterList: ParametersHolder): ShoppingFragment {
        return ShoppingFragment()
    }
}
