/*
 * Builds the list of available scan modes. loadModes turns each ARouter path from getProviderPaths
 * into a provider, drops hidden ones and stores the rest in the Koin-injected provider list.
 * buildPresenterMap later walks that list and keys each ScanMode's controller for a scope by its
 * mode name. A map built before loadModes runs does not include the modes loaded later.
 */
package com.huawei.scanner.calorie2

import android.content.Intent
import app.core.ARouterProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.hivisioncommon.config.ScanMode
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController
import com.huawei.scanner.hivisioncommon.util.ModeInfoIntentUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.scope.Scope

class ModeProviderInitializer : KoinComponent {
    /**
     * 判断模式名是否包含在需要隐藏的模式信息中
     */
    private fun isNeedHide(modeInfoToHide: String?, provider: ARouterProvider): Boolean {
        // Callers must pass a ScanMode; any other provider makes this cast throw.
        val modeName = (provider as ScanMode).getModeName()
        // This is a plain substring test: a null hide string hides nothing, and a name found
        // anywhere in it counts as hidden, even when it sits inside a longer name.
        val isHide = modeInfoToHide?.contains(modeName) ?: false
        Logger.logInfo(TAG, "isNeedHide $modeInfoToHide : $modeName : $isHide")
        return isHide
    }

    fun buildPresenterMap(scope: Scope): HashMap<String, ModeController> {
        val modeProviders by inject<ArrayList<ARouterProvider>>()
        val map = HashMap<String, ModeController>()
        for (provider in modeProviders) {
            // A mode without a controller is left out of the map.
            if (provider is ScanMode) {
                // When two providers report the same mode name, the later one's controller
                // replaces the earlier one in the map.
                provider.getModePresenterByScope(scope)?.let { map[provider.getModeName()] = it }
            }
        }
        return map
    }

    /**
     * 加载模式
     */
    fun loadModes(intent: Intent) {
        val hideMode = ModeInfoIntentUtil.getModeInfoToHide(intent)
        val modeProviders by inject<ArrayList<ARouterProvider>>()
        // The list is cleared first so that a repeated loadModes call does not keep earlier
        // providers.
        modeProviders.clear()
        for (providerPath in getProviderPaths()) {
            val provider = ARouter.getInstance().build(providerPath).navigation() as? ARouterProvider
            if (provider != null && !isNeedHide(hideMode, provider)) {
                // In this screen state each provider is inserted at the front, so paths A, B, C
                // end up as C, B, A.
                if (ScreenUtil.isLargeScreen() && ScreenUtil.isPortrait() && !BaseAppUtil.isMainScreenNow()) {
                    modeProviders.add(0, provider)
                } else {
                    modeProviders.add(provider)
                }
            }
        }
    }

    companion object {
        private const val TAG = "ModeProviderInitializer"
    }
}
