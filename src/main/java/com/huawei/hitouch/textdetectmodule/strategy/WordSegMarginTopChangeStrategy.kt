/*
 * Acknowledges a command that changes the word segmentation top margin. handle only logs argument
 * 0 read as a double and then reports success to the command's callback context. It does not apply
 * the value. A missing or non-numeric argument makes getDouble throw JSONException before success
 * is sent.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.base.log.Logger
import java.util.concurrent.ExecutorService
import org.json.JSONException

class WordSegMarginTopChangeStrategy : EventHandleStrategy {

    @Throws(JSONException::class)
    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        Logger.log(TAG, "ACTION_TYPE_SET_WORD_SEG_MARGIN_TOP success wordSegMarginTopChange is " + commandParameters.arguments.getDouble(0))
        commandParameters.callbackContext.success()
        return true
    }

    companion object {
        private const val TAG = "WordSegMarginTopChangeStrategy"
    }
}
