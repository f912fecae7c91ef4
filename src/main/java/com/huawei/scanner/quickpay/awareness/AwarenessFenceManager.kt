/*
 * Registers a fence with the awareness service that fires when the user exits any app in a fixed
 * list of payment packages. When it fires, the service delivers an intent with the quick-pay
 * mistrigger action, addressed to this app's package. The client is resolved lazily through Koin,
 * so nothing connects until registerFence runs. The result listener logs the outcome and then
 * disconnects the client after every register callback, whether it succeeded or not.
 */
package com.huawei.scanner.quickpay.awareness

import android.content.Intent
import app.awareness.ContentAwarenessFenceRegister
import app.awareness.FenceWrapper
import com.huawei.base.log.Logger
import com.huawei.hiai.awareness.client.AwarenessResult
import com.huawei.hiai.awareness.client.OnResultListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AwarenessFenceManager : KoinComponent {

    companion object {
        private val whitelistedPackages = arrayOf(
            "com.huawei.wallet", "com.eg.android.AlipayGphone", "com.tencent.mm", "com.unionpay"
        )
    }

    /**
     * Koin resolves the client on first access, so constructing this manager does not touch the
     * awareness service.
     */
    private val clientLazy: Lazy<ContentAwarenessFenceRegister> = inject()

    private val awarenessClient by clientLazy

    private val resultListener = object : OnResultListener.Stub() {
        override fun onResult(result: AwarenessResult?) {
            if (result?.isSuccessful == true) {
                Logger.logInfo("NegativeAwareness", "CA fence register success")
            } else {
                Logger.logInfo("NegativeAwareness", "CA fence register result is $result")
            }
            // This runs after both success and failure, so each registerFence call leaves the
            // connection closed once its result arrives.
            awarenessClient.disconnect()
        } }

    private fun buildFenceIntent(): Intent {
        val intent = Intent()
        intent.action = "com.huawei.scanner.intent.action.HIVISION_MISTRIGGER_QUICKPAY"
        // Setting the package makes this an explicit intent that only this app's receiver matching
        // the action will get.
        intent.`package` = "com.huawei.scanner"
        return intent
    }

    fun registerFence() {
        // Fence on the exit of one of the whitelisted payment apps; it delivers the intent above
        val fence = FenceWrapper("app_lifecycle_fence")
        fence.putStringArg("action", "exit")
        fence.putStringArrayArg("whitelist", whitelistedPackages)
        fence.putLongArg("awareness_fence_effective_time", 20L)
        awarenessClient.register(fence, resultListener, buildFenceIntent(), "")

    }
}
