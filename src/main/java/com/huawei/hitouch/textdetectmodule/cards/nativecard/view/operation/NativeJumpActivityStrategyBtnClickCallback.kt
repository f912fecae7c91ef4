/*
 * Handles the two buttons of a single-alert dialog about jumping to a third-party app. Each button
 * reports event 504 with direction "txt" and a Confirm value of cancel or ok. Only the positive
 * button also stores the user's consent in the default shared preferences and then runs the
 * supplied action.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.sharepreference.DefaultSharedPreferencesManager
import com.huawei.hitouch.utildialog.dialog.SingleAlertCallBack
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class NativeJumpActivityStrategyBtnClickCallback(
    private val context: Context,
    private val action: () -> Unit
) : SingleAlertCallBack.OnBtnClick {

    override fun negativeBtnClick() {
        Logger.flowCheck(TAG, "jumpToThirdApp negativeBtnClick")
        val appContext = BaseAppUtil.getAppContext()
        val jSONObject = JSONObject()
        jSONObject.put("direction", "txt")
        jSONObject.put("Confirm", "cancel")
        BasicReporter.reportEventWithJson(appContext, 504, jSONObject)
    }

    override fun positiveBtnClick() {
        Logger.flowCheck(TAG, "jumpToThirdApp positiveBtnClick")
        val appContext = BaseAppUtil.getAppContext()
        val jSONObject = JSONObject()
        jSONObject.put("direction", "txt")
        jSONObject.put("Confirm", "ok")
        BasicReporter.reportEventWithJson(appContext, 504, jSONObject)
        // Consent is saved before the action runs, so it stays stored even if the action throws.
        DefaultSharedPreferencesManager.getInstance(context).setUserAllowGotoThirdApp(true)
        action.invoke()
    }

    companion object {
        private const val TAG = "JumpActivityStrategy"
    }
}
