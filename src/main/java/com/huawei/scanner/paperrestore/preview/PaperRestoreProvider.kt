/*
 * Registers the paper restore scan mode under an ARouter path and supplies what the scanner needs
 * to show it: the mode name, a presenter resolved from a Koin scope, and a bottom tab bar entry.
 * The same "paper_restore" string serves as both the mode name and the tab bar bean's identifier.
 */
package com.huawei.scanner.paperrestore.preview

import android.content.Context
import app.core.ARouterProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.util.SystemUtil2 as SystemUtil
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.api.ScannerTabBarFactory
import com.huawei.common.bean.ViewStatus
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.hivisioncommon.config.ScanMode
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.paperrestore.R
import org.koin.core.component.KoinComponent
import org.koin.core.scope.Scope

@Route(path = "/PaperRestore/PaperRestoreProvider")
class PaperRestoreProvider : KoinComponent, ARouterProvider, ScanMode, ScannerTabBarFactory {
    override fun getModeName(): String {
        return "paper_restore"
    }

    override fun getModePresenterByScope(scope: Scope): ModeController? {
        // The non-null `as` cast throws if the resolved presenter is not a ModeController, so this
        // never actually returns null.
        return scope.get<PaperRestorePreviewPresenter>() as ModeController
    }

    override fun createScannerTabBarBean(context: Context): ScannerTabBarBean? {
        // Returning null means no tab bar entry is built for this mode.
        if (DeviceConfig.isFuncCutEnabled(32)) {
            return null
        }
        // The select-picture button is shown only when both checks pass. For example, isOptbPreset
        // true on Android 9 gives HIDE, and isOptbPreset false gives HIDE on any version.
        val isOptbScreen = if (DeviceConfig.isOptbPreset()) if (SystemUtil.isAtLeastAndroid10()) ViewStatus.SHOW else ViewStatus.HIDE else ViewStatus.HIDE
        // The recent-scan button is hidden whenever hot icons are disabled, and shown otherwise.
        val newHotIconState = if (ProductUtils.isHotIconDisabled()) ViewStatus.HIDE else ViewStatus.SHOW
        // The remaining constructor parameters keep their default values
        return ScannerTabBarBean(context.getString(R.string.document_rectify_text_reduction), "paper_restore", takePictureButtonStatus = ViewStatus.SHOW, selectPictureButtonStatus = isOptbScreen, recentScanButtonStatus = newHotIconState);
    }
}
