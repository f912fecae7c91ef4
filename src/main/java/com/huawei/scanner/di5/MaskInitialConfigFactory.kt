/*
 * Supplies the mask's initial configuration as a new DefaultMaskInitialConfig; the module
 * registers it as a factory, so every caller gets its own instance.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.mask.common.MaskInitialConfig
import com.huawei.scanner.result2.DefaultMaskInitialConfig
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object MaskInitialConfigFactory : Function2<KoinScope, ParametersHolder, MaskInitialConfig> {
    override fun invoke(scope: KoinScope, params: ParametersHolder): MaskInitialConfig {
        return DefaultMaskInitialConfig()
    }
}
