/*
 * Wraps one optional image URL read from the "url" key. Equality and hash depend on that URL
 * alone, and a null URL hashes to 0.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SmallSizeImage : Serializable {

    @SerializedName("url")
    private var url: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmallSizeImage) return false

        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        return url?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "SmallSizeImage(url=$url)"
    }
}
