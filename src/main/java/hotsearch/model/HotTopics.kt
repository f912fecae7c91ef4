/*
 * Gson-parsed hot topic entry; isValid decides whether it has enough data, and it logs only when
 * the entry passes.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName
import com.huawei.base.log.Logger
import java.io.Serializable

data class HotTopics(
    @SerializedName("commentCount")
    val commentCount: Int? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("detailUrl")
    val detailUrl: DetailUrl? = null,
    @SerializedName("durationSeconds")
    private var durationSeconds: Int? = null,
    @SerializedName("flag")
    private var flag: Int? = null,
    @SerializedName("forwardCount")
    private var forwardCount: Int? = null,
    @SerializedName("hotCount")
    private var hotCount: Int? = null,
    @SerializedName("image")
    val image: List<Image2>? = null,
    @SerializedName("imageCount")
    private var imageCount: Int? = null,
    @SerializedName("likeCount")
    private var likeCount: Int? = null,
    @SerializedName("rank")
    private var rank: Int? = null,
    @SerializedName("readCount")
    val readCount: Int? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("user")
    private var user: User? = null
) : Serializable {

    /**
     * Checks title, content, commentCount, readCount, link and images in that order, and stops at
     * the first failure. For example, a topic with a title, content, link and images but a null
     * readCount returns false.
     */
    fun isValid(): Boolean {
        return when{
            title.isNullOrBlank() ->  false
            content.isNullOrBlank() -> false
            commentCount == null -> false
            readCount == null -> false
            // A null detailUrl makes the safe call yield null, and a DetailUrl without non-blank
            // urls yields false; "!= true" rejects both cases.
            detailUrl?.hasLink() != true -> false
            // Only list emptiness is checked, so an Image2 whose urls are all null still passes.
            image.isNullOrEmpty() -> false
            else -> {
                // Written only on success, so a rejected topic leaves no log entry here.
                Logger.logInfo("HotTopics","data is valid")
                true
            }
        }
    }

    override fun toString(): String {
        return "HotTopics(commentCount=$commentCount, content=$content, detailUrl=$detailUrl, durationSeconds=$durationSeconds, flag=$flag, forwardCount=$forwardCount, hotCount=$hotCount, image=$image, imageCount=$imageCount, likeCount=$likeCount, rank=$rank, readCount=$readCount, title=$title, user=$user)"
    }
}
