/*
 * Gson model wrapping a provider's icon, holding only its small version.
 */
package shopping.model

import com.google.gson.annotations.SerializedName

data class ProviderIcon(
    @SerializedName("small")
    val small: Small?
)
