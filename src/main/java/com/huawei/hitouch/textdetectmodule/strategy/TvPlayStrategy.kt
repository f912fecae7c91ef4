/*
 * Opens the TV projection dialog activity for a video. handle reads the URL and the video type
 * from the first two command arguments, puts them in an explicit intent under the URL and
 * VIDEO_TYPE extras, and starts it through CommonUtils. getString throws JSONException if either
 * argument is missing, so no activity starts in that case.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import android.content.Intent
import com.huawei.hitouch.hitouchcommon.common.util.CommonUtils
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.hitouch.utildialog.dialog.tvprojection.TvProjectionDialogActivity
import com.huawei.base.log.Logger
import java.util.concurrent.ExecutorService
import org.json.JSONException

class TvPlayStrategy : EventHandleStrategy {

    @Throws(JSONException::class)
    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        val url = commandParameters.arguments.getString(0)
        val videoType = commandParameters.arguments.getString(1)
        Logger.log(TAG, "searchDevice: click TVPlay.")
        val intent = Intent()
        intent.putExtra("URL", url)
        intent.putExtra("VIDEO_TYPE", videoType)
        intent.setClass(activity, TvProjectionDialogActivity::class.java)
        CommonUtils.hitouchStartActivity(activity, intent)
        return true
    }

    companion object {
        private const val TAG = "TvPlayStrategy"
    }
}
