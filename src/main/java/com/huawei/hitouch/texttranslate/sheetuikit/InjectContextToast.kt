/*
 * Resolves the ContextToast from Koin each time it is invoked, passing along the qualifier and
 * parameters given at construction. This class keeps no cached instance, so every call is a new
 * Koin lookup.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import com.huawei.scanner.basicmodule.util.toast.ContextToast
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class InjectContextToast(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {

    // Resolves from the component's own scope when it has one, else from the root scope
    override operator fun invoke(): Any? {
        // The fallback applies only when the component is not a KoinScopeComponent.
        val scope = (component as? KoinScopeComponent)?.scope
            ?: component.getKoin().scopeRegistry.rootScope
        val clazz = ContextToast::class
        // Koin's get throws when no definition matches the class and qualifier.
        return scope.get(clazz, qualifier, parameters)
    }
}
