/*
 * Supplies the "normal" scan mode: its presenter comes from the caller's Koin scope, and its
 * bottom-tab description is built from device configuration. The tab shows the take-picture
 * button, hides the recent-scan button and shows the select-picture button only when optB is
 * preset. Returning null from the tab factory leaves this mode without a tab.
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
import com.huawei.scanner.objectpreview.NormalModePresenter
import com.huawei.scanner.hivisioncommon.config.ScanMode
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

@Route(path = "/Normal/NorMalProvider")
class NormalModeProvider : ScanMode, ARouterProvider, KoinComponent, ScannerTabBarFactory {

    override fun getModeName(): String {
        return "normal"
    }

    override fun getModePresenterByScope(scope: Scope): ModeController {
        // Whether the presenter is shared or created anew depends on how the scope defines
        // NormalModePresenter.
        return scope.get<NormalModePresenter>()
    }

    override fun createScannerTabBarBean(context: Context): ScannerTabBarBean? {
        // When function cut 4 is enabled, no tab description is built, so this mode gets no bottom
        // tab.
        if (DeviceConfig.isFuncCutEnabled(4)) {
            return null
        }
        // The select-picture button depends on the optB preset: shown when it is preset, hidden
        // otherwise. The take-picture button is always shown.
        val optBStatus = if (DeviceConfig.isOptbPreset()) {
            ViewStatus.SHOW
        } else {
            ViewStatus.HIDE
        }
        // The modeName matches getModeName, which links the tab to this mode.
        return ScannerTabBarBean(
            name = context.getString(R.string.mode_normal),
            modeName = "normal",
            takePictureButtonStatus = ViewStatus.SHOW,
            selectPictureButtonStatus = optBStatus,
            recentScanButtonStatus = ViewStatus.HIDE
        )
    }
}
