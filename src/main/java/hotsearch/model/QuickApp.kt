/*
 * Holds quick-app metadata: a minimum platform version, a minimum version and a URL. These are
 * private nullable strings that the class never assigns beyond their null defaults, and the
 * @SerializedName keys give their JSON names.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class QuickApp : Serializable {

    @SerializedName("minPlatformVersion")
    private var minPlatformVersion: String? = null

    @SerializedName("minVersion")
    private var minVersion: String? = null

    @SerializedName("url")
    private var url: String? = null

    /**
     * Two instances are equal when all three strings match, and null matches only null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QuickApp) return false

        if (minPlatformVersion != other.minPlatformVersion) return false
        if (minVersion != other.minVersion) return false
        if (url != other.url) return false

        return true
    }

    override fun hashCode(): Int {
        // Hashes the same three fields that equals compares, so equal objects get equal hashes.
        var result = minPlatformVersion?.hashCode() ?: 0
        result = 31 * result + (minVersion?.hashCode() ?: 0)
        result = 31 * result + (url?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "QuickApp(minPlatformVersion=$minPlatformVersion, minVersion=$minVersion, url=$url)"
    }
}
