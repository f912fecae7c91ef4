/*
 * Gson-parsed image in three sizes; only the large variant can be read from outside the class.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Image2(
    @SerializedName("large")
    val largeSizeImage: LargeSizeImage? = null,
    @SerializedName("medium")
    private var mediumSizeImage: MediumSizeImage? = null,
    @SerializedName("small")
    private var smallSizeImage: SmallSizeImage? = null
) : Serializable{
    /**
     * Uses the prefix Image, not Image2.
     */
    override fun toString(): String {
        return "Image(largeSizeImage=$largeSizeImage, mediumSizeImage=$mediumSizeImage, smallSizeImage=$smallSizeImage)"
    }
}
