/*
 * Creates the double-check helper as a DoubleCheckHelperImpl and ignores the scope and parameters;
 * the module registers it as a single, so every resolver shares one instance.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.DoubleCheckHelper
import com.huawei.scanner.doublecheck.DoubleCheckHelperImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object DoubleCheckHelperFactory : Function2<KoinScope, ParametersHolder, DoubleCheckHelper>{
    override fun invoke(scope: KoinScope, params: ParametersHolder): DoubleCheckHelper {
        return DoubleCheckHelperImpl()
    }
}
