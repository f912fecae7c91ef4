/*
 * Produces video card controllers for dependency injection, and the factory needs no scope lookups
 * or caller parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.VideoCardController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a new [VideoCardController].
 */
internal object VideoCardControllerFactory : (Scope, ParametersHolder) -> VideoCardController {
    /**
     * Every invocation constructs and returns a new controller.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): VideoCardController {
        return VideoCardController()
    }
}
