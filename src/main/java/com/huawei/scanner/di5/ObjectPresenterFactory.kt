/*
 * Assembles the object sheet's presenter from a view, a Scope and a CoroutineScope that the caller
 * passes by position, and returns it as ObjectContract.Presenter. ObjectScopeModule registers it
 * as a scoped definition, so it runs once per scope instance and that presenter is reused.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.objectsheetcontent.ObjectContract
import com.huawei.hitouch.objectsheetcontent.ObjectPresenter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ObjectPresenterFactory
 */
object ObjectPresenterFactory : (Scope, ParametersHolder) -> ObjectContract.Presenter {

    /**
     * Positions are fixed: View at 0, scope at 1, CoroutineScope at 2; callers must pass them in this order.
     */
    override fun invoke(scope: Scope, parameterList: ParametersHolder): ObjectContract.Presenter {
        val view: ObjectContract.View = parameterList.elementAt(0, ObjectContract.View::class)
        val koinScope: Scope = parameterList.elementAt(1, Scope::class)
        val mainScope: CoroutineScope = parameterList.elementAt(2, CoroutineScope::class)
        return ObjectPresenter(view, koinScope, mainScope)
    }

}
