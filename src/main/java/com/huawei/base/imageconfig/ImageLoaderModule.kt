// Koin 3.2 keeps the registration calls below @PublishedApi internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.huawei.base.imageconfig

import android.content.Context
import com.huawei.base.imageloader.glideimpl.GlideCacheHelper
import kotlin.reflect.KClass
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.module.Module
import org.koin.core.annotation.KoinInternalApi

@OptIn(KoinInternalApi::class)
internal object ImageLoaderModule : Function1<Module, Unit> {
    override fun invoke(module: Module) {
        val qualifier = ScopeRegistry.rootScopeQualifier
        val types = emptyList<KClass<*>>()
        // Index 0 and index 1 below follow the (Int, Context) order, so callers must pass both
        // values in that order.
        val definition = BeanDefinition<ImageCache>(
            qualifier,
            ImageCache::class,
            null,
            { params: ParametersHolder ->
                // parameters are passed as (Int, Context) when the instance is requested
                val value: Int = params.elementAt(0, Int::class)
                val context: Context = params.elementAt(1, Context::class)
                // Each call of this lambda builds a new GlideCacheHelper from the two passed
                // values.
                GlideCacheHelper(value, context)
            },
            Kind.Factory,
            types
        )
        // registers the definition as a factory under the root scope
        module.indexPrimaryType(FactoryInstanceFactory(definition))
    }
}
