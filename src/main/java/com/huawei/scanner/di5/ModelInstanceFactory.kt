/*
 * Constructs a new MenuInitializer each time it is invoked, using the Koin definition signature
 * but consulting none of its inputs.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.calorie.menu.MenuInitializer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ModelInstanceFactory: Function2<Scope, ParametersHolder, MenuInitializer> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): MenuInitializer {
        return MenuInitializer()
    }
}
