// Koin 3.2 keeps the registration calls below @PublishedApi internal.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.FullScreenTranslateLauncher
import com.huawei.hitouch.sheetuikit.ImageExtraJobChecker
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentAdapter
import com.huawei.hitouch.sheetuikit.mask.custom.CustomMaskAdapter
import com.huawei.hitouch.sheetuikit.mask.text.TextSelectModeHelper
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectAdapter
import com.huawei.scanner.permission.result.PermissionResultHandlerProvider
import com.huawei.scanner.result2.ResultPanelHolder
import org.koin.core.definition.BeanDefinition
import org.koin.core.definition.Kind
import org.koin.core.instance.FactoryInstanceFactory
import org.koin.core.instance.ScopedInstanceFactory
import org.koin.dsl.ScopeDSL
import org.koin.core.annotation.KoinInternalApi

/**
 * 结果页Activity的Scope相关的依赖注入
 */
@OptIn(KoinInternalApi::class)
object SheetResultActivityScopeModule : (ScopeDSL) -> Unit {

    /**
     * One ResultPanelHolder per result activity scope, shared by the content and tab adapters; the
     * full screen translate launcher is the one factory and is built anew on every lookup.
     */
    override fun invoke(it: ScopeDSL) {
        // 每个定义以Scoped类型登记到所属模块
        val kind = Kind.Scoped

        // Every definition below has this shape: the scope's qualifier as its scope, no own
        // qualifier, a creating factory object and no secondary types, so each is found only by
        // its primary class within the result activity scope.
        val panelHolderDefinition = BeanDefinition(
            it.scopeQualifier, ResultPanelHolder::class, null, ResultPanelHolderFactory, kind, emptyList()
        )
        // indexPrimaryType files the instance factory under the class, qualifier and scope key;
        // ScopedInstanceFactory creates the holder on first lookup and returns that instance for
        // later lookups in the same scope.
        it.module.indexPrimaryType(ScopedInstanceFactory(panelHolderDefinition))

        val contentAdapterDefinition = BeanDefinition(
            it.scopeQualifier, InnerSheetContentAdapter::class, null, InnerSheetContentAdapterFactory, kind, emptyList()
        )
        it.module.indexPrimaryType(ScopedInstanceFactory(contentAdapterDefinition))

        val extraJobCheckerDefinition = BeanDefinition(
            it.scopeQualifier, ImageExtraJobChecker::class, null, ImageExtraJobCheckerFactory, kind, emptyList()
        )
        it.module.indexPrimaryType(ScopedInstanceFactory(extraJobCheckerDefinition))

        // PermissionResultHandlerProvider is created by ResultHolderFactory, while every other
        // definition here uses a factory named after its own class.
        val permissionDefinition = BeanDefinition(
            it.scopeQualifier, PermissionResultHandlerProvider::class, null, ResultHolderFactory, kind, emptyList()
        )
        it.module.indexPrimaryType(ScopedInstanceFactory(permissionDefinition))

        val tabSelectDefinition = BeanDefinition(
            it.scopeQualifier, TabSelectAdapter::class, null, TabSelectAdapterFactory, kind, emptyList()
        )
        it.module.indexPrimaryType(ScopedInstanceFactory(tabSelectDefinition))

        val maskAdapterDefinition = BeanDefinition(
            it.scopeQualifier, CustomMaskAdapter::class, null, CustomMaskAdapterFactory, kind, emptyList()
        )
        it.module.indexPrimaryType(ScopedInstanceFactory(maskAdapterDefinition))

        // 处理全屏翻译页面的启动
        val launcherDefinition = BeanDefinition(
            it.scopeQualifier, FullScreenTranslateLauncher::class, null, FullScreenTranslateLauncherFactory,
            Kind.Factory, emptyList()
        )
        // The instance factory has to match the definition's kind: Kind.Factory goes with
        // FactoryInstanceFactory, as each Kind.Scoped definition goes with ScopedInstanceFactory.
        it.module.indexPrimaryType(FactoryInstanceFactory(launcherDefinition))

        val selectModeDefinition = BeanDefinition(
            it.scopeQualifier, TextSelectModeHelper::class, null, TextSelectModeHelperFactory, kind, emptyList()
        )
        // Each class is registered once here, so no two registrations share a key and the order of
        // these calls does not change what a lookup returns.
        it.module.indexPrimaryType(ScopedInstanceFactory(selectModeDefinition))
    }
}
