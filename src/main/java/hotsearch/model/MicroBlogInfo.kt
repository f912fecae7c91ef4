/*
 * Gson-parsed blog entry. Its isValid strips a fixed set of Unicode space characters from content
 * before testing it, then requires a user name and a link.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName
import com.huawei.base.log.Logger
import java.io.Serializable

data class MicroBlogInfo(
    @SerializedName("commentCount")
    var commentCount: Int? = null,
    @SerializedName("content")
    val content: String? = null,
    @SerializedName("contentId")
    private var contentId: String? = null,
    @SerializedName("contentType")
    val contentType: String? = null,
    @SerializedName("detailUrl")
    val detailUrl: DetailUrl? = null,
    @SerializedName("durationSeconds")
    private var durationSeconds: Int? = null,
    @SerializedName("forwardCount")
    private var forwardCount: Int? = null,
    @SerializedName("image")
    val image: List<Image2>? = null,
    @SerializedName("imageCount")
    private var imageCount: Int? = null,
    @SerializedName("likeCount")
    private var likeCount: Int? = null,
    @SerializedName("pubTime")
    private var pubTime: String? = null,
    @SerializedName("title")
    private var title: String? = null,
    @SerializedName("user")
    val user: User? = null
) : Serializable {
    /**
     * Valid only with content that is non-blank after stripping, a non-blank user.userName and a
     * DetailUrl with a linked url. For example, content made only of U+3000 and U+200B becomes
     * empty and fails.
     */
    fun isValid(): Boolean {
        var tag: String? = content
        // Each replace scans the whole string once per list entry; when content is null, tag stays
        // null through the safe calls.
        for (s: String in WHITESPACE_CHARS) {
            tag = tag?.replace(s, "")
        }
        return when {
            // isNullOrBlank also rejects tabs and newlines, while the loop is what removes U+200B,
            // which Kotlin does not count as blank.
            tag.isNullOrBlank() -> false
            user?.userName.isNullOrBlank()-> false
            detailUrl?.hasLink() != true -> false
            else -> {
                Logger.logInfo("MicroBlogInfo","blog info is valid")
                true
            }
        }
    }

    override fun toString(): String {
        return "MicroBlogInfo(commentCount=$commentCount, content=$content, contentId=$contentId, contentType=$contentType, detailUrl=$detailUrl, durationSeconds=$durationSeconds, forwardCount=$forwardCount, image=$image, imageCount=$imageCount, likeCount=$likeCount, pubTime=$pubTime, title=$title, user=$user)"
    }

    companion object {
        /**
         * Space-like code points removed from content before the blank check.
         */
        private val WHITESPACE_CHARS = listOf(
            "\u0020",
            "\u00A0",
            "\u1680",
            "\u2000",
            "\u2001",
            "\u2002",
            "\u2003",
            "\u2004",
            "\u2005",
            "\u2006",
            "\u2007",
            "\u2008",
            "\u2009",
            "\u200A",
            "\u200B",
            "\u202F",
            "\u205F",
            "\u3000"
        )
    }
}
