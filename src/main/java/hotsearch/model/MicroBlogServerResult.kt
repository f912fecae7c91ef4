/*
 * Decides whether a decoded server response has anything to show. hasValidResults checks the
 * inherited code first, then asks two private helpers about the first full search result and the
 * first hot topic; either one being valid is enough. Equality and hash use result alone.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.bean.SharedData
import com.huawei.scanner.result.BasicResult
import java.io.Serializable

class MicroBlogServerResult : BasicResult(), Serializable, SharedData {

    @SerializedName("result")
    var result: MicroBlogDetail? = null
        private set

    // Only the first full search result is inspected.
    private fun hasEnabledItem(results: List<FullSearchResult?>?): Boolean {
        if (results == null) {
            return false
        }
        // A null list or a null first element ends the check as false, e.g. [null, X] gives false
        // even when X holds valid entries.
        val microBlogInfos = results.getOrNull(0)?.microBlogInfos ?: return false
        return microBlogInfos.any { it != null && it.isValid() }
    }

    private fun hasEnabledFirst(results: List<HotTopics?>?): Boolean {
        if (results == null) {
            return false
        }
        // An empty list or a null first topic gives false, and later topics are never checked.
        return results.getOrNull(0)?.isValid() ?: false
    }

    /**
     * 返回数据是否有效, 是否有可以使用的内容
     *
     * @return 是否有可以展示的内容, false表示不能展示
     */
    fun hasValidResults(tag: String): Boolean {
        // "0000000000" is the server's success code
        if (code != "0000000000") {
            Logger.logWarn(tag, "server result invalid, code is: $code, return empty")
            return false
        }
        val results = result?.fullSearchResults
        val hotTopics = result?.hotTopics
        // Hot topics are checked only when the full search results yield nothing valid, because ||
        // stops at the first true.
        return hasEnabledItem(results) || hasEnabledFirst(hotTopics)
    }

    override fun toString(): String {
        return "MicroBlogServerResult(results=${result})"
    }

    /**
     * Inherited fields such as code take no part in equality.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MicroBlogServerResult) return false

        if (result != other.result) return false

        return true
    }

    override fun getDataClass(): Class<*> {
        return MicroBlogServerResult::class.java
    }

    override fun hashCode(): Int {
        return result?.hashCode() ?: 0
    }
}
