/*
 * Resolves a TopTipFragment from Koin each time it is invoked, using the stored component,
 * qualifier and parameters, so an instance can be handed to anything expecting a function
 * returning one.
 */
package com.huawei.scanner.mode.main

import com.huawei.scanner.mode.main.toplib.TopTipFragment

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

@OptIn(KoinInternalApi::class)
class MainPresenterTopTipProvider<T : KoinComponent>(
    private val component: T,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : Function0<TopTipFragment> {
    /**
     * A scope component resolves from its own scope, and any other component from the root scope.
     * Each call does a fresh lookup, so whether the fragment is shared depends on its Koin
     * definition.
     */
    override fun invoke(): TopTipFragment {
        val scope = when (component) {
            is KoinScopeComponent -> component.scope
            else -> component.getKoin().scopeRegistry.rootScope
        }
        return scope.get(TopTipFragment::class, qualifier, parameters)
    }
}
