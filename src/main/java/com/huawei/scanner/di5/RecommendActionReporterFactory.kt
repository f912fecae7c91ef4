/*
 * Supplies the recommend-action reporter as a new RecommendActionReporterImpl; the module
 * registers it as a root-level factory, and the scope and parameters are ignored.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.action.RecommendActionReporter
import com.huawei.scanner.reporter.RecommendActionReporterImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object RecommendActionReporterFactory : Function2<KoinScope, ParametersHolder, RecommendActionReporter> {
    override fun invoke(scope: KoinScope, params: ParametersHolder): RecommendActionReporter {
        return RecommendActionReporterImpl()
    }

}
