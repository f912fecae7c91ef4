/*
 * Performs navigation for native cards. String actions are parsed as URIs and, once
 * UnlockController continues, handed to SchemaTransit. Intents are started through ActivityUtils,
 * with a toast shown first when the target package is a third-party app. Both jumpActivity
 * overloads go through doJump, which only logs and then runs the supplied lambda. Quick-app jumps
 * need an Activity context.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.ActivityUtils
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.common.jumpstrategy.jumpToQuickApp
import com.huawei.hitouch.textdetectmodule.SchemaTransit
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.basicmodule.util.toast.ToastCallback
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class NativeJumpActivityStrategy : KoinComponent {
    /**
     * Koin supplies this on the first toast, not at construction.
     */
    private val riskControlToastModel: ToastCallback by lazy { get<ToastCallback>() }

    private fun doJump(context: Context, function0: () -> Unit) {
        Logger.logInfo(TAG, "user has allowed jump to 3rd app")
        function0.invoke()
    }

    private fun jumpTo3rdActivity(context: Context, intent: Intent) {
        // The toast comes before the activity starts, not in place of it.
        if (PackageManagerUtil.isThirdPartyApp(intent.component?.packageName)) {
            riskControlToast(context)
        }
        ActivityUtils.startActivitySafely(context, intent)
    }

    private fun jumpToHiTouchSchemaActivity(action: String, context: Context) {
        // An empty action only logs a warning; nothing is parsed or unlocked.
        if (!TextUtils.isEmpty(action)) {
            val uri = Uri.parse(action)
            get<UnlockController>().unlockScreen(object : ContinueCallback {
                override fun onContinue() {
                    // Runs only inside the unlock callback, so the URI is handled once the
                    // controller calls onContinue.
                    SchemaTransit(context).handleUri(uri)
                    Logger.logInfo(TAG, "success")
                }
            })
        } else {
            Logger.logWarn(TAG, "fail args isEmpty")
        }
    }

    private fun riskControlToast(context: Context) {
        riskControlToastModel.showJumpToast(context)
    }

    fun jumpActivity(context: Context, action: String): Boolean {
        doJump(context) { jumpToHiTouchSchemaActivity(action, context) }
        // Returns true even when the action is empty and no jump is made.
        return true
    }

    fun jumpToQuickApp(context: Context, jumpStrategyBean: JumpStrategyBean): Boolean {
        // A non-Activity context returns false without trying the jump.
        return if (context is Activity) context.jumpToQuickApp(jumpStrategyBean) else false
    }

    fun jumpActivity(context: Context, intent: Intent) {
        doJump(context) { jumpTo3rdActivity(context, intent) }
    }

    companion object {
        internal const val EVENT_JUMP_TO_THIRD = 504
        private const val TAG = "JumpActivityStrategy"
    }
}
