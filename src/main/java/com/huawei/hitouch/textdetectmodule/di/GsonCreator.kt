/*
 * Koin definition that returns a new Gson with default settings on every call, ignoring the scope
 * and parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.google.gson.Gson
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object GsonCreator : Function2<Scope, ParametersHolder, Gson> {
    override fun invoke(factory: Scope, it: ParametersHolder): Gson {
        return Gson()
    }
}
