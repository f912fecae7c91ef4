// Koin 3.2 keeps the registration calls below @PublishedApi internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.huawei.scanner.di5

import com.huawei.scanner.tts.TtsEngine
import org.koin.core.registry.ScopeRegistry
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.SingleInstanceFactory
import org.koin.core.module.Module
import org.koin.core.annotation.KoinInternalApi
import kotlin.reflect.KClass

@OptIn(KoinInternalApi::class)
object ScannerModuleConfig : Function1<Module, Unit> {
    override fun invoke(moduleDsl: Module) {
        // TtsControllerDefinition supplies the instance, a new DefaultTtsEngine per invocation.
        val definitionFactory = TtsControllerDefinition
        val kind = Kind.Singleton
        val registry = ScopeRegistry
        val rootQualifier = registry.rootScopeQualifier
        // Empty, so TtsEngine is the only type this definition names.
        val secondaryTypes = emptyList<KClass<*>>()
        // Qualifier argument is null; the same registry.rootScopeQualifier value is reused for the mapping key.
        val definition = BeanDefinition<TtsEngine>(
            rootQualifier, TtsEngine::class, null, definitionFactory, kind, secondaryTypes
        )
        val instanceFactory = SingleInstanceFactory(definition)
        // This same instanceFactory object is registered here and added below, so both hold one
        // factory.
        moduleDsl.indexPrimaryType(instanceFactory)
        // Singletons created at start are kept as eager instances of the module
        if (moduleDsl._createdAtStart) {
            moduleDsl.prepareForCreationAtStart(instanceFactory)
        }
    }
}
