/*
 * Supplies the "preview_translator" scan mode, with its presenter taken from the caller's Koin
 * scope and a bottom tab that can hold child tabs. Unlike the normal and shopping providers, it
 * has no function-cut check, so a tab description is always returned. The child tabs depend on
 * TranslateReadyCheck. When it reports ready, the tab gets a preview-translate child and an
 * AR-translate child. When it does not, the tab has no children. The optB preset controls the
 * select-picture button on the parent tab and both buttons on the preview child.
 */
package com.huawei.scanner.mode.main.provider

import android.content.Context
import app.core.ARouterProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.log.Logger
import com.huawei.bottomtabs.api.ScannerTabBarBean
import com.huawei.bottomtabs.api.ScannerTabBarFactory
import com.huawei.common.bean.ViewStatus
import com.huawei.scanner.R
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.hivisioncommon.config.ScanMode
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.mode.translate.PreviewTranslatePresenterImpl
import com.huawei.scanner.translatearmodule.interf.TranslateReadyCheck
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.scope.Scope

@Route(path = "/Translate/PreviewTranslateProvider")
class PreviewTranslateModeProvider : ScanMode, ARouterProvider, KoinComponent, ScannerTabBarFactory {

    override fun getModeName(): String {
        return "preview_translator"
    }

    override fun getModePresenterByScope(scope: Scope): ModeController {
        return scope.get<PreviewTranslatePresenterImpl>()
    }

    /**
     * The return type is non-null, so this mode's tab is never left out. Each call logs which
     * select-picture status it chose.
     */
    override fun createScannerTabBarBean(context: Context): ScannerTabBarBean {
        val selectPictureStatus = if (DeviceConfig.isOptbPreset()) {
            Logger.logInfo("PreviewTranslateProvider", "selectPictureStatus:show")
            ViewStatus.SHOW
        } else {
            Logger.logInfo("PreviewTranslateProvider", "selectPictureStatus:hide")
            ViewStatus.HIDE
        }
        return ScannerTabBarBean(
            name = context.getString(R.string.mode_ar_translator),
            modeName = "preview_translator",
            takePictureButtonStatus = ViewStatus.SHOW,
            selectPictureButtonStatus = selectPictureStatus,
            recentScanButtonStatus = ViewStatus.HIDE,
            children = createChildTabBarBeans(context)
        )
    }

    /**
     * Returns null instead of an empty list when translation is not ready, so the parent tab
     * carries no child list at all.
     */
    private fun createChildTabBarBeans(context: Context): ArrayList<ScannerTabBarBean>? {
        // Fetched from the global Koin container on each call, the same check the AR mode provider
        // uses to pick its presenter.
        val arTranslateReadyCheck: TranslateReadyCheck = get()

        return if (arTranslateReadyCheck.isReady()) {
            // The two children are listed in display order: preview first, then AR. Their
            // modeNames map to the preview and AR mode providers.
            arrayListOf(
                ScannerTabBarBean(
                    name = context.getString(R.string.preview_translate_guide_tip),
                    modeName = "preview_translator",
                    takePictureButtonStatus = if (DeviceConfig.isOptbPreset()) {
                        // With optB preset, the preview child can take pictures and select them.
                        // Without it, the take-picture button is shown but cannot be clicked, and
                        // select-picture is hidden.
                        ViewStatus.SHOW
                    } else {
                        ViewStatus.CANNOT_CLICK
                    },
                    selectPictureButtonStatus = if (DeviceConfig.isOptbPreset()) {
                        ViewStatus.SHOW
                    } else {
                        ViewStatus.HIDE
                    },
                    recentScanButtonStatus = ViewStatus.HIDE
                ),
                ScannerTabBarBean(
                    name = context.getString(R.string.ar_translate_guide_tip),
                    modeName = "ar_translator",
                    takePictureButtonStatus = ViewStatus.CANNOT_CLICK,
                    selectPictureButtonStatus = ViewStatus.HIDE,
                    recentScanButtonStatus = ViewStatus.HIDE
                )
            )
        } else {
            Logger.logInfo("PreviewTranslateProvider", "createChildTabBarBean isArSupport:false")
            null
        }
    }
}
