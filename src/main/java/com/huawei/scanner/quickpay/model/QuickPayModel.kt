/*
 * Backs the quick-pay selector with stored state: pay channels come from an injected locator, the
 * two on/off switches live in Settings.Global, and disclaimer consent and the chosen pay methods
 * live in preferences. Channels form an inside group of four and an outside group of two; both are
 * rebuilt from the locator on every read and merged into allPayMap. refresh starts a wallet status
 * query whose callback sets bindStatus and the shared PayDisplaySettings mode, and isPayEnabled
 * reports that flag afterwards. Both switch writers also increment one shared update counter.
 */
package com.huawei.scanner.quickpay.model

import android.content.Context
import android.provider.Settings
import app.ocr.wallet.client.query.WalletStatusClient
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.quickpay.mvp.PayTypeSelector
import com.huawei.scanner.quickpay.pay.PayChannel
import com.huawei.scanner.quickpay.pay.PayMethodLocator
import com.huawei.scanner.quickpay.wx.AlipayDisplayMode
import com.huawei.scanner.quickpay.wx.PayDisplaySettings
import com.huawei.scanner.quickpay.wx.PayMethod
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

private const val TAG = "QuickPayModel"

class QuickPayModel(private val context: Context) : PayTypeSelector, KoinComponent {

    /**
     * Resolved lazily through Koin on first use.
     */
    private val payConfig: PayMethodLocator by inject()

    /**
     * A getter, not a stored map, so every read asks the locator again and install checks see
     * current channels.
     */
    private val insidePayMap: Map<PayMethod, PayChannel>
        get() = mapOf(
            PayMethod.HUAWEI_PAY to payConfig.getHwWalletMethod(),
            PayMethod.ALI_PAY to payConfig.getAlipayMethod(),
            PayMethod.WEIXIN_PAY to payConfig.getWeChatMethod(),
            PayMethod.UNION_PAY to payConfig.getUnionPayMethod()
        )

    private val outsidePayMap: Map<PayMethod, PayChannel>
        get() = mapOf(
            PayMethod.HUAWEI_OUT_PAY to payConfig.getOutsideHwMethod(),
            PayMethod.ALI_OUT_PAY to payConfig.getOutsideAlipayMethod()
        )

    /**
     * Written only by refresh and its query callback; false until a callback reports a bound
     * wallet.
     */
    private var bindStatus = false

    /**
     * Insertion order is kept: the four inside methods come first, then the two outside ones. The
     * keys are distinct enum constants, so no entry overwrites another.
     */
    val allPayMap: Map<PayMethod, PayChannel>
        get() = LinkedHashMap<PayMethod, PayChannel>().apply {
            putAll(insidePayMap)
            putAll(outsidePayMap)
        }

    /**
     * Yields null for any PayMethod that is in neither group.
     */
    override fun getPayMethod(selectEnum: PayMethod) = allPayMap[selectEnum]

    /**
     * Returns the cached flag only, so it reflects the last refresh callback that set it.
     */
    override fun isPayEnabled(): Boolean {
            Logger.logInfo(TAG, "isBindStatus: $bindStatus")
            return bindStatus
        }

    /**
     * An absent setting defaults to 0 and counts as off; any nonzero value counts as on.
     * setScanning writes this key.
     */
    override fun isVisible(): Boolean {
            val isQuickPayEnable = 0 != Settings.Global.getInt(
                context.contentResolver,
                "swing_quick_pay",
                0
            )
            Logger.logInfo(TAG, "globalSwitch: $isQuickPayEnable")
            return isQuickPayEnable
        }

    /**
     * Maps each inside method to whether its channel reports itself installed.
     */
    override fun getPayEnableMap(): Map<PayMethod, Boolean> =
        insidePayMap.mapValues { (_, value) ->
            value.isInstalled(context)
        }

    override fun getPaySupportMap(): Map<PayMethod, Boolean> =
        outsidePayMap.mapValues { (_, value) ->
            value.isInstalled(context)
        }

    override fun refresh() {
        // Capacity matches the two entries put below.
        val timeMap = HashMap<String, String>(2)
        timeMap["event"] = "swip_check_card"
        timeMap["out_time_waiting"] = "false"
        Logger.logInfo(TAG, "initHuaweiWalletStatus")
        WalletStatusClient(context).queryStatus(timeMap) { errorCode, bundle ->
            try {
                val resultStr: String? = IntentExtraUtils.getStringWithDefault(bundle, "resultStr")
                // Null or empty result: treat the wallet as unbound and hide Alipay.
                if (resultStr == null || resultStr.length == 0) {
                    this.bindStatus = false
                    PayDisplaySettings.currentMode = AlipayDisplayMode.NOT_SHOW_ALIPAY
                    // Leaves only the callback, so the bind-status log at its end is skipped.
                    return@queryStatus
                }
                val jsonObject = JSONObject(resultStr)
                // "errors" holds an array as a string and only its first element is read. A
                // missing key or an empty array throws JSONException, which the catch below
                // handles.
                val jsonArray = JSONArray(jsonObject.getString("errors"))
                val json = JSONObject(jsonArray[0].toString())
                Logger.logInfo(TAG, "result : $errorCode  errorcode: ${json.getInt("errorCode")}")
                // 根据钱包返回的结果码和错误码更新绑定状态与支付宝展示模式
                if (errorCode == 0 && json.getInt("errorCode") == 10001) {
                    PayDisplaySettings.currentMode = AlipayDisplayMode.NOT_LOGIN_HWPAY
                }
                // Result 9 with 10011 or with 10016 both mark the wallet bound and differ only in
                // display mode. For example, 9 with 10016 gives bindStatus true and
                // PRIORY_SHOW_HWPAY. Any other pair leaves both values unchanged.
                if (errorCode == 9 && json.getInt("errorCode") == 10011) {
                    this.bindStatus = true
                    PayDisplaySettings.currentMode = AlipayDisplayMode.NOT_SHOW_ALIPAY
                }
                if (errorCode == 9 && json.getInt("errorCode") == 10016) {
                    this.bindStatus = true
                    PayDisplaySettings.currentMode = AlipayDisplayMode.PRIORY_SHOW_HWPAY
                }
            } catch (jsonException: JSONException) {
                // On a parse failure bindStatus and the display mode keep whatever values they
                // held before.
                Logger.logError(TAG, "initHuaweiWalletStatus error")
            }
            Logger.logInfo(TAG, "isBindStatus: $bindStatus")
        }
        // Runs after queryStatus returns, so the flag stays true only if the callback sets it
        // after this line.
        bindStatus = false
    }

    /**
     * Writes the key that isVisible reads, then increments the update counter shared with
     * setSwitchEnabled.
     */
    override fun setScanning(isScanning: Boolean) {
        try {
            val swingQuickPaySwitch = if (isScanning) 1 else 0
            // putInt returns whether the write succeeded; the result is only logged.
            val isSwitchOn = Settings.Global.putInt(
                context.contentResolver, "swing_quick_pay",
                swingQuickPaySwitch
            )
            val updateTimes =
                Settings.Global.getInt(
                    context.contentResolver, "swing_quick_pay_update_times",
                    0
                )
            Settings.Global.putInt(
                context.contentResolver, "swing_quick_pay_update_times",
                updateTimes + 1
            )
            Logger.logInfo(TAG, "switch: $isSwitchOn update times: ${updateTimes + 1}")
        } catch (securityException: SecurityException) {
            Logger.logError(TAG, "setGlobalSwitch SecurityException")
        }
    }

    /**
     * Same steps as setScanning, but for the outside key that isLoaded reads. The counter rises
     * once for each call to either method.
     */
    override fun setSwitchEnabled(enabled: Boolean) {
        try {
            val swingQuickPaySwitch = if (enabled) 1 else 0
            val isSwitchOn =
                Settings.Global.putInt(
                    context.contentResolver, "swing_quick_pay_outside",
                    swingQuickPaySwitch
                )
            val updateTimes =
                Settings.Global.getInt(
                    context.contentResolver, "swing_quick_pay_update_times",
                    0
                )
            Settings.Global.putInt(
                context.contentResolver, "swing_quick_pay_update_times",
                updateTimes + 1
            )
            Logger.logInfo(TAG, "switch: $isSwitchOn update times: ${updateTimes + 1}")
        } catch (securityException: SecurityException) {
            Logger.logError(TAG, "setGlobalSwitch SecurityException")
        }
    }

    /**
     * Stores disclaimer consent; isSupported reads the same key back.
     */
    override fun setEnabled(enable: Boolean) {
        Logger.logInfo(TAG, "setDisclaimerStatus: $enable")
        PreferenceUtil.writeBooleanFlag("quickpay_disclaimer_confirmed_agree", enable)
    }

    override fun isSupported(): Boolean {
        // Defaults to false, so nothing counts as supported until setEnabled(true) has run.
        val enable = PreferenceUtil.readBooleanOrDefault("quickpay_disclaimer_confirmed_agree", false)
        Logger.logInfo(TAG, "getDisclaimerStatus: $enable")
        return enable
    }

    override fun isLoaded(): Boolean {
        val isQuickPayEnable = 0 != Settings.Global.getInt(
            context.contentResolver,
            "swing_quick_pay_outside",
            0
        )
        Logger.logInfo(TAG, "globalSwitch: $isQuickPayEnable")
        return isQuickPayEnable
    }

    /**
     * The stored value is an enum ordinal. The default 0 maps to the first PayMethod constant, and
     * an ordinal past the end throws. Reordering PayMethod changes what stored values mean.
     */
    override fun getSelectedPayType(): PayMethod {
            val insidePaySelect =
                PayMethod.values()[PreferenceUtil.readInt("payment_method_select", 0)]
            Logger.logInfo(TAG, "insidePaySelect: $insidePaySelect")
            return insidePaySelect
        }

    override fun selectPayType(paySelect: PayMethod) {
        Logger.logInfo(TAG, "paySelect: $paySelect")
        PreferenceUtil.writeInt("payment_method_select", paySelect.ordinal)
    }

    override fun addPayType(paySelect: PayMethod) {
        Logger.logInfo(TAG, "paySelect: $paySelect")
        // Stored under the outside key, which getDefaultPayType reads back.
        PreferenceUtil.writeInt("payment_method_select_outside", paySelect.ordinal)
    }

    /**
     * Reads back the ordinal that addPayType stored, with the same default-0 and ordering rules as
     * getSelectedPayType.
     */
    override fun getDefaultPayType(): PayMethod {
            val outsidePaySelect = PayMethod.values()[PreferenceUtil.readInt(
                "payment_method_select_outside",
                0
            )]
            Logger.logInfo(TAG, "outsidePaySelect: $outsidePaySelect")
            return outsidePaySelect
        }
}
