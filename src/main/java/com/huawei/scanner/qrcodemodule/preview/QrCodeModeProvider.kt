/*
 * Registers the QR-code scan mode with ARouter under "/CodeBusiness/QrCodeProvider" and answers
 * the scanner UI's three requests. It supplies the bottom-tab description, the mode name and the
 * mode's presenter. Both the tab id and the mode name are "qr_code". The presenter is not held
 * here; it is fetched from whatever Koin scope the caller passes.
 */
package com.huawei.scanner.qrcodemodule.preview

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.api.ScannerTabBarFactory
import com.huawei.common.bean.ViewStatus
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.hivisioncommon.config.ScanMode
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.qrcode.view.QrCodePreviewPresenter
import app.core.ARouterProvider
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

/**
 * 扫码模式Provider接口实现
 *
 */
@Route(path = "/CodeBusiness/QrCodeProvider")
class QrCodeModeProvider : ScanMode, ScannerTabBarFactory, KoinComponent, ARouterProvider {
    /**
     * Returns null when function-cut flag 1 is set, so that device gets no QR-code tab. Otherwise
     * the tab shows the gallery button, which picks a picture to decode.
     */
    override fun createScannerTabBarBean(context: Context): ScannerTabBarBean? {
        if (DeviceConfig.isFuncCutEnabled(1)) {
            return null
        }
        return ScannerTabBarBean(
                context.getString(R.string.mode_qrcode),
                "qr_code",
                "",
                ViewStatus.HIDE,
                ViewStatus.SHOW,
                ViewStatus.HIDE,
                null,
                true
        )
    }

    override fun init(context: Context) {
        // The qualifier states which supertype's init runs; Kotlin requires it when inherited
        // implementations conflict.
        super<ARouterProvider>.init(context)
    }

    override fun getModeName(): String {
        return "qr_code"
    }

    override fun getModePresenterByScope(scope: Scope): ModeController {
        // Each call returns whatever the given scope's Koin definition provides. Koin throws if
        // QrCodePreviewPresenter has no definition reachable from that scope.
        return scope.get<QrCodePreviewPresenter>()
    }
}
