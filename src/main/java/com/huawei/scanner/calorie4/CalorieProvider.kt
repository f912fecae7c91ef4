/*
 * Declares the calorie scan mode behind a router path. It gives the mode name, builds the bottom
 * tab unless a device function cut removes it, and takes the presenter from a Koin scope. The tab
 * bean and the mode lookup share one name string.
 */
package com.huawei.scanner.calorie4

import android.content.Context
import app.core.ARouterProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.api.ScannerTabBarFactory
import com.huawei.common.bean.ViewStatus
import com.huawei.scanner.R
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.hivisioncommon.config.ScanMode
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.mode.calorie.view.CaloriePresenter
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

@Route(path = "/Calorie/CalorieProvider")
class CalorieProvider : ScanMode, ARouterProvider, KoinComponent, ScannerTabBarFactory {
    override fun getModeName(): String = "calorie"

    /**
     * When the cut check is true, returning null leaves the tab out. Otherwise the tab is built
     * with every camera button hidden.
     */
    override fun createScannerTabBarBean(context: Context): ScannerTabBarBean? = if (DeviceConfig.isFuncCutEnabled(32)) {
        null
    } else {
        ScannerTabBarBean(
            name = context.getString(R.string.mode_calorie),
            modeName = getModeName(),
            selectPictureButtonStatus = ViewStatus.HIDE,
            takePictureButtonStatus = ViewStatus.HIDE,
            recentScanButtonStatus = ViewStatus.HIDE,
            enabled = true
        )
    }

    /**
     * Each call asks the scope passed in, so the presenter comes from whichever scope the caller
     * holds.
     */
    override fun getModePresenterByScope(scope: Scope): ModeController {
        return scope.get<CaloriePresenter>()
    }
}
