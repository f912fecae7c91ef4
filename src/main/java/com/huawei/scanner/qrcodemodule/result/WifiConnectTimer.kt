/*
 * Runs a 10-second countdown that ticks every second. On any tick where the injected WifiConnector
 * reports Wi-Fi enabled, it stops the result view and cancels itself. If time runs out first, it
 * destroys the result view.
 */
package com.huawei.scanner.qrcodemodule.result

import android.os.CountDownTimer
import com.huawei.base.log.Logger
import com.huawei.scanner.qrcodemodule.view2.WifiResultView
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class WifiConnectTimer(private val wifiResultPresenter: WifiResultView) : CountDownTimer(10000, 1000), KoinComponent {

    private val presenter: WifiConnector by inject()

    override fun onFinish() {
        Logger.logInfo("WifiTimeCount", "wifi connect timeout")
        cancel()
        wifiResultPresenter.onDestroy()
    }

    override fun onTick(millisUntilFinished: Long) {
        if (presenter.isWifiEnabled()) {
            wifiResultPresenter.onStop()
            cancel()
        }
    }
}
