/*
 * Finds the district for a venue code URL. On first use it loads a JSON asset that maps URL
 * fragments to district names and caches it in a companion field shared by all instances. It then
 * returns the value of the first key that the URL contains. JSON errors are logged and give null.
 */
package com.huawei.scanner.qrcodemodule.result

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class VenueCodeJudgeUtil {
    private fun readAssetFile(ctx: Context?, fileName: String): String? {
        if (ctx == null) {
            Logger.logDebug("VenueCodeJudgeUtil", "context is null")
            return null
        }
        return try {
            ctx.assets.open(fileName).use { stream ->
                val buffer = ByteArray(stream.available())
                val readBytes = stream.read(buffer)
                Logger.logDebug("VenueCodeJudgeUtil", "the read length is $readBytes")
                // String(buffer) decodes with the platform's default charset.
                String(buffer)
            }
        } catch (e: IOException) {
            Logger.logError("VenueCodeJudgeUtil", "the read asset sFile error")
            null
        }
    }

    private fun parseAssetJson(ctx: Context?, fileName: String): JSONObject? {
        val content = readAssetFile(ctx, fileName) ?: return null
        // Malformed content throws JSONException here; matchVenueCodeDistrict catches it.
        return JSONObject(content)
    }

    fun matchVenueCodeDistrict(url: String?): String? {
        var district: String? = null
        try {
            // A failed load leaves the cache null, so every later call tries the asset again.
            if (cachedDistrictJson == null) {
                cachedDistrictJson = parseAssetJson(BaseAppUtil.getContext(), "venue_code_district_match_list.json")
            }
            val districtJsonData = cachedDistrictJson
            val iterator = districtJsonData?.keys()
            // Keys are checked in the JSONObject's iteration order, and the first match is
            // returned. A null URL, or a null asset, gives null.
            while (iterator != null) {
                if (!iterator.hasNext()) {
                    return district
                }
                val key = iterator.next()
                if (url != null && url.contains(key)) {
                    district = cachedDistrictJson?.getString(key)
                    return district
                }
            }
            return district
        } catch (e: JSONException) {
            Logger.logError("VenueCodeJudgeUtil", "matchUrlToVenueCodeDistrict jsonError $e")
            return null
        }
    }

    companion object {
        // Parsed asset, loaded once and shared by all instances
        private var cachedDistrictJson: JSONObject? = null
    }
}
