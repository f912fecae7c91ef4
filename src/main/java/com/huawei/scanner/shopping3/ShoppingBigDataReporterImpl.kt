/*
 * Sends shopping-sheet analytics events through BasicReporter. Each JSON payload is built from the
 * display data's provider record types, the sheet state and values BasicReporter already holds.
 * Devices where DeviceConfig.isOptbPreset() is true get payloads with extra clothes,
 * recommendation and source fields, while others get a shorter set through reportCommonWithJson.
 * The item-list report keeps lastShowTime as shared state: its first call only records a
 * timestamp, and each later call reports the time since the previous one. The result-appear report
 * measures its time from ShoppingBigDataReporterHelper.startShoppingTime instead.
 */
package com.huawei.scanner.shopping3

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.reporter.SheetBigDataReporter
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBigDataReporter
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingBigDataReporterHelper
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.keyguard.engine.KeyguardEngine
import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class ShoppingBigDataReporterImpl : ShoppingBigDataReporter, KoinComponent {
    /**
     * These Koin dependencies are injected lazily and resolved on first use through the getters
     * below.
     */
    private val sheetReporterLazy = inject<SheetBigDataReporter>()
    private val reporterHelperLazy = inject<ShoppingBigDataReporterHelper>()
    private val opsReportLazy = inject<HiAnalyticsReporterManager>()

    /**
     * Zero means no item list has been shown yet. Otherwise it holds the wall-clock millis of the
     * last item-list report or of the first show.
     */
    private var lastShowTime: Long = 0

    private fun getSheetReporter() = sheetReporterLazy.value

    private fun getReporterHelper() = reporterHelperLazy.value

    private fun updateLastShowTime() {
        lastShowTime = System.currentTimeMillis()
    }

    override fun reportShoppingViewItemList(channel: String, shoppingData: ShoppingDisplayData,
            sourceType: String) {
        // 首次加载数据 时间间隔无效且记录的时间有误
        if (lastShowTime == 0L) {
            updateLastShowTime()
            Logger.logInfo(TAG, "first show shopping view item list")
            return
        }
        // A non-empty channel names the provider directly. An empty one falls back to the store
        // id, and a null store id becomes an empty string.
        val bigDataChannel = if (!TextUtils.isEmpty(channel)) {
            shoppingData.getProviderRecordType(channel.orEmpty())
        } else {
            shoppingData.getProviderRecordType(shoppingData.storeId.orEmpty())
        }
        // Sheet state 3 is full screen and is reported as 1, and any other state is reported as 0.
        val fullScreenInt = if (getSheetReporter().getSheetStateForReporter() == SHEET_STATE_FULL_SCREEN) 1 else 0
        // Example: a previous call at 10,000 ms and this one at 12,500 ms give a duration of 2,500
        // ms.
        val duration = System.currentTimeMillis() - lastShowTime
        val countClothes = BasicReporter.getStringValue("clothes")
        val isClothes = BasicReporter.getStringValue("result")
        // Both branches send the same event id, and only the payload fields and the reporting
        // method differ.
        if (DeviceConfig.isOptbPreset()) {
            BasicReporter.reportEventWithJson(
                    BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.SHOPPING_ITEM_LIST.code, JSONObject().apply {
                put("place", bigDataChannel)
                put("fullscreen", fullScreenInt)
                put("duration", duration.toInt())
                put("type", BasicReporter.captureScene)
                // Joins two stored values with a slash, for example stored values 2 and 5 give
                // "2/5".
                put("num", "${BasicReporter.getStringValue("multiclothes_num")}/${BasicReporter.getStringValue("marker_num")}")
                put("clothes", countClothes)
                put("result", isClothes)
                put("recom", BasicReporter.getStringValue("recom"))
                put("source", sourceType)
            })
        } else {
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.SHOPPING_ITEM_LIST.code,
                    JSONObject()
                            .put("fullscreen", fullScreenInt)
                            .put("duration", duration.toInt())
                            .put("type",
                                    BasicReporter.captureScene)
                            .put("place", bigDataChannel))
        }
        // 更新时间
        updateLastShowTime()
    }

    override fun reportChangeShoppingChannel(channel: String, shoppingData: ShoppingDisplayData,
            sourceType: String) {
        // An empty channel means the list was only refreshed, so no channel-change event is
        // sent.
        if (TextUtils.isEmpty(channel)) {
            Logger.logInfo(TAG, "do not change channel, just refresh shopping view item list")
            return
        }
        // Here place comes from the store id and default from the channel, whereas the item-list
        // report puts the channel's type under place whenever a channel is given.
        val placeType = shoppingData.getProviderRecordType(shoppingData.storeId.orEmpty())
        val defaultProviderType = shoppingData.getProviderRecordType(channel.orEmpty())
        // This is the same full-screen test as in the item-list report, but it is reported as a
        // string label.
        val statusType = if (getSheetReporter().getSheetStateForReporter() == SHEET_STATE_FULL_SCREEN) "full_screen" else "half_screen"
        val countClothes = BasicReporter.getStringValue("clothes")
        val isClothes = BasicReporter.getStringValue("result")
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                ScanConfig.ReportEventId.SHOPPING_RESULT_SELECTED.code, JSONObject().apply {
            // Both provider types are stored as strings here, while the other reports put them in
            // unconverted.
            put("place", placeType.toString())
            put("default", defaultProviderType.toString())
            put("type", BasicReporter.captureScene)
            put("status", statusType)
            put("num",
                    "${BasicReporter.getStringValue(
                            "multiclothes_num")}/${BasicReporter.getStringValue(
                            "marker_num")}")
            put("clothes", countClothes)
            put("result", isClothes)
            put("recom", BasicReporter.getStringValue("recom"))
            put("source", sourceType)
        })
    }

    override fun reportShoppingResultAppear(shoppingData: ShoppingDisplayData, sourceType: String,
        windowModel: String) {
        // Loading time is measured from the start time held in ShoppingBigDataReporterHelper, not
        // from lastShowTime, so this report does not depend on the order of item-list calls.
        val shoppingStartTime = ShoppingBigDataReporterHelper.startShoppingTime
        val duration = System.currentTimeMillis() - shoppingStartTime
        val type = BasicReporter.captureSceneCode
        // unlock is "yes" when the keyguard is not locked and "no" when it is, and KeyguardEngine
        // is fetched from Koin on each call.
        val isLockScreen = if (get<KeyguardEngine>().isLocked()) "no" else "yes"
        val recommend = BasicReporter.getStringValue("recom")
        val countClothes = BasicReporter.getStringValue("clothes")
        val isClothes = BasicReporter.getStringValue("result")
        val defaultProviderType = shoppingData.getProviderRecordType(shoppingData.storeId.orEmpty())
        // The helper turns the provider list into the multi value used by every event this method
        // may send.
        val multiStore = getReporterHelper().getReportProviderInfo(shoppingData.providerInfoList)
        if (DeviceConfig.isOptbPreset()) {
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.HIAI_SHOPPING_RESULT_APPEAR.code, JSONObject().apply {
                put("loadingtime", duration)
                put("mode", type)
                put("place", defaultProviderType)
                put("multi", multiStore)
                put("clothes", countClothes)
                put("result", isClothes)
                put("unlock", isLockScreen)
                put("recom", recommend)
                put("source", sourceType)
                put("model", windowModel)
            })
        } else {
            BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.HIAI_SHOPPING_RESULT_APPEAR.code, JSONObject().apply {
                put("loadingtime", duration)
                put("mode", type)
                put("place", defaultProviderType)
                put("multi", multiStore)
            })
        }
        // Pad mode sends a second event in addition to the one above, tagged with trigger
        // "hivision".
        if (BaseAppUtil.isPadMode()) {
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.HIVOICE_MODE_SHOPPING.code, JSONObject().apply {
                put("loadingtime", duration)
                put("place", defaultProviderType)
                put("multi", multiStore)
                put("clothes", countClothes)
                put("result", isClothes)
                put("trigger", "hivision")
            })
        }
    }

    override fun reportSliceOfferingList(shoppingData: ShoppingDisplayData, sourceType: String, direction: String) {
    }

    companion object {
        private const val TAG = "ShoppingBigDataReporterImpl"

        // Sheet state reported while the shopping sheet is shown full screen
        private const val SHEET_STATE_FULL_SCREEN = 3
    }
}
