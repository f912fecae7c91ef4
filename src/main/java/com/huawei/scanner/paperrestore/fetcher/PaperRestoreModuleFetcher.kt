/*
 * Publishes this feature's Koin modules through a provider registered under a router path, so they
 * can be looked up and loaded together.
 */
package com.huawei.scanner.paperrestore.fetcher

import com.alibaba.android.arouter.facade.annotation.Route
import module.ModuleProvider
import org.koin.core.module.Module

/**
 * Paper Restore ModuleProvider
 */
@Route(path = "/PaperRestore/PaperRestoreKoinModuleFetcher")
class PaperRestoreModuleFetcher : ModuleProvider {

    /**
     * Builds a new list on each call, holding the feature's four modules.
     */
    override fun getModule(): List<Module> {
        return listOf(
            eraserModule,
            examModule,
            paperRestoreModule,
            aiEraserModule
        )
    }
}
