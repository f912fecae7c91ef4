/*
 * Contract for per-process initialization: loadModules, then an optional loadDynamicModules, then
 * doInit, in the order ScannerApplication calls them. loadDynamicModules loads whatever
 * getDynamicModules returns. That default returns null, so dynamic loading is a no-op unless an
 * implementation overrides it. addDynamicModuleFetcher resolves an ARouter path and collects the
 * result when it is a ModuleProvider.
 */
package com.huawei.scanner.application.init

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.di.KoinStarter
import com.huawei.base.log.Logger
import module.ModuleProvider
import org.koin.core.module.Module

/**
 * application initializer
 */
interface Initializer {
    /**
     * load modules
     *
     * @param context context
     */
    fun loadModules(context: Context)

    /**
     * load dynamic modules if needed
     *
     * @param context context
     */
    fun loadDynamicModules(context: Context) {
        Logger.logInfo("ApplicationInitializer", "enter loadModulesDynamically")
        val koinStarter = KoinStarter()
        // A null list skips loading entirely, while an empty list is still passed to KoinStarter.
        getDynamicModules()?.let {
            koinStarter.loadModules(context, it)
        }
    }

    /**
     * get dynamic modules
     *
     * @return target dynamic modules
     */
    fun getDynamicModules(): List<Module>? {
        Logger.logInfo("ApplicationInitializer", "no dynamic modules")
        return null
    }

    /**
     * do initialize
     *
     * @param application application
     */
    fun doInit(application: Application)

    fun addDynamicModuleFetcher(
        aRouterPath: String,
        koinModuleFetchers: ArrayList<ModuleProvider>
    ) {
        // This needs ARouter.init to have run, which CommonInitializer.doInit does. If navigation
        // returns null or a non-ModuleProvider object, the list is left unchanged, and the else
        // branch's null is discarded.
        ARouter.getInstance().build(aRouterPath).navigation()?.let {
            if (it is ModuleProvider) {
                koinModuleFetchers.add(it)
            } else {
                null
            }
        }
    }
}
