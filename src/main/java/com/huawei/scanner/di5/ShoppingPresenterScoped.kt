package com.huawei.scanner.di5

import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingContract
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingPresenter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ShoppingPresenterScoped: Function2<Scope, ParametersHolder, ShoppingPresenter> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): ShoppingPresenter {
        // Parameter order is fixed: the view at index 0, a Koin Scope at 1, and the CoroutineScope at 2.
        return ShoppingPresenter(parameters.elementAt<ShoppingContract.View>(0, ShoppingContract.View::class),
            parameters.elementAt<Scope>(1, Scope::class),
            parameters.elementAt<CoroutineScope>(2, CoroutineScope::class))
    }
}
