/*
 * Presents the wallet app as a payment option and also talks to it directly. getHuaweiWalletStatus
 * queries the wallet through WalletCardClient, turning its callback into a suspending call with a
 * ten-second limit. WalletStatusCallback maps the reply to a status code and resumes that call.
 * gotoBindWalletCard opens the wallet's bank-card screen by deep link, and the item label switches
 * on the device brand.
 */
package com.huawei.scanner.paymodule.methods

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.paymodule.PayMethodItemData
import com.huawei.scanner.paymodule.PayResourceIds
import com.huawei.scanner.paymodule.PayTextIds
import com.huawei.scanner.paymodule.PayMethod as PayMethodKind
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import java.util.HashMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import wallet.sdk.card.api.callback.WalletResultCallback
import wallet.sdk.card.api.client.WalletCardClient

class HwPay : PayMethod {
    override fun isInstalled(context: Context): Boolean {
        return super.isInstalled(context)
    }

    override fun getPayMethodInfo(): PayMethodItemData {
        return PayMethodItemData(PayMethodKind.HUAWEI_PAY, PayResourceIds.iconSecondary,
                if (ProductUtils.isHonorBrand()) PayTextIds.honorPayName else PayTextIds.huaweiPayName, false)
    }

    override fun getPackageName(): String {
        return "com.huawei.wallet"
    }

    /**
     * Returns 1, 0 or 2 as mapped by WalletStatusCallback, or null when no reply arrives within
     * 10000 ms.
     */
    suspend fun getHuaweiWalletStatus(context: Context): Int? {
        var status: Int? = null
        try {
            // On timeout withTimeout cancels the inner suspension and throws
            // TimeoutCancellationException, which is caught below, so status keeps its null.
            withTimeout(10000L) {
                status = suspendCancellableCoroutine<Int> { continuation ->
                    val bundle = HashMap<String, String>(2)
                    bundle["event"] = "swip_check_card"
                    bundle["out_time_waiting"] = "false"
                    Logger.logInfo("HwPay", "initHuaweiWalletStatus")
                    // The callback receives the continuation and must resume it, otherwise this
                    // call waits until the timeout fires.
                    WalletCardClient(context).queryStatus(bundle, WalletStatusCallback(continuation))
                }
            }
        } catch (e: TimeoutCancellationException) {
            Logger.logInfo("suspendCoroutineWithTimeout", "suspendCoroutineWithTimeout timeout")
        }
        return status
    }

    fun gotoBindWalletCard(context: Context) {
        Logger.logInfo("HwPay", "gotoBindWalletCard")
        // 跳转到钱包做绑卡操作
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse("wallet://com.huawei.wallet/openwallet?action=" +
                "com.huawei.wallet.intent.action.OPEN.BANKCARD&" +
                "jumpSource=swing")
        // NEW_TASK lets this start from a non-Activity context; CLEAR_TOP reuses an existing
        // instance of the target screen in that task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivitySafely(context, intent)
    }

    private class WalletStatusCallback(
            private val continuation: CancellableContinuation<Int>
    ) : WalletResultCallback {
        override fun onResult(result: Int, bundle: Bundle?) {
            // Stays 2 for an empty reply, malformed JSON, or any result and errorCode pair not
            // listed below; for example result 9 with errorCode 10011 gives 0, and result 0 with
            // errorCode 10001 gives 1.
            var walletStatus = 2
            try {
                val response = IntentExtraUtils.getStringWithDefault(bundle, "resultStr")

                if (response == null || response.isEmpty()) {
                    continuation.resume(walletStatus)
                    return
                }

                val jsonObject = JSONObject(response)
                val errors = jsonObject.getString("errors")
                val errorJsonArray = JSONArray(errors)
                // Only the first entry of the errors array is examined.
                val errorJsonObject = JSONObject(errorJsonArray.get(0).toString())
                Logger.logInfo("HwPay", "result : $result  errorcode: ${errorJsonObject.getInt("errorCode")}")
                if (result == 0 && errorJsonObject.getInt("errorCode") == 10001) {
                    walletStatus = 1
                }
                if (result == 9 && errorJsonObject.getInt("errorCode") == 10011) {
                    walletStatus = 0
                }
                if (result == 9 && errorJsonObject.getInt("errorCode") == 10016) {
                    walletStatus = 0
                }
            } catch (error: JSONException) {
                Logger.logError("HwPay", "initHuaweiWalletStatus error")
            }
            // Reached after a JSONException as well, so each onResult call resumes the
            // continuation exactly once.
            continuation.resume(walletStatus)
        }
    }
}
