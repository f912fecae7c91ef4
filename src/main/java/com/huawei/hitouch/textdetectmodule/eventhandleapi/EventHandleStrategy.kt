/*
 * Defines the single entry point each command strategy implements, receiving the activity, a
 * thread pool and the command parameters.
 */
package com.huawei.hitouch.textdetectmodule.eventhandleapi

import android.app.Activity
import org.json.JSONException
import java.util.concurrent.ExecutorService

interface EventHandleStrategy {
    @Throws(JSONException::class)
    fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean
}
