/*
 * Wraps the large image url, which is reached through Image2.largeSizeImage.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LargeSizeImage(
    @SerializedName("url")
    val url: String? = null
) : Serializable {
    override fun toString(): String {
        return "LargeSizeImage(url=$url)"
    }
}
