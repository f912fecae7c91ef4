/*
 * Builds a new ObjectResultParser for every request; the object is internal, and the scope and
 * parameters go unused.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.detect.ObjectResultParser
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

internal object ScanPolicyFactory : Function2<KoinScope, ParametersHolder, ObjectResultParser>{
    override fun invoke(scope: KoinScope, params: ParametersHolder): ObjectResultParser {
        return ObjectResultParser()
    }
}
