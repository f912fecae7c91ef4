/*
 * Dispatches Cordova plugin actions to strategy objects resolved through Koin. init queues loading
 * of recommended app info on the thread pool, and execute checks its inputs. execute then bundles
 * the arguments, scroll listener and callback into CommandParameters. Finally the factory picks a
 * strategy by action name, and execute returns that strategy's result. Every strategy receives the
 * same activity and thread pool.
 */
package com.huawei.hitouch.textdetectmodule.cordovaplugin

import android.app.Activity
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategyFactory
import com.huawei.hitouch.textdetectmodule.util.RecommendAppUtil
import com.huawei.base.log.Logger
import org.apache.cordova.CallbackContext
import org.json.JSONArray
import org.json.JSONException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.concurrent.ExecutorService

class EventHandler(private val cordovaActivity: Activity,
                   private val threadPool: ExecutorService) : KoinComponent {
    companion object {
        private const val TAG = "EventHandler"
    }

    fun init() {
        threadPool.execute { RecommendAppUtil.getInstance().initAppInfo() }
    }

    @Throws(JSONException::class)
    fun execute(action: String?, args: JSONArray?,
                callbackContext: CallbackContext?, scrollStatusListener: ScrollStatusListener?): Boolean {
        Logger.i(TAG, "execute action = $action")
        // Each null check returns false without calling the callback, so the web side receives
        // neither success nor error for that action.
        if (args == null) {
            Logger.e(TAG, "args is null")
            return false
        }
        if (callbackContext == null) {
            Logger.e(TAG, "callbackContext is null")
            return false
        }
        if (action == null) {
            Logger.e(TAG, "action is null")
            return false
        }

        // Both delegates are lazy and resolve only when the return statement reads them; the
        // parameters are passed in the order args, listener, callback.
        val commandParameters by inject<CommandParameters> {
            parametersOf(args, scrollStatusListener, callbackContext)
        }
        val factory by inject<EventHandleStrategyFactory>()

        return factory.get(action).handle(cordovaActivity, threadPool, commandParameters)
    }
}
