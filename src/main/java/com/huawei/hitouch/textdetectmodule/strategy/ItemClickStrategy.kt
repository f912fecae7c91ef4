/*
 * Routes an item click from the detect page. The arguments are read on the calling thread, and the
 * rest runs on the given thread pool. Two operation names act directly on the visible
 * TextDetectFragment's presenter, either translating the description text or opening the divide
 * card. Any other name is looked up as a server, given the item parameters, and forwarded, after a
 * lock-screen unlock for operations listed in toLockScreenKey. The forward outcome comes back
 * through the command's Cordova callback.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer
import com.huawei.hitouch.cardprocessmodule.servercontroll.ServerFactory
import com.huawei.hitouch.hitouchcommon.common.util.LogUtil
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.textdetectmodule.TextDetectPresenter
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.hitouch.textdetectmodule.util.ItemClickStrategyHelper
import com.huawei.hitouch.textdetectmodule.view.TextDetectFragment
import com.huawei.base.log.Logger
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.LockScreenController
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import java.util.concurrent.ExecutorService

/**
 * 点击事件的命令分发到Card Process
 */
class ItemClickStrategy : EventHandleStrategy, KoinComponent {

    companion object {

        private const val TAG = "ItemClickStrategy"
        /**
         * Operations listed here wait for the unlock request to continue before they are
         * forwarded.
         */
        val toLockScreenKey = arrayOf("contacts", "express", "sendmail",
            "gotomap", "gototaxi", "tel", "settings", "share", "abstract", "launchapp", "multiphone")
    }

    @Throws(JSONException::class)
    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        val operation = commandParameters.arguments.getString(0)
        val selectPosition: Int = commandParameters.arguments.getInt(1)
        val itemJsonObjectParameter: JSONObject = commandParameters.arguments.getJSONObject(2)
        // Everything below runs on a pool thread, so callback answers and presenter calls happen
        // after handle has already returned true.
        threadPool.execute {
            if (TextUtils.equals(operation, "globalTranslate")) {
                Logger.debug(TAG, "handleItemClick translate run，call globalTranslate")
                handleClickTranslate(activity, itemJsonObjectParameter.optString("description").orEmpty())
                return@execute
            }
            if (TextUtils.equals(operation, "openDivideCard")) {
                Logger.debug(TAG, "handleItemClick open divide run")
                openDivideCard(activity)
                return@execute
            }
            val iServer = ServerFactory.get(activity, operation)
            // When Logger.isNull reports no server for the operation, the callback gets error 524
            // and nothing is parsed or forwarded.
            if (Logger.isNull(TAG, iServer)) {
                commandParameters.callbackContext.error(524)
                return@execute
            }
            val strategyHelper: ItemClickStrategyHelper by inject()
            val parameter = strategyHelper.getOperationParameter(operation, itemJsonObjectParameter)
            // The message is parsed on every server path before doForwardServer runs, with -1
            // fixed as the second argument.
            iServer.parseMessage(selectPosition, -1, parameter)
            if (toLockScreenKey.contains(operation)) {
                Logger.debug(TAG, "toLockScreenKey is contains")
                val lockScreenController: LockScreenController = get()
                lockScreenController.requestUnlock(object : ContinueCallback {

                    override fun onContinue() {
                        // Forwarding on this path happens only when the unlock flow calls
                        // onContinue, and nothing else answers the callback here.
                        doForwardServer(iServer, commandParameters)
                    }
                })
            } else {
                doForwardServer(iServer, commandParameters)
            }
        }
        return true
    }

    internal fun doForwardServer(iServer: IServer, commandParameters: CommandParameters) {
        iServer.forwardServer(object : IServer.IForwardCallBack {

            override fun onResult(resultCode: Int, messageCode: Int, data: Any?) {
                // Only result code 0 counts as success. Any other code is passed to error
                // unchanged, and messageCode and data are ignored.
                if (resultCode == 0) {
                    commandParameters.callbackContext.success(resultCode)
                } else {
                    commandParameters.callbackContext.error(resultCode)
                }
            }
        })
    }

    /** 检测从探知页面点击全局翻译按钮的行为  */
    internal fun handleClickTranslate(activity: Activity, text: String) {
        // A missing description arrives here as empty text through optString and orEmpty and is
        // dropped. The translation is also skipped when no presenter is found.
        if (text.isEmpty()) {
            Logger.debug(TAG, "text empty, ignore")
            return
        }
        val textDetectPresenter: TextDetectPresenter? = searchTextDetectPresenter(activity)
        textDetectPresenter?.jumpToTextTranslate(text)
    }

    private fun searchTextDetectPresenter(activity: Activity): TextDetectPresenter? {
        if (activity !is FragmentActivity) {
            Logger.debug(TAG, "activity not FragmentActivity, ignore")
            return null
        }
        for (fragment in activity.supportFragmentManager.fragments) {
            // Only the first visible TextDetectFragment is examined. If its presenter is not a
            // TextDetectPresenter, the search ends with null instead of checking later fragments.
            if (fragment is TextDetectFragment && fragment.isVisible) {
                val presenter: InnerSheetContentContract.Presenter? = fragment.getPresenter()
                return if (presenter is TextDetectPresenter?) presenter else null
            }
        }
        return null
    }

    internal fun openDivideCard(activity: Activity) {
        LogUtil.i(TAG, "openDivideCard")
        val textDetectPresenter: TextDetectPresenter? = searchTextDetectPresenter(activity)
        textDetectPresenter?.openDivideCard()
    }
}
