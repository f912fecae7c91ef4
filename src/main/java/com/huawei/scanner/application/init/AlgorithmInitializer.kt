/*
 * Initializer for the algorithm process. Its loadModules registers only docCommonModule with Koin,
 * and its doInit does nothing beyond logging.
 */
package com.huawei.scanner.application.init

import android.app.Application
import android.content.Context
import com.huawei.base.di.KoinStarter
import com.huawei.base.log.Logger
import com.huawei.scanner.doccommon.di.docCommonModule

/**
 * algorithm initializer
 */
class AlgorithmInitializer : Initializer {
    override fun loadModules(context: Context) {
        Logger.logInfo("AlgorithmInitializer", "enter local algorithm loadModules")
        val koinStarter = KoinStarter()
        val modules = listOf(docCommonModule)
        koinStarter.loadModules(context, modules)
    }

    /**
     * ScannerApplication runs the common initializer first in every process, so no extra setup is
     * done here.
     */
    override fun doInit(application: Application) {
        Logger.logInfo("AlgorithmInitializer", "enter algorithm doInit")
    }
}
