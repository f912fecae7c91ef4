/*
 * Koin definition that builds a NativeCardReporter with no dependencies or parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * NativeCardReporterFactory
 *
 */
internal object NativeCardReporterFactory : Function2<Scope, ParametersHolder, NativeCardReporter> {
    /**
     * Both arguments are unused, and every call constructs a separate reporter.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): NativeCardReporter {
        return NativeCardReporter()
    }
}
