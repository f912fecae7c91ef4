/*
 * Creates a DetectResultProjector with its no-argument constructor in this module-internal
 * definition, reading neither the scope nor the parameters.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.view.DetectResultProjector
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ScanViewSingle: Function2<Scope, ParametersHolder, DetectResultProjector> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): DetectResultProjector {
        return DetectResultProjector()
    }
}
