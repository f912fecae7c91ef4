/*
 * Contract that turns a cloud JSON object into a list of native card data objects.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean

import com.google.gson.JsonObject

/**
 * 将云端数据转换为对应的端卡片数据
 */
interface NativeCardDataConverter {

    fun convertCloudDataToNativeData(cloudData: JsonObject): List<BaseNativeCardData>
}
