/*
 * Koin factory that ignores its scope and parameters and builds a new AssociativeSearchStrategy
 * with no arguments on each invocation.
 */
package com.huawei.hitouch.textdetectmodule.di

import app.search.AssociativeSearchStrategy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AssociativeSearchStrategyFactory : Function2<Scope, ParametersHolder, AssociativeSearchStrategy> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): AssociativeSearchStrategy {
        return AssociativeSearchStrategy()
    }
}
