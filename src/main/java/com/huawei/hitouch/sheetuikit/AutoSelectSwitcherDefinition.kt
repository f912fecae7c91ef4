/*
 * Koin definition that returns a fresh AutoSelectSwitcherImpl on every call, ignoring the scope
 * and parameters it receives.
 */
package com.huawei.hitouch.sheetuikit

import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

internal object AutoSelectSwitcherDefinition : Function2<Scope, ParametersHolder, AutoSelectSwitcher> {
    override fun invoke(scope: Scope, params: ParametersHolder): AutoSelectSwitcher {
        return AutoSelectSwitcherImpl();
    }
}
