/*
 * Constructs a plain HiVisionMainDetector with no arguments each time it is invoked, ignoring the
 * scope and parameters it is given.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.detect.HiVisionMainDetector
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScanEngineSingle: Function2<Scope, ParametersHolder, HiVisionMainDetector> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): HiVisionMainDetector {
        return HiVisionMainDetector()
    }
}
