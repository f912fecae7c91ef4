/*
 * Serializable record of a deep link filled by Gson from JSON keys; only url is public, and
 * DetailUrl tests it to decide whether an entry has a usable link.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class DeepLink2(
    @SerializedName("appName")
    private val appName: String?,
    @SerializedName("appPackage")
    private val appPackage: String?,
    @SerializedName("backUpAppPackageList")
    private val backUpAppPackageList: String?,
    @SerializedName("minAndroidAPILevel")
    private val minAndroidAPILevel: String?,
    @SerializedName("minVersion")
    private val minVersion: Int?,
    @SerializedName("url")
    val url: String?
) : Serializable{
    /**
     * Prints every field, private ones included, under the prefix DeepLink rather than the class
     * name.
     */
    override fun toString(): String {
        return "DeepLink(appName=$appName, appPackage=$appPackage, backUpAppPackageList=$backUpAppPackageList, minAndroidAPILevel=$minAndroidAPILevel, minVersion=$minVersion, url=$url)"
    }
}
