/*
 * Resolves a CoroutineScope from Koin on each invocation, forwarding the stored qualifier and
 * parameters unchanged. The scope is looked up again on every call rather than kept.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import kotlinx.coroutines.CoroutineScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class InjectCoroutineScope(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any {
    // Resolves from the component's own scope when it has one, else from the root scope
    override operator fun invoke(): Any {
        // Only components that implement KoinScopeComponent use their own scope.
        val scope = (component as? KoinScopeComponent)?.scope ?: component.getKoin().scopeRegistry.rootScope
        // The return is non-null because Koin's get throws rather than returning null when nothing
        // is registered.
        return scope.get(CoroutineScope::class, qualifier, parameters)
    }
}
