/*
 * Provides the DefaultSupportLanguage from Koin through a no-argument function, looking it up with
 * the stored qualifier and parameters every time it is invoked.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import app.translate.language.DefaultSupportLanguage
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class InjectDefaultSupportLanguage(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {

    // Resolves from the component's own scope when it has one, else from the root scope
    override operator fun invoke(): Any? {
        // Components that are not KoinScopeComponent instances fall back to the root scope.
        val scope = (component as? KoinScopeComponent)?.scope ?: component.getKoin().scopeRegistry.rootScope
        // A missing definition makes get throw, so a null result comes only from the declared Any?
        // type.
        return scope.get(DefaultSupportLanguage::class, qualifier, parameters)
    }
}
