/*
 * Creates the native activity jump strategy when the injection container calls it, passing no
 * arguments to the constructor.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeJumpActivityStrategy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a new [NativeJumpActivityStrategy].
 */
internal object NativeJumpActivityStrategyFactory : (Scope, ParametersHolder) -> NativeJumpActivityStrategy {
    /**
     * Each invocation returns a distinct instance, and neither argument is read.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): NativeJumpActivityStrategy {
        return NativeJumpActivityStrategy()
    }
}
