/*
 * Answers whether a package is installed on the device, replying 1 if ActivityUtil finds package
 * info for it under the application context and 0 otherwise.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.base.log.Logger
import java.util.concurrent.ExecutorService
import org.json.JSONException

class QueryIsAppInstalledStrategy : EventHandleStrategy {

    @Throws(JSONException::class)
    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        // A missing argument throws JSONException out of handle instead of producing an error
        // reply.
        val packageName = commandParameters.arguments.getString(0)
        Logger.i(TAG, "handleIsAppInstalled key : $packageName")
        if (StringUtil.isEmptyString(packageName)) {
            Logger.e(TAG, "handleIsAppInstalled packageName is empty")
            // An empty package name is rejected with numeric error code 101 before any package
            // lookup runs.
            commandParameters.callbackContext.error(101)
            return true
        }
        commandParameters.callbackContext.success(if (ActivityUtil.hasPackageInfo(HiTouchEnvironmentUtil.getAppContext(), packageName)) 1 else 0)
        return true
    }

    companion object {
        private const val TAG = "QueryIsAppInstalledStrategy"
    }
}
