/*
 * Supplies a new CalorieFragment each time this definition function runs, created with its
 * no-argument constructor.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.calorie.CalorieFragment
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ScanComponentFactory
 */
object ScanComponentFactory : (Scope, ParametersHolder) -> CalorieFragment {

    override fun invoke(scope: Scope, parameterList: ParametersHolder): CalorieFragment {
        return CalorieFragment()
    }
}
