/*
 * Declares Koin bindings for the main scanner screen. The bottom bar lives in the scanner activity
 * scope, while ModeReporter and the tab listener are created fresh for each request.
 */
package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.scanner.mode.main.MainPresenterImpl
import com.huawei.scanner.mode.main.MainOnBottomTabBarSelectedListener
import com.huawei.scanner.mode.main.bottombar.BottomBarApi
import com.huawei.scanner.mode.main.bottombar.BottomBarApiImpl
import com.huawei.scanner.mode.main.bottombar.ModeReporter
import org.koin.core.qualifier.named
import org.koin.dsl.module

val mainModule = module {
    scope(named("scannerActivityScopeQualifier")) {
        // Only the first resolution in a scope uses the passed activity. Later requests reuse that
        // instance and ignore their parameters.
        scoped<BottomBarApi> { (activity: Activity) ->
            BottomBarApiImpl(activity)
        }
    }

    factory {
        ModeReporter()
    }

    factory { (activity: Activity, presenter: MainPresenterImpl) ->
        MainOnBottomTabBarSelectedListener(activity, presenter)
    }
}
