package com.huawei.hitouch.textdetectmodule.di

import app.translate.report.StyleReporter
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * StyleReporterFactory.
 */
internal object StyleReporterFactory : Function2<Scope, DefinitionParameters, StyleReporter> {
    /**
     * Parameters are ignored, and each invocation constructs a separate StyleReporter instance.
     */
    override fun invoke(factory: Scope, it: DefinitionParameters): StyleReporter {
        return StyleReporter()
    }
}
