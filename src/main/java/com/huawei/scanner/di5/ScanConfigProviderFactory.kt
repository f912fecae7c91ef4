/*
 * Returns a new ClothesDetect on every call, created through its no-argument constructor with
 * nothing read from the parameters.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.clothes.ClothesDetect
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ScanConfigProviderFactory
 */
object ScanConfigProviderFactory : (Scope, ParametersHolder) -> ClothesDetect {

    override fun invoke(scope: Scope, parameterList: ParametersHolder): ClothesDetect {
        return ClothesDetect()
    }
}
