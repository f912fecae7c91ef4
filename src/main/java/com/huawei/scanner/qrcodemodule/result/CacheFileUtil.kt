package com.huawei.scanner.qrcodemodule.result

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.qrcodemodule.cloudserver.bean.response.CacheQueryResp
import java.io.File
import java.io.IOException
import java.util.Optional

/**
 * The cloud rule table kept as JSON in a file of the app's files folder.
 */
object CacheFileUtil {
    private const val TAG = "CacheFileUtil"

    /**
     * Empty when the file is missing or does not hold a rule table.
     */
    @JvmStatic
    fun readCache(fileName: String): Optional<CacheQueryResp> {
        val file = File(BaseAppUtil.getAppContext().filesDir, fileName)
        if (!file.isFile) {
            return Optional.empty()
        }
        return try {
            Optional.ofNullable(Gson().fromJson(file.readText(), CacheQueryResp::class.java))
        } catch (e: IOException) {
            Logger.logError(TAG, "read cache failed")
            Optional.empty()
        } catch (e: JsonParseException) {
            Logger.logError(TAG, "cache is not a rule table")
            Optional.empty()
        }
    }

    @JvmStatic
    fun writeCache(fileName: String, json: String) {
        try {
            File(BaseAppUtil.getAppContext().filesDir, fileName).writeText(json)
        } catch (e: IOException) {
            Logger.logError(TAG, "write cache failed")
        }
    }
}
