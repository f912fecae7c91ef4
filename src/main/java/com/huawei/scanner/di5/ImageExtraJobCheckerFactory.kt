/*
 * Supplies the image extra-job checker by returning a new DefaultImageExtraJobChecker; the scope
 * and parameters are not used, and the module caches it once per activity scope.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.ImageExtraJobChecker
import com.huawei.scanner.result2.DefaultImageExtraJobChecker
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object ImageExtraJobCheckerFactory : Function2<KoinScope, ParametersHolder, ImageExtraJobChecker>{
    override fun invoke(scope: KoinScope, params: ParametersHolder): ImageExtraJobChecker {
        return DefaultImageExtraJobChecker()
    }
}
