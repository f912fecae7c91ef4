/*
 * Abstract serializable base giving subclasses one Gson-mapped url.
 */
package hotsearch.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

abstract class UrlBase : Serializable {
    @SerializedName("url")
    val url: String? = null
}
