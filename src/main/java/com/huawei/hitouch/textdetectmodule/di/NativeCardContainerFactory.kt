/*
 * Produces native card containers on request, taking nothing from the injection scope or the
 * supplied parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.NativeCardContainer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a new [NativeCardContainer].
 */
internal object NativeCardContainerFactory : (Scope, ParametersHolder) -> NativeCardContainer {
    /**
     * A new container is constructed on every call.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): NativeCardContainer {
        return NativeCardContainer()
    }
}
