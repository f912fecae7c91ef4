/*
 * Gson model for a SynoVo entry: content provider and text as non-null strings with constructor
 * defaults.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class Synovo(
    @SerializedName("contentProvider")
    val contentProvider: String = "",
    @SerializedName("synovoText")
    val synovoText: String = ""
)
