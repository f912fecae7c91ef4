/*
 * Handles a command that opens a recommended app with shared text, taking an app id and the text
 * as the first two arguments. Valid input is handed to RecommendAppUtil once the lock screen
 * controller lets it continue, and success is replied at that point. Every other outcome ends in
 * an error reply.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import android.text.TextUtils
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.hitouch.textdetectmodule.util.RecommendAppUtil
import com.huawei.base.log.Logger
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.LockScreenController
import java.util.concurrent.ExecutorService
import org.json.JSONException
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class JumpToAppStrategy : EventHandleStrategy, KoinComponent {

    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        var appId: String? = null
        var shareText: String? = null
        // Fewer than two arguments, for example a length of 1, fail early with their own message;
        // arguments beyond the second are ignored.
        if (commandParameters.arguments.length() < JSON_ARRAY_LENGTHS_LIMIT) {
            commandParameters.callbackContext.error("args length is illegal")
            return true
        }
        try {
            appId = commandParameters.arguments.getString(0)
            shareText = commandParameters.arguments.getString(1)
            if (!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(shareText)) {
                get<LockScreenController>().checkAndContinue(object : ContinueCallback {
                    override fun onContinue() {
                        RecommendAppUtil.getInstance().jumpRecommendApp(appId, shareText)
                        commandParameters.callbackContext.success()
                    }
                })
                return true
            }
        } catch (e: JSONException) {
            Logger.debug(TAG, "jumpToRecommendApp JSONException")
        }
        // Reached when either value is empty or reading an argument threw.
        commandParameters.callbackContext.error("jump failed")
        return true
    }

    companion object {
        private const val JSON_ARRAY_LENGTHS_LIMIT = 2
        private const val TAG = "JumpToAppStrategy"
    }
}
