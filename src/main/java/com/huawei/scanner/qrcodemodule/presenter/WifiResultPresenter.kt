/*
 * Connects to a Wi-Fi network from scanned QR data and keeps the result view in step. connectWifi
 * checks device restrictions, stores the network data and rejects a security type of -1. It then
 * either asks for confirmation in a third-party dialog or goes straight to enabling Wi-Fi,
 * scanning and starting the progress timer. onStart cancels the timer and resets the view, and
 * onStop and onDestroy both run it first. onStop then asks UnlockController to unlock and, on
 * continue, connects and opens the system Wi-Fi settings. onDestroy shows a result line with the
 * quoted SSID. wifiDataInfo is lateinit and only storeWifiData sets it, so reading it earlier
 * throws UninitializedPropertyAccessException.
 */
package com.huawei.scanner.qrcodemodule.presenter

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger
import com.huawei.base.util.EmuiVersionChecker
import com.huawei.base.util.Switches
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.codescanmodule.entities.WifiDataInfo
import com.huawei.scanner.thirdparty.BaseThirdPartyDialog
import com.huawei.scanner.thirdparty.ThirdPartyDialogInfo
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import com.huawei.scanner.qrcodemodule.result.QrCodeParseException
import com.huawei.scanner.qrcodemodule.result.WifiConnectTimer
import com.huawei.scanner.qrcodemodule.result.WifiConnector
import com.huawei.scanner.qrcodemodule.view.ThirdPartyDialogHelper
import com.huawei.scanner.qrcodemodule.view2.QrResultView
import com.huawei.scanner.qrcodemodule.view2.WifiResultView
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class WifiResultPresenter(private val wifiResultFragment: QrResultView) : WifiResultView, KoinComponent {
    /**
     * Set before the security type check, so rejected data still stays stored here.
     */
    private lateinit var wifiDataInfo: WifiDataInfo

    private val continueDialog by inject<UnlockController>()

    private val restrictionHelper by inject<WifiConnector>()

    /**
     * Lazy, so the timer is first built with this presenter as its parameter; onStart's cancel can
     * be what creates it.
     */
    private val progressTimer: WifiConnectTimer by lazy { get { parametersOf(this@WifiResultPresenter) } }

    override fun onStart() {
        progressTimer.cancel()
        wifiResultFragment.onReset()
    }

    override fun connectWifi(activity: Activity?, wifiInfo: WifiDataInfo) {
        Logger.info(TAG, "connectWifiNetwork")
        if (activity == null) {
            return
        }

        try {
            BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 17)
            // Restrictions are checked before the data is stored, so a restricted device leaves
            // wifiDataInfo unset.
            checkRestrictions()
            storeWifiData(wifiInfo)
            startConnect(activity)
        } catch (activityNotFoundException: ActivityNotFoundException) {
            Logger.error(TAG, "start activity failed")
            wifiResultFragment.setLayout(R.string.failed_initiate_request)
        } catch (parseException: QrCodeParseException) {
            // QrCodeParseException carries a string resource id as its message text; an id of 0
            // leaves the layout unchanged.
            val stringResId = parseException.message!!.toInt()
            if (stringResId != 0) {
                wifiResultFragment.setLayout(stringResId)
            }
        }
    }

    override fun onStop() {
        onStart()
        (wifiResultFragment as Fragment).activity?.let {
            // Runs only while the fragment is attached to an activity; the connection happens only
            // after the unlock controller calls onContinue.
            continueDialog.unlockWithActivity(it, object : ContinueCallback {
                override fun onContinue() {
                    connectAndOpenWifiSettings()
                }
            })
        }
    }

    override fun onDestroy() {
        onStart()
        val activity = (wifiResultFragment as Fragment).activity
        // When the fragment has no activity, empty text is shown.
        wifiResultFragment.showText(activity?.getString(R.string.wifi_connect_result, CodeModuleUtil.quote(wifiDataInfo.ssid)) ?: "")
    }

    @Throws(QrCodeParseException::class)
    private fun checkRestrictions() {
        if (restrictionHelper.hasWifiConfigRestriction()) {
            Logger.info(TAG, "user is restricted")
            throw QrCodeParseException(R.string.scanner_qrcode_default_error)
        }
        // Checked after the config restriction, so a restricted user gets the default error even
        // when the access point is on.
        if (restrictionHelper.isWifiApOn()) {
            throw QrCodeParseException(R.string.scanner_qr_ap_enabled)
        }
    }

    private fun buildDialogParams(activity: Activity): ThirdPartyDialogInfo {
        return ThirdPartyDialogInfo().apply {
            message = activity.getString(R.string.irregular_disconnect_dialog_content)
            positiveText = activity.getString(R.string.continue_it)
            negativeText = activity.getString(R.string.cancel)
        }
    }

    private fun storeWifiData(wifiData: WifiDataInfo) {
        this.wifiDataInfo = wifiData
        // check security type
        if (wifiDataInfo.securityType == -1) {
            // connectWifi catches this and shows the illegal type message in the layout.
            throw QrCodeParseException(R.string.illegal_type_tips)
        }
    }

    private fun isWifiConnectAllowed(): Boolean {
        val emuiVersionChecker: EmuiVersionChecker by inject()
        // The confirmation dialog is used only when the version check passes, the switch is on and
        // Wi-Fi is currently off; otherwise startConnect goes straight to progress.
        return emuiVersionChecker.isUpperEmuiVersion(23) && Switches.alwaysTrue() && !restrictionHelper.isWifiEnabled()
    }

    private fun connectAndOpenWifiSettings() {
        val activity = (wifiResultFragment as Fragment).activity
        Logger.info(TAG, "connect wifi")
        // Builds a configuration from the stored data, connects to it, then opens the settings
        // screen by its explicit component and finishes the current activity.
        restrictionHelper.connectNetwork(restrictionHelper.createWifiConfiguration(wifiDataInfo))
        val intent = Intent().apply {
            component = ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings")
        }
        // With a null activity, neither the settings screen nor finish is run.
        activity?.startActivity(intent)
        activity?.finish()
    }

    private fun showThirdPartyDialog(activity: Activity) {
        val thirdPartyDialog: ThirdPartyDialogHelper by inject()
        thirdPartyDialog.showThirdPartyDialog(activity, buildDialogParams(activity), object : BaseThirdPartyDialog.ThirdPartyDialogListener {
            // The show callback is ignored; only the confirm result matters.
            override fun onThirdPartyDialogShow(showDialog: Boolean) {}

            override fun onThirdPartyDialogConfirm(confirm: Boolean) {
                // Declining the dialog does nothing further.
                if (confirm) {
                    showConnectProgress(activity)
                }
            }
        })
    }

    private fun startConnect(activity: Activity) {
        if (isWifiConnectAllowed()) {
            showThirdPartyDialog(activity)
        } else {
            showConnectProgress(activity)
        }
    }

    private fun showConnectProgress(activity: Activity) {
        val isEnabled = restrictionHelper.enableWifi(activity)
        val isWifiEnabled = restrictionHelper.isWifiEnabled()
        // Progress starts when enabling succeeded or Wi-Fi is already on; if both are false,
        // nothing is shown.
        if (isEnabled or isWifiEnabled) {
            Logger.info(TAG, "show progress dialog")
            restrictionHelper.startScan()
            // The timer is cancelled before start, so a repeated connect restarts it.
            progressTimer.cancel()
            progressTimer.start()
            // A null SSID is shown as empty text.
            wifiResultFragment.showUrl(wifiDataInfo.ssid ?: "")
        }
    }

    companion object {
        private const val TAG = "WifiResultPresenter"
    }
}
