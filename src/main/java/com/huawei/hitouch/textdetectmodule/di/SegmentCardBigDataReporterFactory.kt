/*
 * Koin definition that builds a SegmentCardBigDataReporter with no dependencies or parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.SegmentCardBigDataReporter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * SegmentCardBigDataReporterFactory
 *
 */
internal object SegmentCardBigDataReporterFactory : Function2<Scope, ParametersHolder, SegmentCardBigDataReporter> {
    /**
     * Ignores the scope and the parameters, and constructs a fresh reporter on every invocation.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): SegmentCardBigDataReporter {
        return SegmentCardBigDataReporter()
    }
}
