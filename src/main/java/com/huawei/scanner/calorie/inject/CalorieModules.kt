// Koin 3.2 keeps the registration calls below @PublishedApi internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.huawei.scanner.calorie.inject

import com.huawei.hitouch.objectsheetcontent.model.CacheableCompleteObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.CompleteObjectClassifier
import com.huawei.scanner.calorie.data.CompleteCalorieClassifierImpl
import com.huawei.scanner.calorie.data.JianyueCalorieClassifier
import com.huawei.scanner.calorie.data.KirinCalorieClassifier
import org.koin.core.definition.Kind
import org.koin.core.registry.ScopeRegistry
import org.koin.dsl.module
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.named
import org.koin.core.definition.BeanDefinition
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.core.module.Module

// Classifier factories in the root scope, plus a cached classifier scoped to the sheet result activity.
@OptIn(KoinInternalApi::class)
val calorieModule: Module = module {
    // Each classifier definition lives in the root scope with no qualifier and no secondary types.
    // It can be resolved only by its own concrete class.
    val jianyueScopeQualifier = ScopeRegistry.rootScopeQualifier
    val jianyueDefinition = BeanDefinition(
        jianyueScopeQualifier, JianyueCalorieClassifier::class, null,
        { JianyueCalorieClassifier() }, Kind.Factory, emptyList()
    )
    // Kind.Factory with FactoryInstanceFactory yields a new classifier on every request.
    // indexPrimaryType files it under its primary class key.
    indexPrimaryType(FactoryInstanceFactory(jianyueDefinition))

    val kirinScopeQualifier = ScopeRegistry.rootScopeQualifier
    val kirinDefinition = BeanDefinition(
        kirinScopeQualifier, KirinCalorieClassifier::class, null,
        { KirinCalorieClassifier() }, Kind.Factory, emptyList()
    )
    indexPrimaryType(FactoryInstanceFactory(kirinDefinition))

    val completeScopeQualifier = ScopeRegistry.rootScopeQualifier
    val completeDefinition = BeanDefinition(
        completeScopeQualifier, CompleteCalorieClassifierImpl::class, null,
        { CompleteCalorieClassifierImpl() }, Kind.Factory, emptyList()
    )
    indexPrimaryType(FactoryInstanceFactory(completeDefinition))

    // Definitions in this block resolve only inside a scope opened with the qualifier
    // "SheetResultActivity", one instance per open scope.
    scope(named("SheetResultActivity")) {
        val calorieQualifier = named("calorie")
        // Bound to CompleteObjectClassifier under the "calorie" qualifier, so callers must request
        // that type with that qualifier. Its wrapped classifier comes from the root factory
        // definition above, so each scope gets a fresh one.
        val cachedDefinition = BeanDefinition<CompleteObjectClassifier>(
            scopeQualifier, CompleteObjectClassifier::class, calorieQualifier,
            { CacheableCompleteObjectClassifier(get(CompleteCalorieClassifierImpl::class, null, null)) },
            Kind.Scoped, emptyList()
        )
        // Here scopeQualifier comes from the enclosing scope block, and module reaches the owning
        // module from inside it.
        module.indexPrimaryType(ScopedInstanceFactory(cachedDefinition))
    }
}
