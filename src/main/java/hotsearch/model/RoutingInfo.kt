/*
 * Describes where an item leads: an optional deep link, quick app and web URL. isRouteEmpty tells
 * callers whether any of the three targets has a URL, and value equality covers all three fields.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class RoutingInfo : Serializable {

    @SerializedName("deepLink")
    var deepLink: DirectUrl? = null
        private set

    @SerializedName("quickApp")
    private var quickApp: ShortUrl? = null

    @SerializedName("webURL")
    var webUrl: String? = null
        private set

    /**
     * 无有效路由
     */
    fun isRouteEmpty(): Boolean {
        // True only when all three URLs are null or empty, so a non-empty webUrl alone makes the
        // route non-empty.
        return deepLink?.url.isNullOrEmpty() && quickApp?.url.isNullOrEmpty() && webUrl.isNullOrEmpty()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoutingInfo) return false

        if (deepLink != other.deepLink) return false
        if (quickApp != other.quickApp) return false
        if (webUrl != other.webUrl) return false

        return true
    }

    override fun hashCode(): Int {
        var result = deepLink?.hashCode() ?: 0
        result = 31 * result + (quickApp?.hashCode() ?: 0)
        result = 31 * result + (webUrl?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RoutingInfo(deepLink=$deepLink, quickApp=$quickApp, webUrl=$webUrl)"
    }
}
