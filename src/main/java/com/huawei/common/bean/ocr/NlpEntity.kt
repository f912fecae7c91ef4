/*
 * Groups Gson-parsed entity lists by kind (location, phone number, URL, email, express number),
 * each nullable and defaulting to null. isEmpty checks every item with NLPItem.isValid, so a list
 * holding only null items or items with blank text counts as absent.
 */
package com.huawei.common.bean.ocr

import com.google.gson.annotations.SerializedName

/**
 * @Description: nlp 数据类型的保存实体
 */
data class NlpEntity(
    @SerializedName("LOCATION")
    val location: List<NLPItem>? = null,
    @SerializedName("PHONE_NUMBER")
    val phoneNumber: List<NLPItem>? = null,
    @SerializedName("URL")
    val urls: List<NLPItem>? = null,
    @SerializedName("EMAIL")
    val emails: List<NLPItem>? = null,
    @SerializedName("EXPRESS_NUMBER")
    val expressNumber: List<NLPItem>? = null
) {
    /**
     * Returns true when no list has a valid item. For example, if location holds one item whose
     * oriText is "" and the other lists are null, the result is true.
     */
    fun isEmpty(): Boolean {
        val hasLocation = !location?.filterNotNull()?.filter { it.isValid() }.isNullOrEmpty()
        val hasPhoneNumber = !phoneNumber?.filterNotNull()?.filter { it.isValid() }.isNullOrEmpty()
        val hasUrls = !urls?.filterNotNull()?.filter { it.isValid() }.isNullOrEmpty()
        val hasEmails = !emails?.filterNotNull()?.filter { it.isValid() }.isNullOrEmpty()
        val hasExpressNumber = !expressNumber?.filterNotNull()?.filter { it.isValid() }.isNullOrEmpty()
        return !(hasLocation || hasPhoneNumber || hasUrls || hasEmails || hasExpressNumber)
    }
}
