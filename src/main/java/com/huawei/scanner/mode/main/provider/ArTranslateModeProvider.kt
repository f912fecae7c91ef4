/*
 * Supplies the AR translation scan mode under the name "ar_translator" and chooses its presenter
 * each time one is requested. When TranslateReadyCheck reports ready, the ArTranslatePresenter
 * comes from the caller's scope. Otherwise a new DefaultModeController is returned, so the mode
 * still has a controller. The class is open so that a routed subclass can expose it.
 */
package com.huawei.scanner.mode.main.provider

import app.core.ARouterProvider
import com.huawei.base.log.Logger
import com.huawei.scanner.hivisioncommon.config.ScanMode
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.mode.main.DefaultModeController
import com.huawei.scanner.mode.translate.view.ArTranslatePresenter
import com.huawei.scanner.translatearmodule.interf.TranslateReadyCheck
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.scope.Scope

open class ArTranslateModeProvider : ScanMode, ARouterProvider, KoinComponent {
    override fun getModeName(): String {
        return "ar_translator"
    }

    override fun getModePresenterByScope(scope: Scope): ModeController {
        // Resolved from the global Koin container, not from the scope that is passed in, and
        // checked again on every call.
        val arTranslateReadyCheck: TranslateReadyCheck = get()

        return if (arTranslateReadyCheck.isReady()) {
            Logger.logInfo("ArTranslateProvider", "getModePresenterByScope ArTranslatePresenterImpl")
            scope.get<ArTranslatePresenter>()
        } else {
            Logger.logInfo("ArTranslateProvider", "getModePresenterByScope EmptyModePresenter")
            DefaultModeController()
        }
    }
}
