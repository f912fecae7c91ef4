/*
 * Text-mode controller contract that also accepts a replacement BottomBarView as its main
 * presenter.
 */
package com.huawei.hitouch.textdetectmodule.mode

import com.huawei.scanner.hivisioncommon.mainui.contract.BottomBarView
import com.huawei.scanner.hivisioncommon.mainui.contract.ModeController

interface TextModePresenter : ModeController {
    fun setNewMainPresenter(mainPresenter: BottomBarView)
}
