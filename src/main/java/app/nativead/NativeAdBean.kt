/*
 * Holds one native ad's package name, content id and view. All three have private setters, so code
 * outside this class cannot assign them, and they stay null unless filled by reflection such as
 * Gson's.
 */
package app.nativead

import android.view.View
import com.google.gson.annotations.SerializedName

/**
 * 说明：原生广告实体
 * <p>
 */
class NativeAdBean {
    @SerializedName("packageName")
    var packageName: String? = null
        private set

    @SerializedName("contentId")
    var contentId: String? = null
        private set

    @SerializedName("view")
    var view: View? = null
        private set

    /**
     * Beans are equal only when all three properties match, with nulls counting as a match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NativeAdBean) return false
        if (packageName != other.packageName) return false
        if (contentId != other.contentId) return false
        if (view != other.view) return false

        return true
    }

    /**
     * Follows the same 31-multiplier scheme over the same three properties, with 0 for null, so
     * equal beans get equal hashes.
     */
    override fun hashCode(): Int {
        var result = packageName?.hashCode() ?: 0
        result = 31 * result + (contentId?.hashCode() ?: 0)
        result = 31 * result + (view?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NativeAdBean(packageName=$packageName, contentId=$contentId, view=$view)"
    }
}
