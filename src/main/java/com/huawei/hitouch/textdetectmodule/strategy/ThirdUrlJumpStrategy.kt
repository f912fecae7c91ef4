/*
 * Opens a URL, taken from the first command argument, in an external app, but only after the user
 * has agreed to leave for third-party apps. If that consent is already stored, handle jumps at
 * once. Otherwise it shows a confirmation dialog whose buttons report analytics events, and a
 * confirm stores the consent before jumping. Each jump goes through the lock screen controller,
 * and the view intent fires only when that controller calls back to continue. handle returns true
 * on both paths.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.huawei.hitouch.hitouchcommon.common.sharepreference.DefaultSharedPreferencesManager
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.hitouch.utildialog.dialog.DialogUtils
import com.huawei.hitouch.utildialog.dialog.SingleAlertCallBack
import com.huawei.scanner.basicmodule.util.report.AnalyticsHelper
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.base.log.Logger
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.LockScreenController
import java.util.concurrent.ExecutorService
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ThirdUrlJumpStrategy : EventHandleStrategy, KoinComponent {
    /**
     * Holds the dialog callback while the confirmation is showing, so that each button handler can
     * destroy it through this reference. A later handle call replaces it.
     */
    internal var singleAlertCallBack: SingleAlertCallBack? = null

    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        // optString does not throw when argument 0 is absent, unlike getString in the other
        // strategies.
        val url = commandParameters.arguments.optString(0)
        // The stored flag defaults to false, so a user who has never confirmed always gets the
        // dialog.
        if (DefaultSharedPreferencesManager.getInstance(activity).getUserAllowGotoThirdApp(false)) {
            Logger.info(TAG, "jumpToThirdUrl getUserAllowGotoThirdApp")
            jumpToBrowser(activity, url)
        } else {
            singleAlertCallBack = SingleAlertCallBack(object : SingleAlertCallBack.OnBtnClick {
                override fun positiveBtnClick() {
                    Logger.info("ThirdUrlJumpStrategy", "jumpToThirdUrl positiveBtnClick")
                    AnalyticsHelper.reportEvent(AppContext.getContext(), EVENT_JUMP_TO_THIRD, "{direction:txt, Confirm:ok}")
                    Logger.debug("ThirdUrlJumpStrategy", "EventID: 504{direction:txt, Confirm:ok}")
                    // Storing true here sends every later call down the direct branch, skipping
                    // the dialog.
                    DefaultSharedPreferencesManager.getInstance(activity).setUserAllowGotoThirdApp(true)
                    jumpToBrowser(activity, url)
                    singleAlertCallBack?.destroy()
                }

                override fun negativeBtnClick() {
                    AnalyticsHelper.reportEvent(AppContext.getContext(), EVENT_JUMP_TO_THIRD, "{direction:txt, Confirm:cancel}")
                    Logger.debug("ThirdUrlJumpStrategy", "EventID: 504{direction:txt, Confirm:cancel}")
                    singleAlertCallBack?.destroy()
                }
            })
            // Event 504 is reported three ways: appear when the dialog is requested, ok on confirm
            // and cancel on dismiss.
            AnalyticsHelper.reportEvent(AppContext.getContext(), EVENT_JUMP_TO_THIRD, DIRECTION_TXT_CONFIRM_APPEAR)
            Logger.debug(TAG, "EventID: 504{direction:txt, Confirm:appear}")
            DialogUtils.startHiTouchMainDialog(activity, singleAlertCallBack)
        }
        return true
    }

    // Opens the url in an external app once the lock screen controller lets the flow continue.
    private fun jumpToBrowser(activity: Activity, url: String) {
        // The intent is built only inside onContinue, so nothing opens unless the controller lets
        // the flow continue.
        get<LockScreenController>().unlockAndContinue(object : ContinueCallback {
            override fun onContinue() {
                val intent = Intent()
                // The view action with the parsed URL as data lets the system choose a handler for
                // the URL's scheme. No component is set.
                intent.action = "android.intent.action.VIEW"
                intent.data = Uri.parse(url)
                activity.startActivity(intent)
            }
        })
    }

    companion object {
        private const val DIRECTION_TXT_CONFIRM_APPEAR = "{direction:txt, Confirm:appear}"
        private const val DIRECTION_TXT_CONFIRM_CANCEL = "{direction:txt, Confirm:cancel}"
        private const val DIRECTION_TXT_CONFIRM_OK = "{direction:txt, Confirm:ok}"
        private const val EVENT_ID_FOR_BIG_REPORT = "EventID: "
        /**
         * Event ID shared by all three dialog-related analytics reports in this class.
         */
        private const val EVENT_JUMP_TO_THIRD = 504
        private const val TAG = "ThirdUrlJumpStrategy"
    }
}
