/*
 * Handles a command that opens HiTouchSchemaActivity with a URI taken from the first argument,
 * gated by a stored user consent flag. When the flag is already set, the jump runs at once.
 * Otherwise a confirm dialog is shown, and its buttons either store consent and jump, or reply
 * with an error. Each dialog appearance and each button press is reported as analytics event 504
 * with a matching direction string. Starting the activity waits on the lock screen controller, so
 * the success reply through the callback context arrives asynchronously, after handle has
 * returned.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.huawei.hitouch.hitouchcommon.common.sharepreference.DefaultSharedPreferencesManager
import com.huawei.hitouch.textdetectmodule.HiTouchSchemaActivity
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.hitouch.utildialog.dialog.DialogUtils
import com.huawei.hitouch.utildialog.dialog.SingleAlertCallBack
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.report.AnalyticsHelper
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.LockScreenController
import java.util.concurrent.ExecutorService
import org.apache.cordova.CallbackContext
import org.json.JSONException
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class JumpActivityStrategy : EventHandleStrategy, KoinComponent {
    /**
     * Holds the dialog callback so its own button handlers can destroy it after a click; it is
     * replaced on each handle call that reaches the dialog.
     */
    internal var singleAlertCallBack: SingleAlertCallBack? = null

    @Throws(JSONException::class)
    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        // getString throws JSONException when index 0 is missing, and that exception leaves handle
        // as declared instead of becoming an error reply.
        val actionStr = commandParameters.arguments.getString(0)
        // The stored flag defaults to false, so the first command always goes through the dialog;
        // after one positive click, later commands jump directly.
        if (DefaultSharedPreferencesManager.getInstance(activity).getUserAllowGotoThirdApp(false)) {
            Logger.i(TAG, "jumpToThirdApp getUserAllowGotoThirdApp")
            if (!TextUtils.isEmpty(actionStr)) {
                jumpToHiTouchSchemaActivity(commandParameters.callbackContext, actionStr, activity)
            } else {
                commandParameters.callbackContext.error("fail args isEmpty")
            }
            // Returns true on every path, so the command counts as handled; the real outcome
            // reaches the page only through the callback context.
            return true
        }
        // The user has not yet allowed jumping to third-party apps, so ask first
        singleAlertCallBack = SingleAlertCallBack(object : SingleAlertCallBack.OnBtnClick {
            override fun positiveBtnClick() {
                Logger.i(TAG, "jumpToThirdApp positiveBtnClick")
                AnalyticsHelper.reportEvent(AppContext.getContext(), EVENT_JUMP_TO_THIRD, DIRECTION_TXT_CONFIRM_OK)
                Logger.debug(TAG, EVENT_ID_FOR_BIG_REPORT + EVENT_JUMP_TO_THIRD + DIRECTION_TXT_CONFIRM_OK)
                // Consent is stored before the jump is attempted, so it stays set even if the
                // argument turns out to be empty.
                DefaultSharedPreferencesManager.getInstance(activity).setUserAllowGotoThirdApp(true)
                if (!TextUtils.isEmpty(actionStr)) {
                    jumpToHiTouchSchemaActivity(commandParameters.callbackContext, actionStr, activity)
                } else {
                    commandParameters.callbackContext.error("fail args isEmpty")
                }
                singleAlertCallBack?.destroy()
            }

            override fun negativeBtnClick() {
                AnalyticsHelper.reportEvent(AppContext.getContext(), EVENT_JUMP_TO_THIRD, DIRECTION_TXT_CONFIRM_CANCEL)
                Logger.debug(TAG, EVENT_ID_FOR_BIG_REPORT + EVENT_JUMP_TO_THIRD + DIRECTION_TXT_CONFIRM_CANCEL)
                // Cancelling stores nothing, so the next command shows the dialog again.
                commandParameters.callbackContext.error("fail user cancel")
                singleAlertCallBack?.destroy()
            }
        })
        AnalyticsHelper.reportEvent(AppContext.getContext(), EVENT_JUMP_TO_THIRD, DIRECTION_TXT_CONFIRM_APPEAR)
        Logger.debug(TAG, EVENT_ID_FOR_BIG_REPORT + EVENT_JUMP_TO_THIRD + DIRECTION_TXT_CONFIRM_APPEAR)
        // The dialog receives the callback, and handle returns before the user answers.
        DialogUtils.startHiTouchMainDialog(activity, singleAlertCallBack)
        return true
    }

    /**
     * Emptiness is the only check before Uri.parse. The intent's data is set and the activity
     * started only inside onContinue, after the lock screen check lets execution go on, and
     * success is sent only then.
     */
    private fun jumpToHiTouchSchemaActivity(callbackContext: CallbackContext, actionStr: String, activity: Activity) {
        if (!TextUtils.isEmpty(actionStr)) {
            val uri = Uri.parse(actionStr)
            val intent = Intent(activity, HiTouchSchemaActivity::class.java)
            get<LockScreenController>().checkAndContinue(object : ContinueCallback {
                override fun onContinue() {
                    intent.data = uri
                    activity.startActivity(intent)
                    callbackContext.success()
                }
            })
        }
    }

    companion object {
        private const val DIRECTION_TXT_CONFIRM_APPEAR = "{direction:txt, Confirm:appear}"
        private const val DIRECTION_TXT_CONFIRM_CANCEL = "{direction:txt, Confirm:cancel}"
        private const val DIRECTION_TXT_CONFIRM_OK = "{direction:txt, Confirm:ok}"
        private const val EVENT_ID_FOR_BIG_REPORT = "EventID: "
        private const val EVENT_JUMP_TO_THIRD = 504
        private const val TAG = "JumpActivityStrategy"
    }
}
