/*
 * Returns a CheckboxPreferenceProvider typed as ConditionChecker, so the module's untyped factory
 * binds it under ConditionChecker and not under the concrete class.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.check.ConditionChecker
import com.huawei.scanner.imaging.CheckboxPreferenceProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object ScanEventFactory : Function2<KoinScope, ParametersHolder, ConditionChecker>{
    override fun invoke(scope: KoinScope, params: ParametersHolder): ConditionChecker {
        return CheckboxPreferenceProvider()
    }
}
