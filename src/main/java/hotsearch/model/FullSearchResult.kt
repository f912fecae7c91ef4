/*
 * One Gson-parsed search result that groups blog entries, slot fillings and routing info; every
 * field is nullable, so a missing JSON key leaves it null.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FullSearchResult(
    @SerializedName("microblogInfos")
    val microBlogInfos: List<MicroBlogInfo>? = null,
    @SerializedName("slotsFillings")
    val slotsFillings: List<DisplayContent>? = null,
    @SerializedName("moreInfo")
    val moreInfo: RoutingInfo? = null
) : Serializable {
    /**
     * Prints slotsFillings under the label slotFillings.
     */
    override fun toString(): String {
        return "FullSearchResult(microBlogInfos=$microBlogInfos, slotFillings=$slotsFillings, moreInfo=$moreInfo)"
    }
}
