/*
 * Turns a cloud JSON object into at most one native card. The JSON is parsed into
 * DouYinCardCloudData with a Koin-injected Gson, then copied field by field into
 * DouYinNativeCardData. A parse result of null, or a record with an address, leaves the native
 * data blank, so isValid fails and an empty list is returned.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.douyin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.convertJsonToDouYinCardData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class DouYinCardDataConverter : NativeCardDataConverter, KoinComponent {

    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> {
        // The delegate resolves Gson from Koin lazily, when it is first read on the next line.
        val gson: Gson by inject()
        val bean = gson.convertJsonToDouYinCardData(cloudData)
        // A failed parse falls back to blank data, which never passes isValid.
        val nativeData = if (bean == null) {
            DouYinNativeCardData()
        } else {
            convertToNativeData(bean)
        }
        return if (nativeData.isValid()) listOf(nativeData) else emptyList()
    }

    internal fun convertToNativeData(cloudData: DouYinCardCloudData): DouYinNativeCardData {
        Logger.logDebug(TAG, "convertToNativeData enter")
        return DouYinNativeCardData().apply {
            // Data carrying an address is not shown as a card; return it empty
            if (cloudData.address != null) {
                Logger.logInfo(TAG, "convertCloudData cloudData contains address")
                // The blank object has an empty owner and title, so convertCloudDataToNativeData
                // returns an empty list.
                return this
            }
            id = cloudData.id ?: ""
            originCode = cloudData.originCode ?: ""
            // For example, "alice" becomes "@alice", while null or "  " becomes "", which makes
            // isValid false.
            owner = cloudData.owner.takeIf { !it.isNullOrBlank() }?.let { "@${it}" } ?: ""
            image = cloudData.image ?: ""
            size = cloudData.size ?: ""
            description = cloudData.description ?: ""
            updateTime = cloudData.updateTime ?: ""
            title = cloudData.title ?: ""
            subTitle = cloudData.subTitle ?: ""
            contentType = cloudData.contentType ?: ""
            deepLinkUrl = cloudData.deepLinkUrl ?: ""
            webURL = cloudData.webURL ?: ""
            appPackage = cloudData.appPackage ?: ""
            cpName = cloudData.cpName ?: ""
            logoUrl = cloudData.logoUrl ?: ""
            Logger.logDebug(TAG, "convertToNativeData nativeData: ${isValid()}")
        }
    }

    companion object {
        private const val TAG = "DouYinCardDataConverter"
    }
}
