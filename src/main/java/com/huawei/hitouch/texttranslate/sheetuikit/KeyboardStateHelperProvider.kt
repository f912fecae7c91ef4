/*
 * Supplies the holder's layout as the only Koin parameter, reading it when Koin invokes this
 * rather than at construction.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf

internal class KeyboardStateHelperProvider(
    private val holder: TextTranslateMainResultViewHolder
) : ParametersDefinition {
    override fun invoke() = parametersOf(holder.layout)
}
