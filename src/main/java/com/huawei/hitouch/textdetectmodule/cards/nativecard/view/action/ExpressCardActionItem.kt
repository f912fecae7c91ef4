/*
 * Builds the express-tracking action button for a native card and runs a small state machine
 * behind it. getView refreshes the button and returns one inflated layout. refreshCollectButton
 * decides whether the button is shown, then maps collectState to its label, alpha and click
 * handler. A click in state 0 sends the card as JSON to CollectServer and passes the returned code
 * to handleReturnCode. That method sets the next state and, after success or failure, launches a
 * one-second transient state on the UI scope. A click in state 2 opens a deep link built from the
 * card's company and number.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.base.util.PackageUtil
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.CollectServer
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.express.ExpressNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeJumpActivityStrategy
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class ExpressCardActionItem(val context: Context, private val cardData: ExpressNativeCardData) : CardAction, KoinComponent {
    companion object {
        private const val TAG = "ExpressCardActionItem"

        private const val DISABLED_BUTTON_ALPHA = 0.3f

        private const val ENABLED_BUTTON_ALPHA = 1f

        private const val BUTTON_COLLECT_DELAY = 1000L

        /**
         * Maps collectState to the button label. Any value outside 1 to 5, including the initial
         * 0, gets the default label.
         */
        private fun collectCodeToDescription(collectCode: Int): String = when (collectCode) {
            1 -> "已加入情景智能"
            2 -> "去查看"
            3 -> "添加失败，请稍后重试"
            4 -> "该条目已存在"
            5 -> "添加数量已达上限"
            else -> "跟踪快递"
        }

        /**
         * States 1, 3 and 5 are dimmed to 0.3 alpha, and every other value stays fully opaque.
         * Dimmed states still get a listener, but collectCodeToAction returns null for them, so a
         * click does nothing.
         */
        private fun collectCodeToAlpha(collectCode: Int): Float = when (collectCode) {
            1, 3,
            5 -> DISABLED_BUTTON_ALPHA
            else -> ENABLED_BUTTON_ALPHA
        }

        /**
         * Suspending wrapper around the callback-based forwardServer. It resumes with the status
         * code only and discards the other two callback arguments.
         */
        private suspend fun CollectServer.forwardServer() = suspendCoroutine<Int> {
            forwardServer { statusCode: Int, _: Int, _: Any? ->
                it.resume(statusCode)
            }
        }
    }

    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    /**
     * Current button state, 0 to 5, following the table in collectCodeToAction's doc. It starts at
     * 0, and only handleReturnCode changes it.
     */
    private var collectState = 0

    private var isShouldShow = false

    /**
     * Inflated once with no parent on first access, so every getView call returns the same view
     * instance.
     */
    private val actionsLayout: View by lazy { LayoutInflater.from(context).inflate(R.layout.express_action_layout, null) }

    private val collectButton: TextView by lazy { actionsLayout.findViewById(R.id.button_collect) as TextView }

    private val collectServer: CollectServer by inject { parametersOf(context) }

    /**
     *
     * 1、 0， 未添加，按钮文字“跟踪快递”，点击后添加；
     * 2、 1， 添加成功后显示该状态1s，按钮文字“已加入情景智能”，置灰；
     * 3、 2， 按钮文字“去查看”，点击后跳转查看；
     * 4、 3， 添加失败后显示该状态1s，按钮文字“添加失败，请稍后重试”，置灰；
     * 5、 4， 已存在，按钮文字“该条目已存在”；
     * 6、 5， 添加数量达到上限，置灰
     * 其他状态点击无动作
     *
     * @param collectCode
     */
    private fun collectCodeToAction(collectCode: Int): (() -> Any)? {
        return when (collectCode) {
            0 ->
                {
                    {
                        Logger.logInfo(TAG, "collectCodeToAction, onClick, 0")
                        // parseMessage hands over the card JSON before forwardServer is called.
                        // The outcome arrives only through the callback, which reports the code
                        // and then updates the button.
                        collectServer.parseMessage(1, -1, parseJsonOption().toString())
                        collectServer.forwardServer { retCode, type, extra ->
                            Logger.logInfo(TAG, "retCode=$retCode type=$type, extra=$extra")
                            get<NativeCardReporter>().reportClickExpressAddition(retCode)
                            handleReturnCode(retCode)
                        }
                    }
                }
            2 ->
                {
                    {
                        Logger.logInfo(TAG, "collectCodeToAction, onClick, 2")
                        get<NativeCardReporter>().reportClickExpressCheckItOut()
                        get<NativeJumpActivityStrategy>()
                                .jumpActivity(context,
                                        "hitouch://com.huawei.hitouch/express?expressCompany=${cardData.company}&expressNumber=${cardData.number}")
                    }
                }
            else -> null
        }
    }

    /**
     * 处理底座返回标识，刷新按钮
     *
     * @param statusCode
     */
    private fun handleReturnCode(statusCode: Int) {
        Logger.logInfo(TAG, "handleReturnCode, $statusCode")
        // Trace: code 0 shows state 1 for 1000 ms, then moves to 2. Code 102 goes straight to 2,
        // and 103 goes to 5. Any other code shows 3 for 1000 ms, then returns to 0 so the user can
        // retry. Each step calls refreshCollectButton, which also rebinds the click handler.
        when (statusCode) {
            0 -> {
                collectState = 1
                refreshCollectButton()
                uiScope.launch {
                    delay(BUTTON_COLLECT_DELAY)
                    collectState = 2
                    refreshCollectButton()
                }
            }
            102 -> {
                collectState = 2
                refreshCollectButton()
            }
            103 -> {
                collectState = 5
                refreshCollectButton()
            }
            else -> {
                collectState = 3
                refreshCollectButton()
                uiScope.launch {
                    delay(BUTTON_COLLECT_DELAY)
                    collectState = 0
                    refreshCollectButton()
                }
            }
        }
    }

    private fun isNotRecent(): Boolean {
        val diffDays = cardData.getDiffDays()
        // A null day difference counts as recent. Only -7 or lower counts as not recent: -7
        // returns true, and -6 returns false.
        return diffDays != null && diffDays < -6
    }

    /**
     * 解析 json option
     *
     * @return result
     */
    private fun parseJsonOption(): JSONObject {
        return JSONObject().apply {
            put("expressCompany", cardData.company)
            put("expressNumber", cardData.number)
            put("state", cardData.response.state)
            put("detail", cardData.response.details)
            // The courier, sign person, flow and URL fields are always sent as empty strings.
            put("courierName", "")
            put("courierPhone", "")
            put("appName", cardData.appName)
            put("dataSource", cardData.response.source)
            put("planTime", cardData.response.extras.planTime)
            put("sendTime", cardData.response.sendTime)
            put("signTime", cardData.response.signTime)
            put("signPerson", "")
            put("expressFlow", "")
            put("thirdPartyUrl", "")
        }
    }

    private fun refreshCollectButton() {
        // All four conditions must hold: the package is installed, the card is collectable or a
        // collect has just succeeded (state 1), the card is not an old record with response state
        // 3, and the ProductUtils brand check is false. When the check fails, only a warning is
        // logged, and the button keeps whatever visibility, text and listener it had before.
        isShouldShow = PackageUtil.isPackageInstalled(BaseAppUtil.getContext(), "com.huawei.hitouch")
                && ((cardData.collectFlag)||(collectState == 1)) && !(isNotRecent() &&
                (cardData.response.state == 3))
                && !ProductUtils.isHonorBrand()
        // 展示按钮:
        // 1. 卡片可添加，或点击跟踪快递后添加成功
        // 不展示按钮:
        // 2. 7天(包含7)之前且状态为3的记录
        // 置灰状态见 collectCodeToAlpha
        if (isShouldShow) {
            collectButton.visibility = View.VISIBLE
            collectButton.text = collectCodeToDescription(collectState)
            collectButton.alpha = collectCodeToAlpha(collectState)
            // The lambda reads collectState when the click happens, not when the listener is set,
            // so it always acts on the latest state.
            collectButton.setOnClickListener { collectCodeToAction(collectState)?.invoke() }
        } else {
            Logger.logWarn(TAG, "refreshCollectButton failed for button should not show")
        }
    }

    override fun getView(): View {
        // Refreshing on every call re-evaluates visibility and state before the shared layout is
        // returned.
        refreshCollectButton()
        return actionsLayout
    }

    override fun getTag(): String = TAG
}
