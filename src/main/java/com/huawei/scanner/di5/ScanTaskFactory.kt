/*
 * Builds a new AltSceneDetector for each invocation as a Koin-compatible definition, ignoring both
 * of its arguments.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.detection.AltSceneDetector
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScanTaskFactory: Function2<Scope, ParametersHolder, AltSceneDetector> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): AltSceneDetector {
        return AltSceneDetector()
    }
}
