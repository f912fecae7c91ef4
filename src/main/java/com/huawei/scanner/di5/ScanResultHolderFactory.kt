/*
 * Returns a newly built SceneDetectorResolver on every call, taking nothing from the given Koin
 * scope or parameters.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.detection.SceneDetectorResolver
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScanResultHolderFactory: Function2<Scope, ParametersHolder, SceneDetectorResolver> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): SceneDetectorResolver {
        return SceneDetectorResolver()
    }
}
