/*
 * Builds the launcher for the full-screen translate page from the activity and parent scope passed
 * as parameters; the module registers it as a factory inside the activity scope, so every request
 * gets a new launcher.
 */
package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.hitouch.sheetuikit.FullScreenTranslateLauncher
import com.huawei.scanner.fulltranslate.FullScreenTranslateLauncherImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object FullScreenTranslateLauncherFactory: Function2<KoinScope, ParametersHolder, FullScreenTranslateLauncher>{
    override fun invoke(scope: KoinScope, params: ParametersHolder): FullScreenTranslateLauncher {
        // The values are read by position: the activity comes first, then the parent Koin scope.
        val (activity: Activity, parentScope: KoinScope) = params
        return FullScreenTranslateLauncherImpl(activity, parentScope)
    }
}
