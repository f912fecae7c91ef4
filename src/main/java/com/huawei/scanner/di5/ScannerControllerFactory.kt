/*
 * Constructs a new NormalSceneDetector every time it is called, using none of the supplied scope
 * or parameter values.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.detection.NormalSceneDetector
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScannerControllerFactory: Function2<Scope, ParametersHolder, NormalSceneDetector> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): NormalSceneDetector {
        return NormalSceneDetector()
    }
}
