/*
 * Looks up a LanguageModel in Koin whenever invoked. The instance is obtained on demand, not when
 * this object is created.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import app.translate.language.LanguageModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 *TextTranslatePresenter属性languageModel.
 */
@OptIn(KoinInternalApi::class)
class TextTranslatePresenterInjectLanguageModel(
    private val owner: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<LanguageModel> {
    override fun invoke(): LanguageModel {
        // Scope components use their own scope; any other owner uses the Koin root scope.
        val scope = if (owner is KoinScopeComponent) {
            (owner as KoinScopeComponent).scope
        } else {
            owner.getKoin().scopeRegistry.rootScope
        }
        // Koin throws if no LanguageModel definition matches.
        return scope.get(LanguageModel::class, qualifier, parameters)
    }
}
