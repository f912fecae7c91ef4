/*
 * Returns a new PreloadResultHolder from its no-argument constructor on each call, independent of
 * the scope and parameters passed.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.detect.PreloadResultHolder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object ScannerEngineSingle: Function2<Scope, ParametersHolder, PreloadResultHolder> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PreloadResultHolder {
        return PreloadResultHolder()
    }
}
