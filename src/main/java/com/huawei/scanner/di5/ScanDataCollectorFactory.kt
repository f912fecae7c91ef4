/*
 * Creates a fresh HiVisionDetectWrapper on every call and takes nothing from the scope or the
 * parameters, so callers need pass none.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.detect.HiVisionDetectWrapper
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ScanDataCollectorFactory
 */
object ScanDataCollectorFactory : (Scope, ParametersHolder) -> HiVisionDetectWrapper {

    override fun invoke(scope: Scope, parameterList: ParametersHolder): HiVisionDetectWrapper {
        return HiVisionDetectWrapper()
    }
}
