/*
 * Opens an app's detail page in the app market for the package named in the first argument,
 * replying success or an error according to the boolean returned by ActivityUtil.callAppDetail.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.base.log.Logger
import java.util.concurrent.ExecutorService

class OpenMarketStrategy : EventHandleStrategy {

    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        // optString returns an empty string instead of throwing when the argument is missing, so
        // the outcome then rests entirely on callAppDetail.
        if (ActivityUtil.callAppDetail(commandParameters.arguments.optString(0), activity)) {
            commandParameters.callbackContext.success()
        } else {
            Logger.warn(TAG, "open Huawei Market failed")
            commandParameters.callbackContext.error("open failed")
        }
        return true
    }

    companion object {
        private const val TAG = "OpenMarketStrategy"
    }
}
