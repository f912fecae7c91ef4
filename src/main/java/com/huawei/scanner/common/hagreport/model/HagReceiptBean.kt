/*
 * Gson model for a receipt report: one endpoint plus a list of receipts, under the keys given by
 * @SerializedName. The fields are private, so values are set only through the constructor and read
 * by Gson reflection.
 */
package com.huawei.scanner.common.hagreport.model

import com.google.gson.annotations.SerializedName

/**
 * 活动流水回执上报实体类
 */
internal data class HagReceiptBean(
    @SerializedName("endpoint")
    private val endpoint: HagEndpoint,
    @SerializedName("receiptList")
    private val receiptList: List<Receipt>,
) {

    /**
     * Each entry becomes one object in the receiptList array. All nine fields are non-null, so
     * every key is written for each receipt.
     */
    data class Receipt(
        @SerializedName("activityId")
        private val activityId: String,
        @SerializedName("receiptType")
        private val receiptType: String,
        @SerializedName("actionType")
        private val actionType: String,
        @SerializedName("linkType")
        private val linkType: String,
        @SerializedName("abilityId")
        private val abilityId: String,
        @SerializedName("promotionTraceId")
        private val promotionTraceId: String,
        @SerializedName("exposureArea")
        private val exposureArea: Int,
        @SerializedName("exposureDuration")
        private val exposureDuration: Long,
        @SerializedName("ts")
        private val ts: Long,
    )
}
