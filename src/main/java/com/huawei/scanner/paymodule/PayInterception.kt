/*
 * Intercepts an intent whose component targets the wallet package and hands it to a
 * PayMethodDialogController instead of launching it directly. intercept is the entry point: only
 * on a package match does it switch to the main dispatcher, read the QR content extra and build a
 * title that depends on payFrom. The controller is resolved lazily from Koin, so a non-matching
 * intent never creates it. A true result means the intent was consumed.
 */
package com.huawei.scanner.paymodule

import android.content.Context
import android.content.Intent
import app.scan.service.PayMethod as PayFrom
import com.huawei.base.log.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatformTools

/**
 * 支付拦截器
 */
internal class PayInterception(private val context: Context, private val payFrom: PayFrom) : KoinComponent {
    @OptIn(KoinInternalApi::class)
    private val controller: PayMethodDialogController by lazy(KoinPlatformTools.defaultLazyMode()) {
        // Resolves from the component's own scope when it is a KoinScopeComponent, else from the
        // root scope; parameters follow the controller's constructor order: context, preference
        // key, reporting on, and scanMode as the ability.
        val component: KoinComponent = this
        (if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope)
            .get(PayMethodDialogController::class, null) {
                parametersOf(context, payFrom.prefKey, true, payFrom.scanMode)
            }
    }

    /**
     * Runs on Main because the controller builds and shows dialogs; a missing qrcode_content extra
     * returns false with no dialog.
     */
    private suspend fun doHuaweiWalletPay(intent: Intent): Boolean = withContext(Dispatchers.Main) {
        val token = intent.getStringExtra("qrcode_content") ?: return@withContext false

        val title = getSelectMethodText()
        // 弹框并支付
        controller.showDialogAndJumpToPay(title, intent, token)
        true
    }

    private fun getSelectMethodText(): String {
        // Only SWING_CAMERA_VISION gets the plain QR code wording; both branches get the same
        // suffix appended.
        return (if (payFrom == PayFrom.SWING_CAMERA_VISION) {
            context.getString(R.string.select_pay_method_qrcode)
        } else {
            context.getString(R.string.select_pay_method_other_qrcode)
        }) + context.getString(R.string.select_pay_method_additional)
    }

    /**
     * 判断是否为钱包intent
     */
    private fun isHuaweiWalletIntent(intent: Intent): Boolean {
        // An intent with no explicit component is never treated as a wallet intent.
        if (intent.component?.packageName == "com.huawei.wallet") {
            return true
        }
        return false
    }

    suspend fun intercept(intent: Intent): Boolean {
        Logger.logInfo(TAG, "interception")
        if (isHuaweiWalletIntent(intent)) {
            // 跳转钱包支付
            return doHuaweiWalletPay(intent)
        }
        return false
    }

    companion object {
        private const val TAG = "PayInterception"
    }
}
