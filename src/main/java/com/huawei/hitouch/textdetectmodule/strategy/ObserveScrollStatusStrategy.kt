/*
 * Translates one integer from the first argument into scroll position flags and forwards them to
 * the scroll status listener before replying success.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.base.log.Logger
import java.util.concurrent.ExecutorService
import org.json.JSONException

class ObserveScrollStatusStrategy : EventHandleStrategy {

    @Throws(JSONException::class)
    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        Logger.debug(TAG, "value is: " + commandParameters.arguments.getInt(0))
        // The value 1 means the card is at the top, and 2 means the word list is at the bottom.
        // For example, 2 gives isTop false and isBottom true, and any other value clears both.
        val isTop = commandParameters.arguments.getInt(0) == 1
        val isBottom = commandParameters.arguments.getInt(0) == WORD_SCROLL_BOTTOM_INT
        // Bottom is notified before top, and both calls are skipped when no listener is set.
        commandParameters.scrollStatusListener?.onSegmentWordScrollToBottom(isBottom)
        commandParameters.scrollStatusListener?.onSegmentCardScrollToTop(isTop)
        commandParameters.callbackContext.success()
        return true
    }

    companion object {
        private const val TAG = "ObserveScrollStatusStrategy"
        private const val WORD_SCROLL_BOTTOM_INT = 2
    }
}
