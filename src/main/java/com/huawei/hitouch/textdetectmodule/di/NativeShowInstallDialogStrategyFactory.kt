/*
 * Supplies install-dialog strategies for dependency injection, and the object itself is the
 * factory function from scope and parameters to the strategy.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeShowInstallDialogStrategy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a new [NativeShowInstallDialogStrategy].
 */
internal object NativeShowInstallDialogStrategyFactory :
    (Scope, ParametersHolder) -> NativeShowInstallDialogStrategy {
    /**
     * No arguments are read, and every call creates a new instance.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): NativeShowInstallDialogStrategy {
        return NativeShowInstallDialogStrategy()
    }
}
