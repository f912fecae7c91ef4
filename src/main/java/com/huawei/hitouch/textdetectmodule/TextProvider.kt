/*
 * Registers the text scan mode with the router and supplies both its presenter and its bottom tab.
 * The one MODE_TEXT value is returned by getModeName and also stamped on the tab bean, which links
 * the tab to the mode. The presenter is resolved from whatever Koin scope the caller passes, so
 * its lifetime follows that scope.
 */
package com.huawei.hitouch.textdetectmodule

import android.content.Context
import app.core.ARouterProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.api.ScannerTabBarFactory
import com.huawei.common.bean.ViewStatus
import com.huawei.hitouch.textdetectmodule.mode.TextModePresenter
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.hivisioncommon.config.ScanMode
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

/**
 * Provider of the "text" scan mode: its presenter comes from the main scope, its tab from
 * createScannerTabBarBean.
 */
@Route(path = "/Text/TextProvider")
class TextProvider : ScanMode, ARouterProvider, KoinComponent, ScannerTabBarFactory {

    override fun getModeName(): String {
        return MODE_TEXT
    }

    override fun getModePresenterByScope(scope: Scope): ModeController {
        return scope.get<TextModePresenter>()
    }

    override fun createScannerTabBarBean(context: Context): ScannerTabBarBean {
        // The select-picture button shows only where DeviceConfig.isOptbPreset() is true.
        // Take-picture is always shown and recent-scan is always hidden.
        val selectPictureStatus = if (DeviceConfig.isOptbPreset()) ViewStatus.SHOW else ViewStatus.HIDE
        return ScannerTabBarBean(
            name = context.getString(R.string.mode_text),
            modeName = MODE_TEXT,
            takePictureButtonStatus = ViewStatus.SHOW,
            selectPictureButtonStatus = selectPictureStatus,
            recentScanButtonStatus = ViewStatus.HIDE
        )
    }

    companion object {
        private const val MODE_TEXT = "text"
    }
}
