/*
 * Closes the screen on request by posting the activity's back-press to the main thread and then
 * reporting success to the callback straight away.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.concurrent.ExecutorService

class ExitStrategy : EventHandleStrategy, KoinComponent {
    companion object {
        private const val TAG = "ExitStrategy"
    }

    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        // Koin builds the Handler with the main looper, so the posted back-press runs on the UI
        // thread whatever thread calls handle.
        val mHandler by inject<Handler> { parametersOf(Looper.getMainLooper()) }
        mHandler.post { activity.onBackPressed() }
        Logger.warn(TAG, "activity onbackpressed")
        // Success is sent right after posting, before the back-press has run.
        commandParameters.callbackContext.success()
        return true
    }
}
