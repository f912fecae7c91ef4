// Koin 3.2 keeps the registration calls below @PublishedApi internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.huawei.base.di

import com.huawei.android.os.VibratorEx
import kotlin.reflect.KClass
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.annotation.KoinInternalApi

/**
 * Implements Function1<Module, Unit> so the object itself can be passed as the declaration block
 * to module(), which invokes it with the Module being built.
 */
@OptIn(KoinInternalApi::class)
internal object VibratorModule : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        // The root scope qualifier makes the definition resolvable from the global scope rather
        // than from a named scope.
        val qualifier = ScopeRegistry.rootScopeQualifier
        // No secondary types are bound, so only a lookup for VibratorEx itself matches this
        // definition.
        val types = emptyList<KClass<*>>()
        // The null is the definition's own qualifier; because the kind is Factory, the lambda
        // ignores its parameters and builds a fresh VibratorEx on every resolve.
        val definition = BeanDefinition(
            qualifier,
            VibratorEx::class,
            null,
            { _: ParametersHolder -> VibratorEx() },
            Kind.Factory,
            types
        )
        // registers the definition as a factory under the root scope
        module.indexPrimaryType(FactoryInstanceFactory(definition))
    }
}
