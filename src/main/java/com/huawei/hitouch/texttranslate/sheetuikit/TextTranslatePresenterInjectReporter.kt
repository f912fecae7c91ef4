/*
 * Fetches the SheetBigDataReporter from Koin on each call. It picks the owner's scope when the
 * owner is a KoinScopeComponent and the root scope otherwise.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import com.huawei.hitouch.sheetuikit.reporter.SheetBigDataReporter
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier

/**
 * inject reporter.
 */
@OptIn(KoinInternalApi::class)
class TextTranslatePresenterInjectReporter(
    private val owner: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?
) : Function0<SheetBigDataReporter> {
    override fun invoke(): SheetBigDataReporter {
        val scope = if (owner is KoinScopeComponent) {
            (owner as KoinScopeComponent).scope
        } else {
            owner.getKoin().scopeRegistry.rootScope
        }
        // Each call repeats the lookup. Whether the same reporter comes back depends on whether
        // its definition is declared single or factory.
        return scope.get(SheetBigDataReporter::class, qualifier, parameters)
    }
}
