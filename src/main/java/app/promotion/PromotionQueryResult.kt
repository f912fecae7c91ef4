/*
 * Gson-mapped result of a promotion query; every field, including the nested commercial info and
 * the receipt flag, is nullable and stays null when missing from JSON.
 */
package app.promotion

import com.google.gson.annotations.SerializedName

data class PromotionQueryResult(
    @field:SerializedName(value = "commercialInfo")
    val commercialInfo: CommercialInfo?,
    /**
     * 是否需要收据（true:需要收据）
     */
    @field:SerializedName(value = "needReceipt")
    val needReceipt: Boolean?,
    /**
     * 请求来源
     */
    @field:SerializedName(value = "source")
    val source: String?
)
