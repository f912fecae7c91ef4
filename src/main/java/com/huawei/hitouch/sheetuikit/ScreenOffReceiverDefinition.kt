/*
 * Koin definition that supplies a ScreenOffReceiver made with its no-argument constructor.
 */
package com.huawei.hitouch.sheetuikit

import com.huawei.scanner.basicmodule.receiver.ScreenOffReceiver
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Scoped definition of the screen off receiver.
 */
object ScreenOffReceiverDefinition : (Scope, ParametersHolder) -> ScreenOffReceiver {

    /**
     * Each call returns a new receiver, and no parameters are read.
     */
    override fun invoke(scope: Scope, paramsHolder: ParametersHolder) =
        ScreenOffReceiver()
}
