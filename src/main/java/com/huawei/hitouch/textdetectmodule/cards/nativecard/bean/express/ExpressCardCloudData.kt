/*
 * Nested data classes with only nullable properties hold one tracked item as a tree. The outer
 * object holds a ResponseInfo, which holds an array of DetailInfo entries and one ExtrasInfo,
 * whose faLink array holds FaLinkInfo entries.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.express

import com.google.gson.JsonObject

/**
 * No property has a default, so every value must be passed in, and readers must null-check each
 * level before going deeper.
 */
data class ExpressCardCloudData(val company: String?,
                                val number: String?,
                                val expressCode:String?,
                                val response: ResponseInfo?,
                                val appName: String?,
                                val collectFlag: String?,
                                val appPackage: String?){
    /**
     * The equals and hashCode generated for this data class compare the details array by
     * reference, not by contents.
     */
    data class ResponseInfo(
            val status: String?,
            val details: Array<DetailInfo>?,
            val msg: String?,
            val state: String?,
            val source: String?,
            val sendTime: String?,
            val signTime: String?,
            val extras: ExtrasInfo?
    )

    data class DetailInfo(
            val time: String?,
            val context: String?,
            val state: String?
    )

    data class ExtrasInfo(
            val planTime: String?,
            val viewLink: String?,
            val logisticsLink: String?,
            val productLinks: Array<String>?,
            val openLink: String?,
            val scheduleDeliveryLink: String?,
            val expressManMobile: String?,
            val pkgName: String?,
            val appBrandLink: String?,
            val faLink: Array<FaLinkInfo>?
    )

    /**
     * faParams stays a raw Gson JsonObject, so its keys are not mapped to typed fields here.
     */
    data class FaLinkInfo(
            val packageName: String?,
            val serviceName: String?,
            val moduleName: String?,
            val faParams : JsonObject?
    )

}
