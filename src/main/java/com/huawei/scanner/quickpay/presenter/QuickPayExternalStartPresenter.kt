/*
 * Tries to launch payment with the model's default pay type as soon as an activity is attached,
 * and then finishes that activity whether or not the launch worked. On success it plays a notice
 * vibration and reports the success together with the demo flag. On failure it reports an error,
 * plays a fail vibration and opens an error activity on the assistant screen. The model is
 * injected lazily through Koin, while the reporter and vibrator are fetched with get() only at the
 * point of use.
 */
package com.huawei.scanner.quickpay.presenter

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import app.ocr.geometry.BaliPhoneUtil
import com.huawei.base.log.Logger
import com.huawei.scanner.quickpay.bali.QuickPayOutsideStartActivity
import com.huawei.scanner.quickpay.wx.DemoVersionHelper
import com.huawei.scanner.quickpay.wx.PayException
import com.huawei.scanner.quickpay.wx.VibratorHelper
import com.huawei.scanner.quickpay.mvp.PayActivityView
import com.huawei.scanner.quickpay.model.QuickPayModel
import com.huawei.scanner.quickpay.report.QuickPayReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class QuickPayExternalStartPresenter(quickPayStartView: QuickPayOutsideStartActivity) : PayActivityView, KoinComponent {
    private val paymentRepository: QuickPayModel by inject()

    init {
        // The view receives the presenter during construction, so it holds it before
        // attachActivity can be called.
        quickPayStartView.setPresenter(this)
    }

    override fun attachActivity(context: Activity) {
        if (!tryStartExternalPay(context)) {
            val tracker: QuickPayReporter = get()
            tracker.reportExternalError()
            val demoHelperNew = get<VibratorHelper>()
            demoHelperNew.playFailVibration()
            BaliPhoneUtil.startActivityOnAssistantScreen(
                context.packageName,
                "com.huawei.scanner.quickpay.bali.QuickPayOutErrorActivity"
            )
        }
        // This is reached on both the success and failure paths, but not when tryStartExternalPay
        // throws an exception type it does not catch.
        context.finish()
    }

    @Suppress("TooGenericExceptionCaught")
    private fun tryStartExternalPay(context: Context): Boolean {
        // Only ActivityNotFoundException and PayException are turned into a false result; any
        // other exception leaves this method unhandled.
        try {
            val payMethod = paymentRepository.getDefaultPayType()
            // If the model has no implementation for the default type, the method returns false,
            // which takes the same error path as a caught exception.
            val payMethodImpl = paymentRepository.getPayMethod(payMethod) ?: return false
            payMethodImpl.launchPay(context)
        } catch (ex: ActivityNotFoundException) {
            Logger.logError(TAG, "start HwPay and AliPay error")
            return false
        } catch (error: PayException) {
            Logger.logError(TAG, "error:" + error.message)
            return false
        }

        // This lazy delegate resolves DemoVersionHelper only when isDemoVersion is called, after
        // the launch has already succeeded.
        val demoHelper: DemoVersionHelper by inject()
        val demoHelperNew = get<VibratorHelper>()
        demoHelperNew.playNoticeVibration()
        val tracker: QuickPayReporter = get()
        // The default pay type is read from the model a second time here instead of reusing the
        // value from the launch.
        tracker.reportPaySuccess(
            paymentRepository.getDefaultPayType(),
            demoHelper.isDemoVersion(),
            false
        )
        return true
    }

    private companion object {
        private const val TAG: String = "QuickPayExternalStartPresenter"
    }
}
