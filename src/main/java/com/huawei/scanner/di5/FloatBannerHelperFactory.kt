/*
 * Provides the FloatBannerHelper as a NoneFloatBannerHelper, created anew on every call through a
 * Koin-shaped function that reads neither the scope nor the parameters.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.banner.FloatBannerHelper
import com.huawei.scanner.floatbanner.NoneFloatBannerHelper
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object FloatBannerHelperFactory : Function2<Scope, ParametersHolder, FloatBannerHelper> {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): FloatBannerHelper {
        return NoneFloatBannerHelper()
    }
}
