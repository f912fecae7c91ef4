/*
 * Supplies the "shopping" scan mode, taking ShoppingPresenter2 from the caller's Koin scope and
 * describing its bottom tab. When function cut 2 is enabled, no tab is created. Otherwise the
 * take-picture button is shown, the recent-scan button is hidden and the select-picture button
 * follows the optB preset.
 */
package com.huawei.scanner.mode.main.provider

import android.content.Context
import app.core.ARouterProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.api.ScannerTabBarFactory
import com.huawei.common.bean.ViewStatus
import com.huawei.scanner.R
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.shopping3.ShoppingPresenter2
import com.huawei.scanner.hivisioncommon.config.ScanMode
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

@Route(path = "/shopping/ShoppingProvider")
class ShoppingModeProvider : ScanMode, ARouterProvider, KoinComponent, ScannerTabBarFactory {

    override fun getModeName(): String {
        return "shopping"
    }

    override fun getModePresenterByScope(scope: Scope): ModeController {
        return scope.get<ShoppingPresenter2>()
    }

    override fun createScannerTabBarBean(context: Context): ScannerTabBarBean? {
        // Returning null here leaves shopping out of the bottom tabs while the mode and its
        // presenter stay available.
        if (DeviceConfig.isFuncCutEnabled(2)) {
            return null
        }

        // Select-picture is shown only when optB is preset.
        val selectPictureStatus = if (DeviceConfig.isOptbPreset()) {
            ViewStatus.SHOW
        } else {
            ViewStatus.HIDE
        }
        // The tab is labelled with mode_shopping_new, and its modeName matches getModeName.
        return ScannerTabBarBean(
            name = context.getString(R.string.mode_shopping_new),
            modeName = "shopping",
            takePictureButtonStatus = ViewStatus.SHOW,
            selectPictureButtonStatus = selectPictureStatus,
            recentScanButtonStatus = ViewStatus.HIDE
        )
    }
}
