/*
 * Resolves a QrCodeZoomReporter from Koin each time it is invoked, using the stored component,
 * qualifier and parameters, so an instance can be handed to anything expecting a function
 * returning one.
 */
package com.huawei.scanner.mode.main

import com.huawei.scanner.reporter.QrCodeZoomReporter

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class MainPresenterQrCodeZoomProvider<T : KoinComponent>(
    private val component: T,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<QrCodeZoomReporter> {

    override fun invoke(): QrCodeZoomReporter {
        // A scope component resolves from its own scope. Any other component falls back to the
        // Koin root scope, which is reached through the internal scope registry.
        val scope = when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }
        return scope.get(QrCodeZoomReporter::class, qualifier, parameters)
    }
}
