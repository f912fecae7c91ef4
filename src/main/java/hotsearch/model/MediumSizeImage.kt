/*
 * Wraps the medium image url; it is private, so only toString exposes it.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MediumSizeImage(
    @SerializedName("url")
    private var url: String? = null
) : Serializable {
    override fun toString(): String {
        return "MediumSizeImage(url=$url)"
    }
}
