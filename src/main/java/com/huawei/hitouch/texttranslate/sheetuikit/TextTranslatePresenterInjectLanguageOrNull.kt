/*
 * Looks up an optional LanguagePresenterContract in a fixed Koin scope on each call.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import com.huawei.translate.language.LanguagePresenterContract
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * 注入[LanguagePresenterContract]，未定义时返回null.
 */
class TextTranslatePresenterInjectLanguageOrNull(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<LanguagePresenterContract?> {
    override fun invoke(): LanguagePresenterContract? {
        // getOrNull returns null instead of throwing when no matching definition exists, so
        // callers must handle the absent case.
        return scope.getOrNull(LanguagePresenterContract::class, qualifier, parameters)
    }
}
