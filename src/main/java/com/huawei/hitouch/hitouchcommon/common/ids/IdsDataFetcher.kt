/*
 * Loads a rule configuration for the clipboard context-awareness domain and answers rule lookups
 * from it. idsFetcherInit queries local resource metadata, reads the first result's file, and
 * stores it as a JSON object. getIdsRule then reads one key from that object and parses its value
 * as a JSON list. Until idsFetcherInit succeeds, every lookup returns an empty list.
 */
package com.huawei.hitouch.hitouchcommon.common.ids

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.huawei.base.log.Logger
import com.huawei.hiai.pdk.dataservice.kv.bean.ResMetaDataValues
import com.huawei.hiai.pdk.dataservice.kv.impl.EntitiesResMetaDataBuilder
import com.huawei.hitouch.hitouchcommon.common.util.FileUtil

import org.json.JSONException
import org.json.JSONObject

class IdsDataFetcher constructor(private val context: Context) {

    companion object {
        private const val TAG = "IdsDataFetcher"
        private const val IDS_DOMAIN = "ContextAwareness"
        private const val IDS_RES_ID = "context_awareness_clipboard_regular_config_group"
    }

    private val isEnableNewFeature = true
    /**
     * Stays null until idsFetcherInit reads a file, and is set back to null when the file content
     * is null.
     */
    private var ruleJsonObject: JSONObject? = null

    /**
     * Returns an empty list when no rules are loaded, when the key is missing (getString throws
     * JSONException), or when the value is not a parseable JSON list.
     */
    @Suppress("TooGenericExceptionCaught")
    fun getIdsRule(ruleName: String): List<String> {
        try {
            val ruleString = ruleJsonObject?.getString(ruleName) ?: return emptyList()
            // A null result from Gson, as for empty input, also falls back to an empty list.
            return Gson().fromJson(ruleString, List::class.java) as List<String>? ?: emptyList()
        } catch (jsonException: JSONException) {
            Logger.logInfo(TAG, "jsonException")
        } catch (jsonParseException: JsonParseException) {
            Logger.logInfo(TAG, "JsonParseException")
        }
        return emptyList()
    }

    /**
     * A malformed rule file makes the JSONObject constructor throw JSONException, which is
     * declared and passed on to the caller rather than caught.
     */
    @Suppress("ReturnCount", "TooGenericExceptionCaught")
    @Throws(JSONException::class)
    fun idsFetcherInit() {
        Logger.logInfo(TAG, "idsFetcherInit")
        if (!isEnableNewFeature) {
            Logger.logInfo(TAG, "idsFetcherInit, isEnableNewFeature is false")
            return
        }
        val localQueryBuilder = EntitiesResMetaDataBuilder.LocalQueryBuilder()
        val metaDataEntityResult: List<ResMetaDataValues>? = localQueryBuilder.setCallingUid(context.packageName)
            .setDomain(IDS_DOMAIN)
            .setResId(IDS_RES_ID)
            .build()
            .execute(context)
        if (metaDataEntityResult.isNullOrEmpty()) {
            Logger.logInfo(TAG, "result isNullOrEmpty")
            return
        }
        // Only the first metadata entry is used, and any others are ignored.
        val resPath = metaDataEntityResult[0].resMetaQueryValue.resPath
        val jsonString = FileUtil.getProviderFileContent(context, resPath)
        ruleJsonObject = jsonString?.let { JSONObject(it) }
    }
}
