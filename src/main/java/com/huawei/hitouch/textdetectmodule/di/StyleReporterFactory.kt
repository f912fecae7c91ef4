/*
 * Koin definition that builds a StyleReporter with no dependencies or parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import app.translate.report.StyleReporter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * StyleReporterFactory.
 */
internal object StyleReporterFactory : Function2<Scope, ParametersHolder, StyleReporter> {
    /**
     * Both arguments are unused, and every call returns a new reporter.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): StyleReporter {
        return StyleReporter()
    }
}
