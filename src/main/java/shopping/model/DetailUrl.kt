/*
 * Product detail target: an app deep link and a web URL, either possibly null.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class DetailUrl(
    @SerializedName("deepLink")
    val deepLink: DeepLink?,
    @SerializedName("webURL")
    val webURL: String?
)
