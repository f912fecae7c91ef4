/*
 * Implements the bottom-bar contract by forwarding most calls to the attached MainContentView,
 * while oldPresenter supplies the current mode's config and shows toasts. attachView must run
 * before any other method, because mainView is lateinit and reading it earlier throws
 * UninitializedPropertyAccessException.
 */
package com.huawei.scanner.mainpresenter

import androidx.fragment.app.Fragment
import com.huawei.scanner.hivisioncommon.mainui.contract.BottomBarView
import com.huawei.scanner.hivisioncommon.mainui.contract.MainContentView
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.imaging.HwCloudCutUtil

class MainPresenter(private val oldPresenter: MainView) : BottomBarView {

    private lateinit var mainView: MainContentView

    override fun attachView(mainView: MainContentView) {
        this.mainView = mainView
    }

    override fun disShowBottomBarFragment(tag: String?) {
        // A null tag selects the view's overload without a tag instead of passing null through.
        tag?.let { mainView.disShowBottomBarFragment(it) } ?: run { mainView.disShowBottomBarFragment() }
    }

    override fun setBottomBarFragment(fragment: Fragment?, tag: String?) {
        tag?.let { mainView.setBottomBarFragment(fragment, it) } ?: run {
            mainView.setBottomBarFragment(fragment)
        }
    }

    override fun clearBottomBar() {
        val modeConfig = oldPresenter.getModeConfig(ModeNameManager.getCurrentModeName())
        // The scan frame is enabled exactly when the current mode's config reports
        // isHwAnimation().
        mainView.getScanFrame().setFrameEnabled(modeConfig.isHwAnimation())
    }

    override fun setBottomBarHeight(height: Int) {
        // The height is the only input to this check, and when it returns true a toast with the
        // failed-connect resource id is shown and nothing else changes.
        if (HwCloudCutUtil.isCutModeEnabled(height)) {
            oldPresenter.showToast(HwCloudCutUtil.getFailedConnectResId())
        }
    }

    override fun showResultView(fragment: Fragment?) {
        mainView.showResultView(fragment)
    }

    override fun hideBottomBar() {
        mainView.getScanFrame().resetFrame()
    }

    override fun setProgressViewVisible(isVisible: Boolean) {
        mainView.setProgressViewVisible(isVisible)
    }
}
