package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.HeadActionReporter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * HeadActionReporterFactory
 *
 */
internal object HeadActionReporterFactory : Function2<Scope, ParametersHolder, HeadActionReporter> {
    /**
     * The scope and parameters are unused; each invocation returns a separate HeadActionReporter
     * instance.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): HeadActionReporter {
        return HeadActionReporter()
    }
}
