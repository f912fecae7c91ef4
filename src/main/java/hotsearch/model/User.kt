/*
 * Describes a user with icon URL, id, level, name and type strings. Only userName can be read from
 * outside the class, and it can be assigned only inside it. Equality, hash and toString cover all
 * five fields.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class User : Serializable {

    @SerializedName("userIconUrl")
    private var userIconUrl: String? = null

    @SerializedName("userId")
    private var userId: String? = null

    @SerializedName("userLevel")
    private var userLevel: String? = null

    @SerializedName("userName")
    var userName: String? = null
        private set

    @SerializedName("userType")
    private var userType: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is User) return false

        if (userIconUrl != other.userIconUrl) return false
        if (userId != other.userId) return false
        if (userLevel != other.userLevel) return false
        if (userName != other.userName) return false
        if (userType != other.userType) return false

        return true
    }

    override fun hashCode(): Int {
        // Fields are combined in the same order equals compares them, and each null adds 0, e.g.
        // five null fields give 0.
        var result = userIconUrl?.hashCode() ?: 0
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (userLevel?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (userType?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "User(userIconUrl=$userIconUrl, userId=$userId, userLevel=$userLevel, userName=$userName, userType=$userType)"
    }
}
