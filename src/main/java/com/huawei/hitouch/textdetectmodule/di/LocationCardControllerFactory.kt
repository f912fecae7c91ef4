package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.LocationCardController
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a new [LocationCardController].
 */
internal object LocationCardControllerFactory : (Scope, DefinitionParameters) -> LocationCardController {
    /**
     * Any supplied parameters are ignored, and each call constructs a distinct controller rather
     * than reusing one.
     */
    override fun invoke(scope: Scope, it: DefinitionParameters): LocationCardController {
        return LocationCardController()
    }
}
