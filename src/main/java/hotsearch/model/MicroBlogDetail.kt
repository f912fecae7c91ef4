/*
 * Top-level Gson payload bundling full search results, hot topics and promotion results. Each list
 * is nullable and may be absent.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class MicroBlogDetail(
    @SerializedName("fullSearchResults")
    val fullSearchResults: List<FullSearchResult>? = null,
    @SerializedName("hotTopics")
    val hotTopics: List<HotTopics>? = null,
    @SerializedName("promotionQueryResults")
    val promotionQueryResults: List<MicroBlogPromotionInfo>? = null
) : Serializable {
    /**
     * Prints hotTopics under the label hotTopicSearchResult.
     */
    override fun toString(): String {
        return "MicroBlogDetail(fullSearchResults=$fullSearchResults, hotTopicSearchResult=$hotTopics, promotionQueryResults=$promotionQueryResults)"
    }
}
