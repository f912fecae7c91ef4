package com.huawei.scanner.di5

import com.huawei.scanner.textaction.OpsReportConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import app.trigger.TriggerInfo

object SheetImplFactory: Function2<Scope, ParametersHolder, TriggerInfo> {
    /**
     * Supplies OpsReportConfig as the TriggerInfo binding; reads no parameters.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): TriggerInfo {
        return OpsReportConfig()
    }
}
