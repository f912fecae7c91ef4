/*
 * Holds the link targets of a hot topic or blog entry, parsed by Gson; hasLink is the test that
 * HotTopics and MicroBlogInfo use in their isValid checks.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DetailUrl(
    @SerializedName("deepLink")
    val deepLink: DeepLink2?,
    @SerializedName("quickApp")
    private val quickApp: QuickApp?,
    @SerializedName("webURL")
    val webUrl: String?
) : Serializable {

    private fun hasDeepLinkUrl(): Boolean {
        return !deepLink?.url.isNullOrBlank()
    }

    private fun hasWebUrl(): Boolean {
        return !webUrl.isNullOrBlank()
    }

    /**
     * True when the deep link url or the web url is non-blank; quickApp is not consulted here.
     */
    fun hasLink(): Boolean {
        return hasDeepLinkUrl() || hasWebUrl()
    }

    override fun toString(): String {
        return "DetailUrl(deepLink=$deepLink, quickApp=$quickApp, webUrl=$webUrl)"
    }

    companion object {
        /**
         * All three fields are null, so hasLink on the result returns false.
         */
        fun createEmpty(): DetailUrl {
            return DetailUrl(null, null, null)
        }
    }
}
