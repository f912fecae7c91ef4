package com.huawei.scanner.di5

import com.huawei.scanner.textaction.OpsReportConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object SheetImplFactory: Function2<Scope, ParametersHolder, d.b.k.a_2> {
    /**
     * Supplies OpsReportConfig as the d.b.k.a_2 binding; reads no parameters.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): d.b.k.a_2 {
        return OpsReportConfig()
    }
}
