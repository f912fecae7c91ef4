/*
 * Builds a new SelectItemOrganizer for every request; the object is internal to this module and
 * ignores its scope and parameters.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.detect.SelectItemOrganizer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

internal object ScanHelperFactory : Function2<KoinScope, ParametersHolder, SelectItemOrganizer>{
    override fun invoke(scope: KoinScope, params: ParametersHolder): SelectItemOrganizer {
        return SelectItemOrganizer()
    }
}
