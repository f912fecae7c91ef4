/*
 * Builds the privacy policy URL from two bundled JSON assets, a list of supported areas and a base
 * URL. The base gets the device's language-country tag when the area list contains it, otherwise
 * en-US.
 */
package app.petal.privacy

import com.huawei.base.log.Logger
import com.huawei.base.util.JsonValueFetcher
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.util.Locale

object PetalPrivacyUrlHelper {
	@JvmStatic
	fun getPrivacyUrl(): String? {
		val country = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().country
		val petalAreaUrlJsonObject = JsonValueFetcher.getJsonObject(BaseAppUtil.getAppContext(), "petal_areas.json")
		val petAreas = petalAreaUrlJsonObject?.get("petalArea")?.asJsonArray
		val petalImageUpLoadJsonObject = JsonValueFetcher.getJsonObject(BaseAppUtil.getAppContext(), "petal_privacy.json")
		val petalPrivacyUrl = petalImageUpLoadJsonObject?.get("petalPrivacy")?.asString
		// The match is a substring test on the array's JSON text; for example, locale zh_CN gives
		// "zh-CN", so the result is base + "zh-CN" if that text appears, else base + "en-US".
		val url = if (petAreas != null && petAreas.toString().contains(country)) {
			Logger.logInfo("PetalPrivacyUrlHelper", "contains")
			petalPrivacyUrl + country
		} else {
			Logger.logInfo("PetalPrivacyUrlHelper", "not contains")
			petalPrivacyUrl + "en-US"
		}
		return url
	}
}
