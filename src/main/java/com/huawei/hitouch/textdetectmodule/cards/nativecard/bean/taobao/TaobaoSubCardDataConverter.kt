/*
 * Turns one cloud JSON object into a one-element list holding a Taobao sub-card. The
 * convertJsonToSubTaobaoCardData extension on an injected Gson does the parsing. When parsing
 * yields null, a blank TaobaoSubCardData is returned instead, which fails isValid and is later
 * dropped by TaobaoNativeCardData.addSubTaobaoCardData. Otherwise convertToNativeData copies each
 * field into a fresh instance.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.taobao

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.convertJsonToSubTaobaoCardData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TaobaoSubCardDataConverter : NativeCardDataConverter, KoinComponent {
    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> {
        // The Koin delegate resolves Gson lazily on first access, which is the next line, so a
        // missing Koin definition fails there.
        val gson: Gson by inject()
        val data = gson.convertJsonToSubTaobaoCardData(cloudData)
        // The result never has zero elements, so callers cannot tell a parse failure from the list
        // size.
        return if (data == null) listOf(TaobaoSubCardData()) else listOf(convertToNativeData(data))
    }

    /**
     * All nineteen fields are copied one by one, so any field added to TaobaoSubCardData must be
     * added here too or it is lost.
     */
    internal fun convertToNativeData(cloudData: TaobaoSubCardData) : TaobaoSubCardData {
        Logger.logDebug(TAG, "convertCloudData cloudData: $cloudData")
        val nativeData = TaobaoSubCardData()
        nativeData.id = cloudData.id
        nativeData.appPackage = cloudData.appPackage
        nativeData.deepLinkUrl = cloudData.deepLinkUrl
        nativeData.image = cloudData.image
        nativeData.priceUnit = cloudData.priceUnit
        nativeData.types = cloudData.types
        nativeData.subTitle = cloudData.subTitle
        nativeData.soldNum = cloudData.soldNum
        nativeData.originPrice = cloudData.originPrice
        nativeData.logoUrl = cloudData.logoUrl
        nativeData.webUrl = cloudData.webUrl
        nativeData.originCode = cloudData.originCode
        nativeData.owner = cloudData.owner
        nativeData.size = cloudData.size
        nativeData.description = cloudData.description
        nativeData.updateTime = cloudData.updateTime
        nativeData.title = cloudData.title
        nativeData.contentType = cloudData.contentType
        nativeData.abilityId = cloudData.abilityId
        Logger.logDebug(TAG, "convertCloudData nativeData: $nativeData")
        return nativeData
    }

    companion object {
        private const val TAG = "TaobaoSubCardDataConverter"
    }
}
