/*
 * Turns a cloud JSON object for an express (parcel) card into native card data. The entry point
 * parses the JSON with an injected Gson and passes the result to convertToNativeData, which builds
 * the native bean. The nested response goes through convertResponseInfo, which uses
 * convertDetailInfo for each detail and convertExtrasInfo, which in turn uses convertFaLinkInfo.
 * At every step, missing values become empty strings, -1, false or empty arrays.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.express

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.convertJsonToExpressCardData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 物流卡片数据转换类
 */
class ExpressCardDataConverter : NativeCardDataConverter, KoinComponent {

    /**
     * Returns zero or one item. If parsing yields null, a default-constructed
     * ExpressNativeCardData takes its place. Either way the item is kept only if isValid passes,
     * so callers get an empty list rather than null.
     */
    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> {
        // The Gson instance is resolved lazily through Koin, on first use within this call.
        val gson by inject<Gson>()
        return listOf(gson.convertJsonToExpressCardData(cloudData)?.let {
            convertToNativeData(it)
        } ?: ExpressNativeCardData()).filter { it.isValid() }
    }

    internal fun convertToNativeData(cloudData: ExpressCardCloudData): ExpressNativeCardData {
        Logger.logDebug(TAG, "convertToNativeData enter")
        return ExpressNativeCardData().apply {
            company = cloudData.company.orEmpty()
            number = cloudData.number.orEmpty()
            expressCode = cloudData.expressCode.orEmpty()
            response = convertResponseInfo(cloudData.response)
            appName = cloudData.appName.orEmpty()
            // String.toBoolean is true only for "true", ignoring case, so "1" or a missing flag
            // gives false.
            collectFlag = cloudData.collectFlag?.toBoolean() ?: false
            appPackage = cloudData.appPackage.orEmpty()
        }.apply {
            // Only logs validity; the bean is returned even when invalid, and
            // convertCloudDataToNativeData does the filtering.
            Logger.logInfo(TAG, "convertCloudData nativeData isValid? ${isValid()}")
        }
    }

    /**
     * Status and state arrive as strings, so a missing or non-numeric value such as "abc" becomes
     * -1. Every detail entry, null ones included, becomes a DetailInfo, and only entries passing
     * isValid are kept.
     */
    internal fun convertResponseInfo(response: ExpressCardCloudData.ResponseInfo?): ExpressNativeCardData.ResponseInfo {
        return ExpressNativeCardData.ResponseInfo(
            details = response?.details?.mapNotNull {
                convertDetailInfo(it)
            }?.filter {
                it.isValid()
            }?.toTypedArray() ?: emptyArray(),
            status = response?.status?.toIntOrNull() ?: -1,
            msg = response?.msg.orEmpty(),
            state = response?.state?.toIntOrNull() ?: -1,
            source = response?.source.orEmpty(),
            sendTime = response?.sendTime.orEmpty(),
            signTime = response?.signTime.orEmpty(),
            extras = convertExtrasInfo(response?.extras)
        )
    }

    /**
     * Null product links are dropped, and a missing list becomes an empty array. A null faLink
     * array becomes an empty list.
     */
    @Suppress("SpreadOperator")
    internal fun convertExtrasInfo(extras: ExpressCardCloudData.ExtrasInfo?): ExpressNativeCardData.ExtrasInfo {
        return ExpressNativeCardData.ExtrasInfo(
                planTime = extras?.planTime.orEmpty(),
                viewLink = extras?.viewLink.orEmpty(),
                logisticsLink = extras?.logisticsLink.orEmpty(),
                productLinks = extras?.productLinks?.filterNotNull()?.toTypedArray() ?: emptyArray(),
                openLink = extras?.openLink.orEmpty(),
                scheduleDeliveryLink = extras?.scheduleDeliveryLink.orEmpty(),
                expressManMobile = extras?.expressManMobile.orEmpty(),
                pkgName = extras?.pkgName.orEmpty(),
                appBrandLink = extras?.appBrandLink.orEmpty(),
                faLink = convertFaLinkInfo(extras?.faLink).orEmpty()
        )
    }

    /**
     * Returns null for a null array. A null element becomes a FaLinkInfo with all four fields
     * empty, and faParams is carried as its toString text.
     */
    internal fun convertFaLinkInfo(faLinks: Array<out ExpressCardCloudData.FaLinkInfo?>?): List<ExpressNativeCardData.FaLinkInfo>? {
        return faLinks?.map {
            ExpressNativeCardData.FaLinkInfo(it?.packageName.orEmpty(), it?.serviceName.orEmpty(), it?.moduleName.orEmpty(), it?.faParams?.toString().orEmpty())
        }
    }

    /**
     * Never returns null: a missing detail or field yields empty strings.
     */
    internal fun convertDetailInfo(detail: ExpressCardCloudData.DetailInfo?): ExpressNativeCardData.DetailInfo {
        return ExpressNativeCardData.DetailInfo(time = detail?.time.orEmpty(),
                context = detail?.context.orEmpty(),
                state = detail?.state.orEmpty())
    }

    companion object {
        private const val TAG = "ExpressCardDataConverter"
    }
}
