// Koin 3.2 keeps the registration calls below @PublishedApi internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingPresenter
import com.huawei.scanner.photoreporter.FeedbackInterface
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.dsl.ScopeDSL
import org.koin.core.annotation.KoinInternalApi

/**
 * 购物Scope相关的依赖注入
 */
@OptIn(KoinInternalApi::class)
object ShoppingSheetScopeModule : (ScopeDSL) -> Unit {

    /**
     * Adds the shopping scope's presenter, action adapter and feedback definitions under this
     * DSL's scope qualifier, each as Scoped, so one instance is kept per scope instance and reused
     * there.
     */
    override fun invoke(it: ScopeDSL) {
        // 每个定义以Scoped类型登记到所属模块
        val kind = Kind.Scoped

        // Only ShoppingPresenter is indexed as the key, because the qualifier is null and the
        // secondary type list is empty, so a lookup by any other type, including a supertype,
        // misses this definition.
        val presenterDefinition = BeanDefinition(
            it.scopeQualifier, ShoppingPresenter::class, null, ShoppingPresenterScoped, kind, emptyList()
        )
        // The key is derived from presenterDefinition.primaryType, so the definition has to be built
        // before this line.
        val presenterFactory = ScopedInstanceFactory(presenterDefinition)
        it.module.indexPrimaryType(presenterFactory)
        // The value returned by it.module is not used here.
        it.module

        // Parameters affect the adapter only on the first request in a scope, and a second request
        // there returns the cached adapter even if it passes different values.
        val actionAdapterDefinition = BeanDefinition(
            it.scopeQualifier, SheetContentActionAdapter::class, null, SheetContentActionAdapterScoped, kind, emptyList()
        )
        val actionAdapterFactory = ScopedInstanceFactory(actionAdapterDefinition)
        it.module.indexPrimaryType(actionAdapterFactory)
        it.module

        // This uses the same FeedbackInterface key as the object and scan modules, so all three
        // can share one module only under different scope qualifiers.
        val feedbackDefinition = BeanDefinition(
            it.scopeQualifier, FeedbackInterface::class, null, ShoppingFeedbackScoped, kind, emptyList()
        )
        val feedbackFactory = ScopedInstanceFactory(feedbackDefinition)
        it.module.indexPrimaryType(feedbackFactory)
        it.module
    }
}
