package com.huawei.scanner.di5

import com.huawei.scanner.detect.ResultOrganizer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

/**
 * Builds a new ResultOrganizer on each lookup, so callers never share one.
 */
object ScanPresenterFactory : Function2<KoinScope, ParametersHolder,ResultOrganizer>{
    override fun invoke(scope: KoinScope, params: ParametersHolder): ResultOrganizer {
        return ResultOrganizer()
    }
}
