/*
 * Supplies a new ObjectFragment on each call, built with its no-argument constructor and no input
 * from the parameters.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.objectsheetcontent.ObjectFragment
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * ObjectFragmentFactory
 */
object ObjectFragmentFactory : (Scope, ParametersHolder) -> ObjectFragment {

    override fun invoke(scope: Scope, parameterList: ParametersHolder): ObjectFragment {
        return ObjectFragment()
    }
}
