/*
 * Returns a compressed Base64 form of the image at the given path, doing the encoding on the
 * thread pool so that handle returns before the result is sent.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import com.huawei.hitouch.hitouchcommon.common.util.BitmapUtil
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.base.log.Logger
import org.json.JSONException
import java.util.concurrent.ExecutorService

class GetAllImageBaseStrategy : EventHandleStrategy {
    companion object {
        private const val TAG = "GetAllImageBaseStrategy"
    }

    @Throws(JSONException::class)
    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        val srcPath = commandParameters.arguments.getString(0)
        Logger.i(TAG, "handleGetAllImageBase key : $srcPath")
        // An empty path fails with code 101 at once, and nothing is queued.
        if (StringUtil.isEmptyString(srcPath)) {
            Logger.e(TAG, "handleGetAllImageBase srcPath is empty")
            commandParameters.callbackContext.error(101)
            return true
        }
        // The callback is answered later from the pool thread; a null encoding result also yields
        // code 101.
        threadPool.execute {
            val base64 = BitmapUtil.getCompressedAllImageBase64(srcPath)
            if (Logger.isNull(TAG, base64)) {
                commandParameters.callbackContext.error(101)
            } else {
                commandParameters.callbackContext.success(base64)
            }
        }
        // Returned as soon as the task is queued, before encoding finishes.
        return true
    }
}
