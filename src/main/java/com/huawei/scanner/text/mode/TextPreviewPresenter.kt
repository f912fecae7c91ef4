/*
 * Presenter for text preview mode. At construction it fills the CommonModeInfo from Koin with the
 * real screen size, a zero-dp dimension, the text-mode label and the "text" key. getCommonModeInfo
 * returns that same instance. Capture is refused unless the global mode name is "text". The same
 * key is written into start intents, and the gallery select number is reported as 1.
 */
package com.huawei.scanner.text.mode

import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.mode.TextModePresenter
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo
import com.huawei.scanner.hivisioncommon.settings.RxEventBus
import com.huawei.scanner.mode.normal.view.BaseObjectAndTextPresenter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class TextPreviewPresenter(bus: RxEventBus) : BaseObjectAndTextPresenter(bus), TextModePresenter, KoinComponent {
    private val commonModeInfo: CommonModeInfo = get()

    init {
        val screenSize = BaseAppUtil.getRealScreenSize(BaseAppUtil.getAppContext())
        commonModeInfo.updateResult(
            ModeRectInfo(
                screenSize.x,
                screenSize.y,
                BaseAppUtil.getScaledDimension(R.dimen.ui_0_dp).toInt()
            ),
            R.string.mode_text,
            "text",
            true
        )
    }

    override fun allowCapture(): Boolean {
        // The check compares strings. If the shared mode name has moved to another mode, capture
        // is blocked here and the base class checks never run.
        if ("text" != ModeNameManager.getCurrentModeName()) {
            Logger.logInfo(
                "TextPreviewPresenter",
                "current mode in main presenter is ${ModeNameManager.getCurrentModeName()} , but here is text"
            )
            return false
        }
        return super.allowCapture()
    }

    override fun getCommonModeInfo(): CommonModeInfo {
        return commonModeInfo
    }

    override fun setStartModeToIntent(intent: Intent): Intent {
        // This extra key and its "text" value must match what the started activity reads. putExtra
        // returns the same intent, which is then handed back.
        return intent.putExtra("key_ar_activity_start_mode", "text")
    }

    override fun getGallerySelectNumber(): Int {
        return 1
    }
}
