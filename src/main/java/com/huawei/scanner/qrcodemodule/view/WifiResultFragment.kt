/*
 * Shows a scanned Wi-Fi QR result and starts the connection attempt. The network data comes from
 * the intent's result_content extra, either decoded from text or used as is, and the injected
 * WifiConnector formats it into the detail text. The connect button calls the presenter, which is
 * created with this fragment as its QrResultView. The presenter calls back: showUrl shows a
 * spinner naming the quoted SSID, showText shows a non-cancelable alert, setLayout shows a toast,
 * and onReset dismisses the spinner, as onPause also does. View creation and button clicks are
 * reported with the page name mapped from the scan result code.
 */
package com.huawei.scanner.qrcodemodule.view

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger
import com.huawei.scanner.codescanmodule.entities.WifiDataInfo
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import com.huawei.scanner.qrcodemodule.result.ResultMapper
import com.huawei.scanner.qrcodemodule.result.ScanBigDataReporter
import com.huawei.scanner.qrcodemodule.result.WifiConnector
import com.huawei.scanner.qrcodemodule.view2.QrResultView
import com.huawei.scanner.qrcodemodule.view2.WifiResultView
import com.huawei.uikit.phone.hwbutton.widget.HwButton
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * WiFi格式二维码扫码结果页面
 */
class WifiResultFragment : Fragment(), QrResultView, KoinComponent {
    /**
     * parametersOf(this) hands this fragment to the presenter's definition, so the presenter's
     * callbacks land in showText, showUrl, setLayout and onReset.
     */
    private val presenter: WifiResultView by inject { parametersOf(this) }

    /**
     * One ProgressDialog is built lazily and reused, so repeated showUrl calls reconfigure the
     * same dialog, and dismissDialog acts on that same instance.
     */
    private val progressDialog: ProgressDialog by lazy { ProgressDialog(activity) }

    private val hwToast by lazy { ContextToast(requireActivity()) }

    /**
     * Parsed once on first access in initView, then reused by connectWifi, so the displayed text
     * and the connection attempt use the same object.
     */
    private val wifiInfo by lazy { parseWifiInfo() }

    private val scanStat by lazy {
        val scanStatus = IntentExtraUtils.getParcelableExtra(activity?.intent, "scanQrCodeStatus_bundle") as Bundle?
        scanStatus?.getParcelable<CodeScanStatus>("scanQrCodeStatus")
    }

    private val reporter: ScanBigDataReporter by inject()

    private val textFormatter: WifiConnector by inject()

    private val resultMapper: ResultMapper by inject()

    private lateinit var resultView: View

    private lateinit var hwTextView: HwTextView

    // The result content arrives either as raw text or as an already parsed WifiDataInfo
    private fun parseWifiInfo(): WifiDataInfo {
        val intentBundle = activity?.intent?.extras
        val wifiInfo = intentBundle?.get("result_content")
        // Any other type, or no extra at all, gives an empty WifiDataInfo instead of null, so the
        // formatter and presenter never receive null.
        return when (wifiInfo) {
            is String -> WifiDataInfo.decode(wifiInfo)
            is WifiDataInfo -> wifiInfo
            else -> WifiDataInfo()
        }
    }

    private fun initView(inflater: LayoutInflater, container: ViewGroup?) {
        resultView = inflater.inflate(R.layout.wifi_result_layout, container, false)
        hwTextView = resultView.findViewById(R.id.detail_content)
        val detail = textFormatter.buildWifiInfoText(wifiInfo)
        hwTextView.text = detail
        resultView.findViewById<HwButton>(R.id.wifi_connect).setOnClickListener {
            connectWifi()
        }
    }

    override fun showText(text: String) {
        // Skipped when the fragment is detached or its activity is finishing, so no dialog is
        // shown on a window that is going away.
        if (activity == null || activity?.isFinishing == true) {
            return
        }
        // The builder comes from Koin with the activity as a parameter. With cancelable set to
        // false, only the OK button closes the alert, and that button has no listener.
        val dialog =
            get<AlertDialog.Builder> { parametersOf(activity) }.setMessage(text).setCancelable(false)
                .setPositiveButton(R.string.qr_alert_dialog_button, null).create()
        dialog?.show()
    }

    override fun showUrl(ssid: String) {
        progressDialog.setMessage(
            activity?.getString(R.string.qr_wlan_connect, CodeModuleUtil.quote(ssid)))
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // Touching outside does not cancel the spinner, and the key listener consumes back, so
        // back runs presenter.onStart instead of a plain cancel.
        progressDialog.setCancelable(true)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.setOnKeyListener { dialog, keyCode, event ->
            onDialogKey(dialog, keyCode, event)
        }
        showProgress()
    }

    private fun showProgress() {
        if (activity != null && activity?.isFinishing != true) {
            progressDialog.show()
        }
    }

    private fun onDialogKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // The back key calls presenter.onStart once, on key down, and both of its events are
        // consumed; all other keys are left to the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.action == KeyEvent.ACTION_DOWN) {
                presenter.onStart()
            }
            return true
        }
        return false
    }

    override fun onReset() {
        dismissDialog()
    }

    private fun dismissDialog() {
        // Dismissal still runs while the activity is finishing, so the dialog window is not
        // left attached.
        if (activity != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    override fun setLayout(stringResId: Int) {
        hwToast.showShortRes(stringResId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.logInfo(TAG, "onCreateView")
        initView(inflater, container)
        val resultCode: Int = scanStat?.resultCode ?: -1
        reporter.reportQrTypeTransition("wlan", resultMapper.mapSource(resultCode))
        setHasOptionsMenu(true)
        return resultView
    }

    override fun onPause() {
        super.onPause()
        Logger.logInfo(TAG, "onPause")
        // This keeps the spinner from staying up while the fragment is paused.
        dismissDialog()
    }

    private fun connectWifi() {
        // Result code -1 is used when no scan status came with the intent.
        val resultCode: Int = scanStat?.resultCode ?: -1
        val pageName = resultMapper.mapSource(resultCode)
        presenter.connectWifi(requireActivity(), wifiInfo)
        reporter.reportButtonClick("executor_wifi", pageName)
    }

    companion object {
        private const val TAG = "WifiResultFragment"
    }
}
