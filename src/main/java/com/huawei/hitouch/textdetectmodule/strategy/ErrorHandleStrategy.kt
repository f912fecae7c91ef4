/*
 * Fallback strategy that fails the command by sending error code 524 to the Cordova callback and
 * returning false.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import java.util.concurrent.ExecutorService

class ErrorHandleStrategy : EventHandleStrategy {
    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        commandParameters.callbackContext.error(524)
        // No other strategy shown here returns false.
        return false
    }
}
