/*
 * Supplies the text select mode helper as a new DefaultTextSelectModeHelper; the module caches it
 * per activity scope and passes no parameters that it uses.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.mask.text.TextSelectModeHelper
import com.huawei.scanner.result2.DefaultTextSelectModeHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object TextSelectModeHelperFactory : Function2<KoinScope, ParametersHolder, TextSelectModeHelper>{
    override fun invoke(scope: KoinScope, params: ParametersHolder): TextSelectModeHelper {
        return DefaultTextSelectModeHelper()
    }
}
