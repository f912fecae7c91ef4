/*
 * Looks up the text translate presenter in one fixed Koin scope on each call, using the stored
 * qualifier and parameters. It returns null instead of throwing when no matching presenter is
 * registered, so callers must handle null.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import com.huawei.hitouch.texttranslate.TextTranslateContract
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class InjectPresenterOrNull(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> TextTranslateContract.Presenter? {
    override operator fun invoke(): TextTranslateContract.Presenter? {
        return scope.getOrNull(TextTranslateContract.Presenter::class, qualifier, parameters)
    }
}
