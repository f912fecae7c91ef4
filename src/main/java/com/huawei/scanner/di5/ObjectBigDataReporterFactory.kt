/*
 * Builds the object sheet's big-data reporter as a HiAiObjectReporter whose model name comes from
 * the first injected parameter.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.objectsheetcontent.reporter.ObjectBigDataReporter
import com.huawei.scanner.module.HiAiObjectReporter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ObjectBigDataReporterFactory
 */
object ObjectBigDataReporterFactory : (Scope, ParametersHolder) -> ObjectBigDataReporter {

    override fun invoke(scope: Scope, parameterList: ParametersHolder): ObjectBigDataReporter {
        // Position 0 must hold a String, and the lookup fails when the caller passes no
        // parameters.
        val modelName: String = parameterList.elementAt(0, String::class)
        return HiAiObjectReporter(modelName)
    }
}
