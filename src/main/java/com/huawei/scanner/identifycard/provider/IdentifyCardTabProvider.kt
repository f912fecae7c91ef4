/*
 * Registers the ID card mode under an ARouter path and describes its bottom tab: its localized
 * name, the mode key "ID_card", and which of the take, select and recent-scan buttons show.
 * getModePresenterByScope resolves the mode's preview presenter from the Koin scope it is given.
 */
package com.huawei.scanner.identifycard.provider

import android.content.Context
import app.core.ARouterProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.api.ScannerTabBarFactory
import com.huawei.common.bean.ViewStatus
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.hivisioncommon.config.ScanMode
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.identifycard.IdentifyCardStringIds
import com.huawei.scanner.identifycard.preview.IdentifyCardScanPreviewPresenter
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

/**
 * Provides the bottom tab of the ID card mode.
 */
@Route(path = "/IdentifyCard/IdentifyCardScanProvider")
class IdentifyCardTabProvider : ARouterProvider, ScanMode, ScannerTabBarFactory, KoinComponent {
    override fun createScannerTabBarBean(context: Context): ScannerTabBarBean? {
        // The take button always shows. The select button shows unless the product lacks picture
        // selection, and recent scan shows only where isOptbPreset holds.
        return ScannerTabBarBean(
            name = context.getString(IdentifyCardStringIds.modeName),
            modeName = "ID_card",
            takePictureButtonStatus = ViewStatus.SHOW,
            selectPictureButtonStatus = if (!ProductUtils.isPictureSelectionUnsupported()) {
                ViewStatus.SHOW
            } else {
                ViewStatus.HIDE
            },
            recentScanButtonStatus = if (DeviceConfig.isOptbPreset()) {
                ViewStatus.SHOW
            } else {
                ViewStatus.HIDE
            }
        )
    }

    override fun getModeName(): String {
        // This is the same key as the modeName of the tab bean and the scanMode sent by the event
        // reporter.
        return "ID_card"
    }

    override fun getModePresenterByScope(scope: Scope): ModeController {
        // Koin throws here if the scope has no definition for the presenter.
        return scope.get<IdentifyCardScanPreviewPresenter>()
    }
}
