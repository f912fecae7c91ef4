/*
 * Builds a fresh ShareSaveTipHelper on every call, matching Koin's definition signature while
 * reading neither the scope nor the parameters.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.resulttip.ShareSaveTipHelper
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object CaptureSessionFactory : Function2<Scope, ParametersHolder, ShareSaveTipHelper> {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): ShareSaveTipHelper {
        return ShareSaveTipHelper()
    }
}
