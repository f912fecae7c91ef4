/*
 * Converter that ignores the cloud JSON and always yields an empty card list.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean

import com.google.gson.JsonObject

class EmptyCardDataConverter : NativeCardDataConverter {

    override fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData> =
        listOf()
}
