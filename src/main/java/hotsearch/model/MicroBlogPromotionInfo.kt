/*
 * Gson-parsed promotion result with a source, a receipt flag and commercial details; needReceipt
 * stays null rather than false when the key is absent.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName

data class MicroBlogPromotionInfo(
    @SerializedName("source")
    val source: String? = null,
    @SerializedName("needReceipt")
    val needReceipt: Boolean? = null,
    @SerializedName("commercialInfo")
    val commercialInfo: PromotionInfo? = null
) {
    override fun toString(): String {
        return "MicroBlogPromotionInfo(source=$source, needReceipt=$needReceipt, commercialInfo=$commercialInfo)"
    }
}
