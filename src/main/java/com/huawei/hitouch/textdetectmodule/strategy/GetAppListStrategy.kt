/*
 * Sends the recommended app list to the callback, first copying an optional category string from
 * argument 0 to the clipboard and showing a centered copied toast. A bad argument only logs a
 * warning and does not stop the list from being sent.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import android.text.TextUtils
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.hitouch.textdetectmodule.util.RecommendAppUtil
import com.huawei.scanner.resource.clipboard.ClipboardHelper
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.toast.ToastUtil
import org.json.JSONException
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.concurrent.ExecutorService

class GetAppListStrategy : EventHandleStrategy, KoinComponent {
    companion object {
        private const val TAG = "GetAppListStrategy"
    }

    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        // With no arguments the copy step is skipped entirely.
        if (commandParameters.arguments.length() > 0) {
            try {
                val category = commandParameters.arguments.getString(0)
                if (!TextUtils.isEmpty(category)) {
                    // The category is passed as both string arguments of the copy call, using the
                    // application context rather than the activity.
                    get<ClipboardHelper>().copy(HiTouchEnvironmentUtil.getAppContext(), category, category)
                    showCopiedToast(activity)
                }
            } catch (e: JSONException) {
                Logger.warn(TAG, "getRecommendAppInfo JSONException")
            }
        }
        // An empty or null list string fails the callback with the message "no data" instead of an
        // error code.
        val appInfoList = RecommendAppUtil.getInstance().getAppInfoList()
        if (!TextUtils.isEmpty(appInfoList)) {
            commandParameters.callbackContext.success(appInfoList)
        } else {
            commandParameters.callbackContext.error("no data")
        }
        return true
    }

    private fun showCopiedToast(activity: Activity?) {
        Logger.debug(TAG, "showCopiedToast")
        if (activity == null) {
            return
        }
        // runOnUiThread runs the toast immediately when already on the UI thread, otherwise posts
        // it there.
        activity.runOnUiThread {
            ToastUtil.showCenterToast(activity, R.string.toast_copied)
        }
    }
}
