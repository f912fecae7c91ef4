/*
 * Supplies the card builder for dependency injection, exposing the concrete default implementation
 * only through the CardBuilder interface type.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.build.CardBuilder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.build.DefaultCardBuilder
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that provides a [DefaultCardBuilder] as [CardBuilder].
 */
internal object CardBuilderFactory : (Scope, ParametersHolder) -> CardBuilder {
    /**
     * Scope and parameters are ignored, so each call constructs a fresh builder.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): CardBuilder {
        return DefaultCardBuilder()
    }
}
