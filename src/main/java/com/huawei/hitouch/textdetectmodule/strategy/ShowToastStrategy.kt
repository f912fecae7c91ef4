/*
 * Shows the first argument as a short toast on the given activity, without replying through the
 * callback context; a missing argument throws JSONException out of handle.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import android.widget.Toast
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import java.util.concurrent.ExecutorService
import org.json.JSONException

class ShowToastStrategy : EventHandleStrategy {

    @Throws(JSONException::class)
    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        Toast.makeText(activity, commandParameters.arguments.getString(0), Toast.LENGTH_SHORT).show()
        return true
    }
}
