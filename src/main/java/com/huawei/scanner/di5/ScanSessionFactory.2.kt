package com.huawei.scanner.di5

import com.huawei.scanner.result2.ResultPanelHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

/**
 * Ignores both arguments; the module keeps the result scoped per Activity.
 */
object ScanSessionFactory : Function2<KoinScope, ParametersHolder, ResultPanelHolder>{
    override fun invoke(scope: KoinScope, params: ParametersHolder): ResultPanelHolder {
        return ResultPanelHolder()
    }

}
