/*
 * Presents the "normal" mode: on construction it writes screen width, scan height and a bottom
 * margin, with the mode's name resource and "normal", into the injected CommonModeInfo. Capture is
 * allowed only while the current mode name is "normal", after which the base class decides.
 * Gallery selection is limited to one item, and intents built here carry "normal" as their start
 * mode.
 */
package com.huawei.scanner.objectpreview

import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo
import com.huawei.scanner.hivisioncommon.settings.RxEventBus
import com.huawei.scanner.imaging.AppDisplayUtil
import com.huawei.scanner.mode.normal.view.BaseObjectAndTextPresenter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class NormalModePresenter(rxEventBus: RxEventBus) : BaseObjectAndTextPresenter(rxEventBus), KoinComponent {

    /**
     * Declared above init so it is resolved from Koin before the init block calls updateResult on
     * it.
     */
    private val modeInfo: CommonModeInfo = get()
    init {
        val bottomMargin = AppDisplayUtil.getScaledWidth(R.dimen.ui_0_dp).toInt()
        val modeRectInfo = ModeRectInfo(AppDisplayUtil.getScreenWidthPixels(BaseAppUtil.getAppContext()),
            AppDisplayUtil.getScreenScanHeight(), bottomMargin)
        modeInfo.updateResult(modeRectInfo, R.string.mode_normal,
            "normal", true)
    }

    override fun allowCapture(): Boolean {
        // The constant is compared first, so a null current mode name counts as a different mode
        // and blocks capture.
        if ("normal" != ModeNameManager.getCurrentModeName()) {
            Logger.logInfo("ObjectPreviewPresenter", "current mode in main presenter is ${ModeNameManager.getCurrentModeName()} , but here is normal")
            return false
        }
        return super.allowCapture()
    }

    override fun getGallerySelectNumber() = 1

    override fun getCommonModeInfo() = modeInfo

    override fun setStartModeToIntent(intent: Intent): Intent {
        return intent.putExtra("key_ar_activity_start_mode", "normal")
    }
}
