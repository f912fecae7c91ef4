/*
 * Starts the global Koin container when needed and loads feature modules into it. loadModules
 * checks GlobalContext first, starts Koin only when no container exists, and then loads the given
 * modules, so it can be called repeatedly.
 */
package com.huawei.base.di

import android.content.Context
import com.huawei.base.log.logInfo
import com.huawei.base.log.logWarn
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.error.KoinAppAlreadyStartedException
import org.koin.core.logger.Level
import org.koin.core.module.Module

internal class KoinStarter {

    private fun startKoin(context: Context) {
        logInfo(TAG, "doStartKoin")
        startKoin {
            // The application context is used so that an Activity passed in is not kept by the
            // global container.
            androidContext(context.applicationContext)
            androidLogger(Level.NONE)
        }
    }

    fun isKoinStarted(): Boolean {
        return GlobalContext.getOrNull() != null
    }

    fun loadModules(context: Context, modules: List<Module>) {
        logInfo(TAG, "loadModules begin $context")
        if (!isKoinStarted()) {
            startKoin(context)
        }
        try {
            logInfo(TAG, "loadKoinModules")
            loadKoinModules(modules)
        } catch (e: KoinAppAlreadyStartedException) {
            logWarn(TAG, "already load!")
        }
        logInfo(TAG, "loadModules end")
    }

    private companion object {
        const val TAG = "KoinStarter"
    }
}
