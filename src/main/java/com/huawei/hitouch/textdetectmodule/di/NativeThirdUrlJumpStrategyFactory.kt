/*
 * Binds the third-party jump role to the native URL jump strategy, so consumers asking for
 * ThirdPartyJumper receive that implementation.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.base.ui.widget.jump.ThirdPartyJumper
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeThirdUrlJumpStrategy
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that provides a [NativeThirdUrlJumpStrategy] as [ThirdPartyJumper].
 */
internal object NativeThirdUrlJumpStrategyFactory : (Scope, ParametersHolder) -> ThirdPartyJumper {
    /**
     * Returning the interface type hides the concrete class, and both arguments are unused.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): ThirdPartyJumper {
        return NativeThirdUrlJumpStrategy()
    }
}
