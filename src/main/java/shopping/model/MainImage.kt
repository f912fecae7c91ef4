/*
 * Gson model wrapping a product's main image, holding only its large version.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class MainImage(
    @SerializedName("large")
    val large: Large?
)
