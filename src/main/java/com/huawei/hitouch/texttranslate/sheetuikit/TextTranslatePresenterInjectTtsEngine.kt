/*
 * Resolves the TtsEngine from Koin each time it is invoked. The owner's type decides whether the
 * owner's own scope or the root scope is searched.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import com.huawei.scanner.tts.TtsEngine
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 *TextTranslatePresenter属性TtsEngine.
 */
@OptIn(KoinInternalApi::class)
class TextTranslatePresenterInjectTtsEngine(
    private val owner: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<TtsEngine> {
    override fun invoke(): TtsEngine {
        val scope = if (owner is KoinScopeComponent) {
            (owner as KoinScopeComponent).scope
        } else {
            owner.getKoin().scopeRegistry.rootScope
        }
        // The qualifier and parameter factory are passed straight through, and a null parameter
        // factory supplies no parameters.
        return scope.get(TtsEngine::class, qualifier, parameters)
    }
}
