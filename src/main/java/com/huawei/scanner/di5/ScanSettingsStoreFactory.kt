/*
 * Returns a new CalorieResultBuilder from its no-argument constructor each time it is called as a
 * definition function.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.calorie.data.CalorieResultBuilder
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ScanSettingsStoreFactory
 */
object ScanSettingsStoreFactory : (Scope, ParametersHolder) -> CalorieResultBuilder {
    override fun invoke(scope: Scope, parameterList: ParametersHolder): CalorieResultBuilder {
        return CalorieResultBuilder()
    }
}
