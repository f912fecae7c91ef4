/*
 * Builds location card controllers for dependency injection, taking no inputs from the caller or
 * the container.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.LocationCardController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a new [LocationCardController].
 */
internal object LocationCardControllerFactory : (Scope, ParametersHolder) -> LocationCardController {
    /**
     * Both arguments go unused, so each invocation yields a new controller.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): LocationCardController {
        return LocationCardController()
    }
}
