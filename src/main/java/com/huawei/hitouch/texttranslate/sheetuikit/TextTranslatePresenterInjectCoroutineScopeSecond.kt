/*
 * Resolves a CoroutineScope from Koin exactly as TextTranslatePresenterInjectCoroutineScope does.
 * Only the qualifier and parameters passed in can make the two return different scopes.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import kotlinx.coroutines.CoroutineScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 *TextTranslatePresenter属性uiScope[CoroutineScope].
 */
@OptIn(KoinInternalApi::class)
class TextTranslatePresenterInjectCoroutineScopeSecond(
    private val owner: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<CoroutineScope> {
    override fun invoke(): CoroutineScope {
        val scope = if (owner is KoinScopeComponent) {
            (owner as KoinScopeComponent).scope
        } else {
            owner.getKoin().scopeRegistry.rootScope
        }
        // For the same owner and a null qualifier, this returns the same unqualified definition
        // that the other coroutine scope injector does.
        return scope.get(CoroutineScope::class, qualifier, parameters)
    }
}
