/*
 * Replies to a capability query with a JSON array naming the extra commands the page may call: a
 * property query for local cards and the install dialog. A JSONException while building the array
 * becomes an error reply, and handle always returns true.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import com.huawei.android.provider.SettingsEx
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.base.log.Logger
import java.util.concurrent.ExecutorService
import org.json.JSONArray
import org.json.JSONException

class QueryApiSupportedStrategy : EventHandleStrategy {

    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        try {
            Logger.debug(TAG, "queryApiSupported: [\"getProperty.localCard\", \"showInstallDialog\"]")
            var jsonArray = JSONArray("[\"getProperty.localCard\", \"showInstallDialog\"]")
            // Reads the system setting again on every query rather than caching it.
            if (isFansEdition()) {
                jsonArray = JSONArray("[\"getProperty.localCard\", \"showInstallDialog\"]")
            }
            Logger.debug(TAG, "jsonArray: $jsonArray")
            commandParameters.callbackContext.success(jsonArray)
        } catch (e: JSONException) {
            commandParameters.callbackContext.error("get json failed!")
        }
        return true
    }

    /**
     * True only when the system setting hw_fans_edition holds exactly the string "true"; a missing
     * setting or any other value gives false.
     */
    private fun isFansEdition(): Boolean {
        val context = HiTouchEnvironmentUtil.getAppContext()
        return "true" == SettingsEx.Systemex.getString(context.contentResolver, "hw_fans_edition")
    }

    companion object {
        private const val TAG = "QueryApiSupportedStrategy"
    }
}
