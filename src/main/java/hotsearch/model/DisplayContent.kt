/*
 * Serializable slot name and value pair parsed by Gson, listed in FullSearchResult.slotsFillings.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DisplayContent(
    @SerializedName("slotName")
    private var slotName: String? = null,
    @SerializedName("slotValue")
    val slotValue: String? = null
) : Serializable {
    /**
     * Prints slotName under the label contentType.
     */
    override fun toString(): String {
        return "DisplayContent(contentType=$slotName, slotValue=$slotValue)"
    }
}
