/*
 * Koin definition that builds a ChipEventAnimationReporter with no dependencies or parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.reporter.ChipEventAnimationReporter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * ChipEventAnimationReporterFactory
 *
 */
internal object ChipEventAnimationReporterFactory : Function2<Scope, ParametersHolder, ChipEventAnimationReporter> {
    /**
     * Both arguments are unused, and each call constructs a new reporter instead of reusing a
     * shared one.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): ChipEventAnimationReporter {
        return ChipEventAnimationReporter()
    }
}
