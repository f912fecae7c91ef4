/*
 * Launches the target of a scanned code's intent. Intents flagged "flag_is_fa" go through
 * startAbilitySafely, except in safe mode, where a deduplicated toast reports the failure and
 * false is returned. All other intents start as an activity.
 */
package com.huawei.scanner.qrcodemodule.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.base.util.startAbilitySafely
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper
import com.huawei.scanner.qrcodemodule.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 基础跳转处理类
 */
class BaseQrcodeJumpHandler : KoinComponent {

    fun startJump(intent: Intent, context: Context): Boolean {
        if (IntentExtraUtils.getBooleanExtra(intent, "flag_is_fa", false)) {
            Logger.logInfo(TAG, "startAbilitySafely")
            if (context.packageManager.isSafeMode) {
                val dialogToast: DedupToastHelper by inject()
                dialogToast.showMessageRes(context, R.string.three_app_jump_failed)
                return false
            }
            return context.startAbilitySafely(intent)
        }
        Logger.logInfo(TAG, "startActivity")
        // startActivityForResult needs an Activity, while any other Context can only use
        // startActivity; this branch always returns true.
        if (context is Activity) {
            context.startActivityForResult(intent, 0)
        } else {
            context.startActivity(intent)
        }
        return true
    }

    companion object {
        private const val TAG = "HandleBaseQrcodeProcessJump"
    }
}
