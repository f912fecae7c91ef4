/*
 * Sends quick pay analytics events. Each public method builds a small payload and passes it to
 * AnalyticsHelper.report, together with the application context and a privacy event id. Payloads
 * take three shapes: brace strings built with String.format under Locale.ROOT, JSONObject strings
 * for shop-related events, and a Gson-serialized data class for the entrance event. Shop-related
 * methods fetch a ShopInfoProvider from Koin on each call. Private extensions turn booleans and
 * pay methods into the short codes the payloads carry.
 */
package com.huawei.scanner.quickpay.util

import com.google.gson.Gson
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.scanner.basicmodule.util.constants.StatisticsEvents.PrivacyEventId
import com.huawei.scanner.basicmodule.util.report.AnalyticsHelper
import com.huawei.scanner.quickpay.model.state.QuickPayState
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.util.Locale

class QuickPayReportData : KoinComponent {
    // 上报快捷支付开通情况
    fun reportOpen(initStates: QuickPayState?) {
        // Two reports go out in order: first the bare open event, then the status event with its
        // payload.
        AnalyticsHelper.report(
            AppContext.get(),
            PrivacyEventId.QUICK_PAY_OPEN.id
        )
        // A null state still reports. toFlag gives 0 and payMethodCode gives "0", so the payload
        // is {open:0,default:0}.
        AnalyticsHelper.report(
            AppContext.get(),
            PrivacyEventId.QUICK_PAY_OPEN_STATUS.id,
            String.format(
                Locale.ROOT, "{open:%d,default:%s}",
                initStates?.isOpen().toFlag(), initStates?.defaultPayMethod().payMethodCode()
            )
        )
    }

    // 上报快捷支付引导弹框交互
    fun reportDialog(state: Int, page: Int, confirm: Int) {
        AnalyticsHelper.report(
            AppContext.get(),
            PrivacyEventId.QUICK_PAY_DIALOG.id,
            String.format(Locale.ROOT, "{state:%d,page:%d,confirm:%d}", state, page, confirm)
        )
    }

    // 上报快捷支付开关状态
    fun reportSwitch(confirm: Boolean) {
        // The boolean is sent as 1 or 0 so it matches the numeric flags used in the other
        // payloads.
        AnalyticsHelper.report(
            AppContext.get(),
            PrivacyEventId.QUICK_PAY_SWITCH.id,
            String.format(Locale.ROOT, "{switch:%d}", if (confirm) 1 else 0)
        )
    }

    // 上报极速支付结果
    fun reportPayment(payMethod: PayMethod) {
        AnalyticsHelper.report(
            AppContext.get(),
            PrivacyEventId.QUICK_PAY_PAYMENT.id,
            String.format(Locale.ROOT, "{result:%s}", payMethod.payMethodCode())
        )
    }

    // 上报取消弹框事件
    fun reportCancelBox() {
        AnalyticsHelper.report(
            AppContext.get(),
            PrivacyEventId.QUICK_PAY_CANCEL_BOX.id
        )
    }

    // 上报极速支付免责声明
    fun reportDisclaimer(confirm: Int) {
        AnalyticsHelper.report(
            AppContext.get(),
            PrivacyEventId.QUICK_PAY_DISCLAIMER.id,
            String.format(Locale.ROOT, "{confirm:%d}", confirm)
        )
    }

    // 上报设置默认支付方法
    fun reportDefaultPayment(payList: Map<String, Boolean>, payMethod: PayMethod, source: Int) {
        // payListToString packs every known method's state into one string. For example,
        // {HUAWEI_PAY=true, ALI_PAY=false} with HUAWEI_PAY chosen gives {multi:H0A-1,src:…}.
        AnalyticsHelper.report(
            AppContext.get(),
            PrivacyEventId.QUICK_PAY_DEFAULT_PAYMENT.id,
            String.format(Locale.ROOT, "{multi:%s,src:%d}", payList.payListToString(payMethod), source)
        )
    }

    // 上报负面事件
    fun reportNegative() {
        // The provider is looked up from Koin on each call rather than held in a field. The shop
        // is written with toString, so a null shop appears as the text "null".
        val shopInfo: ShopInfoProvider = get()
        AnalyticsHelper.report(
            AppContext.get(),
            PrivacyEventId.QUICK_PAY_NEGATIVE.id,
            JSONObject()
                .put(SHOP, shopInfo.getShop().toString())
                .toString()
        )
    }

    // 上报持续负面事件
    fun reportContinuousNegative(time: Long) {
        // The time is stored as a string, not as a JSON number.
        val shopInfo: ShopInfoProvider = get()
        AnalyticsHelper.report(
            AppContext.get(),
            PrivacyEventId.QUICK_PAY_CONTINUOUS_NEGATIVE.id,
            JSONObject()
                .put(SHOP, shopInfo.getShop().toString())
                .put(TIME, time.toString())
                .toString()
        )
    }

    // 上报单次拦截事件
    fun reportSingleIntercept() {
        // Single and continuous intercepts share the INTERCEPT_START event id. Only the type field
        // tells them apart.
        val shopInfo: ShopInfoProvider = get()
        AnalyticsHelper.report(
            AppContext.get(),
            PrivacyEventId.QUICK_PAY_INTERCEPT_START.id,
            JSONObject()
                .put(SHOP, shopInfo.getShop().toString())
                .put(TYPE, SINGLE)
                .toString()
        )
    }

    // 上报持续拦截事件
    fun reportContinuousIntercept() {
        val shopInfo: ShopInfoProvider = get()
        AnalyticsHelper.report(
            AppContext.get(),
            PrivacyEventId.QUICK_PAY_INTERCEPT_START.id,
            JSONObject()
                .put(SHOP, shopInfo.getShop().toString())
                .put(TYPE, CONTINUOUS)
                .toString()
        )
    }

    // 上报摇一摇入口使用情况
    fun reportHivisionEntrance() {
        val shopInfo: ShopInfoProvider = get()
        // Gson writes the private data class with its property names as keys, giving
        // {"entrance":"swing","shop":…}.
        val message = Gson().toJson(
            SwingEntranceMessage(
                entrance = SWING_ENTRANCE,
                shop = shopInfo.getShop().toString()
            )
        )
        AnalyticsHelper.report(
            AppContext.get(),
            PrivacyEventId.HIVISION_ENTRANCE.id,
            message
        )
    }

    /**
     * Entries are appended in the map's iteration order. Keys that are not one of the four named
     * methods add nothing, so an empty map yields "".
     */
    private fun Map<String, Boolean>.payListToString(payMethod: PayMethod): String {
        var result = ""
        for ((key, value) in this) {
            result += when {
                // Each entry adds a letter plus a state code from payItem.
                key == PayMethod.HUAWEI_PAY.name -> "H" + payItem(payMethod, key, value)
                key == PayMethod.ALI_PAY.name -> "A" + payItem(payMethod, key, value)
                key == PayMethod.WEIXIN_PAY.name -> "W" + payItem(payMethod, key, value)
                key == PayMethod.UNION_PAY.name -> "U" + payItem(payMethod, key, value)
                else -> ""
            }
        }
        return result
    }

    /**
     * The method passed in is marked "0" regardless of its open flag. The others are marked "1" if
     * open and "-1" if not.
     */
    private fun payItem(payMethod: PayMethod, tag: String, isOpen: Boolean) =
        if (payMethod.name == tag) "0" else isOpen.flagToString()

    /**
     * A null value counts as 0, the same as false.
     */
    private fun Boolean?.toFlag(): Int {
        if (this == null) {
            return 0
        }
        return if (this) 1 else 0
    }

    /**
     * null and any PayMethod other than the four listed map to "0". That is the same code payItem
     * uses for the selected method.
     */
    private fun PayMethod?.payMethodCode(): String {
        return when (this) {
            PayMethod.HUAWEI_PAY -> "H"
            PayMethod.ALI_PAY -> "A"
            PayMethod.WEIXIN_PAY -> "W"
            PayMethod.UNION_PAY -> "U"
            else -> "0"
        }
    }

    /**
     * Uses "-1" rather than "0" for false, because "0" already marks the chosen method in
     * payListToString.
     */
    private fun Boolean.flagToString(): String {
        return if (this) "1" else "-1"
    }

    private data class SwingEntranceMessage(val entrance: String, val shop: String)

    /**
     * Keys and fixed values for the JSON and Gson payloads; the String.format payloads spell out
     * their keys inline.
     */
    companion object {
        private const val SHOP = "shop"
        private const val TIME = "time"
        private const val TYPE = "type"
        private const val SINGLE = "single"
        private const val CONTINUOUS = "continuous"
        private const val SWING_ENTRANCE = "swing"
    }
}
