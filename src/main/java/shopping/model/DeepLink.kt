/*
 * Gson model pairing an app's name and package with a link URL.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class DeepLink(
    @SerializedName("appName")
    val appName: String?,
    @SerializedName("appPackage")
    val appPackage: String?,
    @SerializedName("url")
    val url: String?
)
