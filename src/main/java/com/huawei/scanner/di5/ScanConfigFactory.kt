/*
 * Creates a KoinHolder with no inputs; the module registers it as a single under the KoinHolder
 * type.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.imaging.KoinHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object ScanConfigFactory : Function2<KoinScope, ParametersHolder, KoinHolder>{
    override fun invoke(scope: KoinScope, params: ParametersHolder): KoinHolder {
        return KoinHolder()
    }
}
