package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.reporter.ChipEventAnimationReporter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * ChipEventAnimationReporterFactory
 *
 */
internal object ChipEventAnimationReporterFactory : Function2<Scope, DefinitionParameters, ChipEventAnimationReporter> {
    /**
     * Takes no definition parameters, and a new reporter instance is made whenever this is
     * invoked.
     */
    override fun invoke(factory: Scope, it: DefinitionParameters): ChipEventAnimationReporter {
        return ChipEventAnimationReporter()
    }
}
