/*
 * Koin definition that builds a NativeJumpActivityStrategyBtnClickCallback from a Context and a
 * second value, both passed positionally by the caller.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeJumpActivityStrategyBtnClickCallback
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * NativeJumpActivityStrategyBtnClickCallbackFactory
 *
 */
internal object NativeJumpActivityStrategyBtnClickCallbackFactory : Function2<Scope, ParametersHolder, NativeJumpActivityStrategyBtnClickCallback> {
    /**
     * The second parameter has no explicit type, so its expected type is inferred from the
     * matching constructor parameter, and the caller must pass a value of that type after the
     * Context.
     */
    override fun invoke(factory: Scope, params: ParametersHolder): NativeJumpActivityStrategyBtnClickCallback {
        // Second parameter is the click callback function
        return NativeJumpActivityStrategyBtnClickCallback(params.component1<Context>(), params.component2())
    }
}
