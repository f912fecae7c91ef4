/*
 * Resolves a ReportPoster from Koin when invoked, so it can act as the initializer of a lazy
 * property. It uses the component's own scope when it has one, and Koin's root scope otherwise.
 * The qualifier and parameters are passed through unchanged.
 */
@file:OptIn(KoinInternalApi::class)

package com.huawei.scanner.doccommon.report

import app.cloud.photo.ReportPoster
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.annotation.KoinInternalApi

class HuashanReporterProvider(private val koinComponent: KoinComponent,
                              private val qualifier: Qualifier?,
                              private val parameters: (() -> ParametersHolder)?):
    Function0<ReportPoster> {
    override fun invoke(): ReportPoster {
        // Uses the component's own scope when it is an KoinScopeComponent, otherwise the one from
        // getKoin().
        val scope = if (koinComponent is KoinScopeComponent) {
            koinComponent.scope
        } else {
            koinComponent.getKoin().scopeRegistry.rootScope
        }
        // A fresh resolution happens on every invoke; only the caller's lazy wrapper makes it
        // happen once.
        return scope.get(ReportPoster::class, qualifier, parameters)
    }
}
