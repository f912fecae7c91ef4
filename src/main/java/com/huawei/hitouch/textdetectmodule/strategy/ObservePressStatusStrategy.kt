/*
 * Forwards whether the user is pressing a segmented word, read from the first argument, to the
 * scroll status listener, then replies success.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.base.log.Logger
import java.util.concurrent.ExecutorService
import org.json.JSONException

class ObservePressStatusStrategy : EventHandleStrategy {

    @Throws(JSONException::class)
    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        // Only the value 1 counts as pressing; 0 or any other integer means not pressing.
        val observePress = commandParameters.arguments.getInt(0) == 1
        Logger.debug(TAG, "is pressing segmentword: $observePress")
        // With no listener set, the call is skipped, but success is still sent.
        commandParameters.scrollStatusListener?.onPressSegmentWord(observePress)
        commandParameters.callbackContext.success()
        return true
    }

    companion object {
        private const val TAG = "ObservePressStatusStrategy"
    }
}
