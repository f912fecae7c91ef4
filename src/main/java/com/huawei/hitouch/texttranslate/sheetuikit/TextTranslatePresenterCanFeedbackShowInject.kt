/*
 * Resolves a ConditionChecker from Koin on every call instead of holding one instance.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import com.huawei.scanner.check.ConditionChecker
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * inject canFeedbackShow.
 */
@OptIn(KoinInternalApi::class)
class TextTranslatePresenterCanFeedbackShowInject(
    private val scopeOwner: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<ConditionChecker> {
    override fun invoke(): ConditionChecker {
        // An owner that is a KoinScopeComponent resolves from its own scope, so scoped definitions
        // are visible to it; any other KoinComponent falls back to the global root scope.
        val scope = if (scopeOwner is KoinScopeComponent) {
            (scopeOwner as KoinScopeComponent).scope
        } else {
            scopeOwner.getKoin().scopeRegistry.rootScope
        }
        // The qualifier and parameter factory pass through unchanged, and Koin throws if no
        // matching definition exists.
        return scope.get(ConditionChecker::class, qualifier, parameters)
    }
}
