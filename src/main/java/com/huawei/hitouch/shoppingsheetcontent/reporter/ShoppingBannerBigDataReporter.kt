/*
 * Reports shopping banner exposures and clicks as operation event "4017" through the injected
 * HiAnalyticsReporterManager. Each event is an ordered string map built from the banner data and
 * holds a place code from the banner's channel. It also holds a link type chosen by whether an
 * available app and a deep link exist, and the resolved package. Separately, reportPpsAdContent
 * sends an ad-content event 4020 as JSON through BasicReporter.
 */
package com.huawei.hitouch.shoppingsheetcontent.reporter

import android.content.Context
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.shopcommonmodule.bean.ShopBannerItemData
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.LinkedHashMap

class ShoppingBannerBigDataReporter : KoinComponent {
    /**
     * Resolved lazily by Koin and used only by report.
     */
    private val hiAnalyticsReporterManager: HiAnalyticsReporterManager by inject()

    /**
     * Returns app ("1") only when the package is non-empty, is installed per PackageManagerUtil
     * and a deep link is present. Otherwise it returns H5 ("3") for an empty quick-app link, else
     * quick app ("2"). For example, an installed package with an empty deep link falls through to
     * H5 when quickAppLink is empty.
     */
    private fun getLinkType(context: Context, packageName: String?, deepLink: String?, quickAppLink: String?): String {
        if (!TextUtils.isEmpty(packageName) && PackageManagerUtil.isAppAvailable(context, packageName) && !TextUtils.isEmpty(deepLink)) {
            return LINK_TYPE_APP
        }
        if (TextUtils.isEmpty(quickAppLink)) {
            return LINK_TYPE_H5
        }
        return LINK_TYPE_QUICK_APP
    }

    /**
     * Unmatched or null channel content maps to "-1". The four known channels map to "1" through
     * "4".
     */
    private fun getPlace(content: String?): String {
        return when (content) {
            VALUE_KEY_CHANNEL_JIDONG -> VALUE_KEY_PLACE_JIDONG
            VALUE_KEY_CHANNEL_TAOBAO -> VALUE_KEY_PLACE_TAOBAO
            VALUE_KEY_CHANNEL_HUAWEI -> VALUE_KEY_PLACE_HUAWEI
            VALUE_KEY_CHANNEL_OVERSEA_SHOPPING -> VALUE_KEY_PLACE_OVERSEA_SHOPPING
            else -> VALUE_KEY_PLACE_DEFAULT
        }
    }

    /**
     * Nothing is sent unless DeviceConfig.isOptbPreset() and Switches.alwaysTrue() both return
     * true and neither argument is null.
     */
    private fun report(context: Context?, shopBannerItemData: ShopBannerItemData?, actionType: String) {
        if (!DeviceConfig.isOptbPreset() || !Switches.alwaysTrue() || context == null || shopBannerItemData == null) {
            return
        }
        val linkedHashMap = LinkedHashMap<String, String>()
        linkedHashMap.put(VALUE_KEY_ACTIVITY_ID, shopBannerItemData.activityId)
        linkedHashMap.put(VALUE_KEY_ACTION_ID, shopBannerItemData.actionId)
        linkedHashMap.put("abilityId", shopBannerItemData.abilityId)
        linkedHashMap.put("actionType", actionType)
        linkedHashMap.put(VALUE_KEY_PLACE, getPlace(shopBannerItemData.content))
        // The resolved package, not the banner's raw packageName, is used both for the link-type
        // check and for the package field.
        val findAvailablePackage = PackageManagerUtil.findAvailablePackage(context, shopBannerItemData.packageName)
        Logger.logDebug(TAG, "report packageName:$findAvailablePackage")
        Logger.logDebug(TAG, "report bannerName:" + shopBannerItemData.bannerName)
        // An empty quick-app link is passed, so the link type here is only app ("1") or H5 ("3").
        linkedHashMap.put(VALUE_KEY_LINK_TYPE, getLinkType(context, findAvailablePackage, shopBannerItemData.deepLink, ""))
        linkedHashMap.put("contentId", shopBannerItemData.contentId)
        linkedHashMap.put("name", shopBannerItemData.bannerName)
        linkedHashMap.put(VALUE_KEY_PACKAGE, findAvailablePackage)
        // The map keeps insertion order because it is a LinkedHashMap.
        hiAnalyticsReporterManager.reportOperationEventMsg(SHOPPING_BANNER_ID, linkedHashMap)
    }

    fun reportClickBanner(context: Context?, shopBannerItemData: ShopBannerItemData?) {
        report(context, shopBannerItemData, ACTION_TYPE_CLICK)
    }

    /**
     * Unlike the banner events, this one has no preset or switch guard and is always sent. The
     * time value goes in as a string.
     */
    fun reportPpsAdContent(traceId: String, contentId: String, commercialType: String, packageName: String, time: Long) {
        val appContext = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        jsonObject.put("trace_Id", traceId)
        jsonObject.put("contentId", contentId)
        jsonObject.put("commercialType", commercialType)
        jsonObject.put("packageName", packageName)
        jsonObject.put("time", time.toString())
        BasicReporter.reportEventWithJson(appContext, BIG_DATA_ID_AD_CONTENT, jsonObject)
    }

    fun reportShowBanner(context: Context?, shopBannerItemData: ShopBannerItemData?) {
        // Uses the same literal as ACTION_TYPE_EXPOSURE.
        report(context, shopBannerItemData, "exposure")
    }

    companion object {
        private const val ACTION_TYPE_CLICK = "click"
        private const val ACTION_TYPE_EXPOSURE = "exposure"
        private const val BIG_DATA_ID_AD_CONTENT = 4020
        private const val LINK_TYPE_APP = "1"
        private const val LINK_TYPE_H5 = "3"
        private const val LINK_TYPE_QUICK_APP = "2"
        /**
         * Unlike the other event ids in these reporters, this id is a String because it is passed
         * to reportOperationEventMsg.
         */
        private const val SHOPPING_BANNER_ID = "4017"
        private const val TAG = "ShoppingBannerBigDataReporter"
        private const val VALUE_KEY_ABILITY_ID = "abilityId"
        private const val VALUE_KEY_ACTION_ID = "actionId"
        private const val VALUE_KEY_ACTION_TYPE = "actionType"
        private const val VALUE_KEY_ACTIVITY_ID = "activityId"
        private const val VALUE_KEY_CHANNEL_HUAWEI = "华为商城"
        private const val VALUE_KEY_CHANNEL_JIDONG = "京东"
        private const val VALUE_KEY_CHANNEL_OVERSEA_SHOPPING = "海外电商"
        private const val VALUE_KEY_CHANNEL_TAOBAO = "淘宝"
        private const val VALUE_KEY_CONTENT_ID = "contentId"
        private const val VALUE_KEY_LINK_TYPE = "linkType"
        private const val VALUE_KEY_NAME = "name"
        private const val VALUE_KEY_OPERATION_ID = "operationId"
        private const val VALUE_KEY_PACKAGE = "package"
        private const val VALUE_KEY_PLACE = "place"
        private const val VALUE_KEY_PLACE_DEFAULT = "-1"
        private const val VALUE_KEY_PLACE_HUAWEI = "1"
        private const val VALUE_KEY_PLACE_JIDONG = "3"
        private const val VALUE_KEY_PLACE_OVERSEA_SHOPPING = "2"
        private const val VALUE_KEY_PLACE_TAOBAO = "4"
    }
}
