/*
 * Produces normal card controllers for dependency injection, with no constructor arguments drawn
 * from the scope or parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NormalCardController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a new [NormalCardController].
 */
internal object NormalCardControllerFactory : (Scope, ParametersHolder) -> NormalCardController {
    /**
     * Each call returns a separate controller instance.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): NormalCardController {
        return NormalCardController()
    }
}
