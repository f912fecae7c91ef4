/*
 * Shows a payment method picker for a scanned pay code and hands the chosen method to a routed
 * result handler. The launching intent arrives through the injected routeIntent field. Its
 * dialogType selects a default dialog with every installed pay method or an exception dialog
 * narrowed by code_type; any other value just closes the activity. Both dialogs report their show,
 * choice and cancel events with the saved method's code and the concatenated codes of the offered
 * methods. The chosen ordinal is kept under swingCameraPayMethod, and every path ends in finish().
 */
package com.huawei.scanner.swingcamera

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import app.core.ARouterHelper
import app.scan.service.NavigationProvider
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.paymodule.PayMethodDialogBuilder
import com.huawei.scanner.paymodule.PayMethodItemData
import com.huawei.scanner.paymodule.methods.AlipayMethod
import com.huawei.scanner.paymodule.methods.HwPay
import com.huawei.scanner.paymodule.methods.PayMethod
import com.huawei.scanner.paymodule.methods.WechatMethod
import com.huawei.scanner.swingcamera.report.ReportApi
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

@Route(path = "/SwingCamera/PaymentDialog")
class PaymentDialogActivity : Activity(), KoinComponent {
    /**
     * Both dialogs are built in onCreate, but only the one that matches dialogType is shown.
     */
    private var defaultDialog: AlertDialog? = null
    private var exceptionDialog: AlertDialog? = null
    private var url: String? = null
    private var dialogType: String? = null

    @JvmField
    @Autowired(name = "routeIntent")
    var mActivityIntent: Intent? = null

    lateinit var swingCameraReporter: ReportApi
    /**
     * Looked up by router path during construction and may be null. In that case a choice is still
     * reported and saved, but no jump happens.
     */
    private var resultHandler: NavigationProvider? = createResultHandler()
    /**
     * Used when code_type is missing. Because it is neither 2 nor 3, filterPayMethods leaves the
     * list unfiltered.
     */
    private var codeType = 4
    /**
     * On the back key it dismisses whichever dialog is showing, closes the activity and returns
     * true to consume the event. Other keys return false and go to the dialog.
     */
    private val keyListener = DialogInterface.OnKeyListener { _, keyCode, _ ->
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.info("PaymentDialogActivity", "press back key")
            defaultDialog?.dismiss()
            exceptionDialog?.dismiss()
            finish()
            true
        } else {
            false
        }
    }
    private val entryPoint: ReporterEntryPoint =
        EntryPointAccessors.fromApplication(BaseAppUtil.getContext(), ReporterEntryPoint::class.java)

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface ReporterEntryPoint {
        fun getSwingCameraReporter(): ReportApi
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        swingCameraReporter = entryPoint.getSwingCameraReporter()
        // Must run before mActivityIntent is read, because the injection is what fills it.
        ARouterHelper.inject(this)
        val intent = mActivityIntent
        if (intent == null) {
            Logger.info("PaymentDialogActivity", "mActivityIntent is null")
            finish()
            return
        }
        dialogType = IntentExtraUtils.getStringExtraOrDefault(intent, "dialogType", "")
        url = IntentExtraUtils.getStringExtraOrDefault(intent, "url", "")
        codeType = IntentExtraUtils.getIntExtra(intent, "code_type", 4)
        Logger.info("PaymentDialogActivity", "dialogType is $dialogType, codeType is $codeType")
        // Report code of the saved method. With nothing saved, readInt returns 0 and the code is
        // "0".
        val code = toPayCode(PreferenceUtil.readInt("swingCameraPayMethod", 0))
        val payMethodCode = buildPayMethodCode(loadPayMethods())
        // Codes of the methods the exception dialog offers, which are fewer than payMethodCode
        // when codeType is 2 or 3.
        val filteredPayMethodCode = buildPayMethodCode(filterPayMethods())
        val exceptionDlgBuilder = PayMethodDialogBuilder(this, filterPayMethods(), dialogType)
        exceptionDlgBuilder.setListener(object : PayMethodDialogBuilder.PayMethodSelectListener {
            override fun onPayMethodSelected(payMethods: List<PayMethodItemData>) {
                exceptionDialog?.dismiss()
                swingCameraReporter.reportExceptionDialogResult(1, code, filteredPayMethodCode, "quick_scan")
                // Read once before the loop, so each selected item is compared with the value
                // saved before this choice.
                val savedPayMethod = PreferenceUtil.readInt("swingCameraPayMethod", 0)
                for (payMethodItemData in payMethods) {
                    if (payMethodItemData.isSelected) {
                        val paymentResultCode = toPayCode(payMethodItemData.payMethod.ordinal)
                        swingCameraReporter.reportExceptionPayMethodSelected(
                            paymentResultCode, code, filteredPayMethodCode, "quick_scan"
                        )
                        resultHandler?.jumpAccordingToSelectedResult(url.orEmpty(), payMethodItemData.payMethod.ordinal)
                        // Overwrites the saved method only when none is saved (0) or when the
                        // saved app, Alipay (2) or WeChat (3), is no longer installed. A working
                        // earlier choice is kept.
                        if (savedPayMethod == 2 && !isAlipayInstalled() ||
                            savedPayMethod == 3 && !isWechatInstalled() ||
                            savedPayMethod == 0
                        ) {
                            PreferenceUtil.writeInt("swingCameraPayMethod", payMethodItemData.payMethod.ordinal)
                        }
                    }
                }
                // Finishes even when no item is marked selected.
                finish()
            }

            override fun onCancel() {
                exceptionDialog?.dismiss()
                swingCameraReporter.reportExceptionDialogResult(0, code, filteredPayMethodCode, "quick_scan")
                finish()
            }
        })
        val defaultDlgBuilder = PayMethodDialogBuilder(this, loadPayMethods(), dialogType)
        defaultDlgBuilder.setListener(object : PayMethodDialogBuilder.PayMethodSelectListener {
            override fun onPayMethodSelected(payMethods: List<PayMethodItemData>) {
                defaultDialog?.dismiss()
                swingCameraReporter.reportDefaultDialogShowDisappear(1, code, payMethodCode, "quick_scan")
                for (payMethodItemData in payMethods) {
                    if (payMethodItemData.isSelected) {
                        val paymentResultCode = toPayCode(payMethodItemData.payMethod.ordinal)
                        swingCameraReporter.reportSelection(
                            paymentResultCode, code, payMethodCode, "quick_scan"
                        )
                        // Unlike the exception dialog, the default dialog always saves the chosen
                        // ordinal.
                        PreferenceUtil.writeInt("swingCameraPayMethod", payMethodItemData.payMethod.ordinal)
                        resultHandler?.jumpAccordingToSelectedResult(url.orEmpty(), payMethodItemData.payMethod.ordinal)
                    }
                }
                finish()
            }

            override fun onCancel() {
                defaultDialog?.dismiss()
                swingCameraReporter.reportDefaultDialogShowDisappear(0, code, payMethodCode, "quick_scan")
                finish()
            }
        })
        exceptionDialog = exceptionDlgBuilder.create()
        defaultDialog = defaultDlgBuilder.create()
        // "default" shows the full list and "exception" shows the filtered list; any other value,
        // including the empty default, closes the activity without a dialog.
        when (dialogType) {
            "default" -> {
                swingCameraReporter.reportDefaultDialogShow(code, payMethodCode, "quick_scan")
                defaultDialog?.setOnKeyListener(keyListener)
                defaultDialog?.show()
            }
            "exception" -> {
                swingCameraReporter.reportExceptionDialogShow(code, filteredPayMethodCode, "quick_scan")
                exceptionDialog?.setOnKeyListener(keyListener)
                exceptionDialog?.show()
            }
            else -> finish()
        }
    }

    private fun createResultHandler(): NavigationProvider? {
        // A null result from navigation is kept as null through the nullable cast.
        return ARouter.getInstance().build("/CodeBusiness/qrcodemodule/paycodeResultHandler")
            .navigation() as NavigationProvider?
    }

    override fun onResume() {
        Logger.info("PaymentDialogActivity", "enter onResume")
        super.onResume()
    }

    override fun onDestroy() {
        Logger.info("PaymentDialogActivity", "enter onDestroy")
        super.onDestroy()
    }

    /**
     * Closes the activity directly without calling the superclass.
     */
    override fun onBackPressed() {
        Logger.info("PaymentDialogActivity", "enter onBackPressed")
        finish()
    }

    /**
     * Concatenates report codes in list order. For example, installed methods with ordinals 3 and
     * 1 give "WH", and an empty list gives "".
     */
    private fun buildPayMethodCode(list: List<PayMethodItemData>): String {
        var payMethodCode = ""
        for (payMethodItemData in list) {
            payMethodCode += toPayCode(payMethodItemData.payMethod.ordinal)
        }
        return payMethodCode
    }

    // For code types 2 and 3 only the matching pay method and pay method 1 are offered
    private fun filterPayMethods(): List<PayMethodItemData> {
        // With codeType 2 and ordinals 3, 2 and 1 installed, only 2 and 1 remain, which builds the
        // code "AH".
        if (codeType == 2 || codeType == 3) {
            return loadPayMethods().filter {
                it.payMethod.ordinal == codeType || it.payMethod.ordinal == 1
            }
        }
        return loadPayMethods()
    }

    /**
     * Fetches WeChat, Alipay and HwPay from Koin in that order and keeps the info of those
     * installed. The result is empty when none are installed.
     */
    private fun loadPayMethods(): List<PayMethodItemData> {
        val payMethods = ArrayList<PayMethod>()
        val wechatMethod: PayMethod = get<WechatMethod>()
        val alipayMethod: PayMethod = get<AlipayMethod>()
        val hwPay: PayMethod = get<HwPay>()
        payMethods.add(wechatMethod)
        payMethods.add(alipayMethod)
        payMethods.add(hwPay)
        val installedPayMethods = ArrayList<PayMethodItemData>()
        payMethods.filter { it.isInstalled(this) }.forEach { installedPayMethods.add(it.getPayMethodInfo()) }
        return installedPayMethods
    }

    // Maps a pay method ordinal to its report code
    private fun toPayCode(ordinal: Int): String {
        // Ordinals outside 0 to 3 map to "", so they add nothing to a concatenated code.
        return when (ordinal) {
            0 -> "0"
            1 -> "H"
            2 -> "A"
            3 -> "W"
            else -> ""
        }
    }

    /**
     * Fetched from Koin and checked on each call. Used only to decide whether a saved Alipay
     * choice may be replaced.
     */
    private fun isAlipayInstalled(): Boolean {
        return get<AlipayMethod>().isInstalled(this)
    }

    private fun isWechatInstalled(): Boolean {
        return get<WechatMethod>().isInstalled(this)
    }

    companion object
}
