/*
 * Declares Koin bindings for the calorie features. Two named factories produce menu items, and a
 * factory builds a preview provider from a caller-supplied camera API. The scanner activity scope
 * holds a single CaloriePresenter.
 */
package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.scanner.calorie3.CaloriePreviewProvider
import com.huawei.scanner.calorie.menu.CalorieDisablePresenter
import com.huawei.scanner.calorie.menu.CalorieEnablePresenter
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener
import com.huawei.scanner.hivisioncommon.calorie.BitmapProvider
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.hivisioncommon.settings.RxEventBus
import com.huawei.scanner.mode.calorie.view.CaloriePresenter
import org.koin.core.qualifier.named
import org.koin.dsl.module

val hiVisionModule = module {
    // Parameter 1 is not used by the menu presenters
    factory(named("MENU_CALORIE_DISABLE")) { (activity: Activity, _: BitmapProvider?, listener: MenuActionListener) ->
        CalorieDisablePresenter(activity, listener) as MenuItem2
    }

    factory(named("MENU_CALORIE_ENABLE")) { (activity: Activity, _: BitmapProvider?, listener: MenuActionListener) ->
        CalorieEnablePresenter(activity, listener) as MenuItem2
    }

    factory { (cameraApi: CameraApi) ->
        CaloriePreviewProvider(cameraApi)
    }

    scope(named("scannerActivityScopeQualifier")) {
        scoped {
            // One instance per scope, built from the RxEventBus resolved by class with no
            // qualifier or parameters.
            CaloriePresenter(get(RxEventBus::class, null, null)) as CaloriePresenter
        }
    }
}
