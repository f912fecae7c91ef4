/*
 * Koin definition that builds a TextBannerResultConverter with no dependencies or parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.banner.TextBannerResultConverter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * TextBannerResultConverterFactory
 *
 */
internal object TextBannerResultConverterFactory : Function2<Scope, ParametersHolder, TextBannerResultConverter> {
    /**
     * Ignores the scope and the parameters, and constructs a new converter on every call.
     */
    override fun invoke(factory: Scope, it: ParametersHolder): TextBannerResultConverter {
        return TextBannerResultConverter()
    }
}
