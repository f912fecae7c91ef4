package com.huawei.hitouch.textdetectmodule.cards.server

import android.content.Context
import com.huawei.base.log.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * Prepares the cloud card request from the NLP result: nlpInfo carries the NLP result object,
 * whose ENTITY the body checker requires.
 */
internal object CloudCardsAcquirePrepare {
    private const val TAG = "CloudCardsAcquirePrepare"

    /**
     * A NAME entity found among the user's contacts is someone the user knows, so its isFamous mark
     * is cleared and the cloud does not look it up as a public figure. Text that is not JSON, or
     * has no NAME entities, comes back unchanged.
     */
    fun removeFamousForNlp(nlpResult: String, contacts: List<String>?): String {
        if (contacts.isNullOrEmpty()) {
            return nlpResult
        }
        return try {
            val nlp = JSONObject(nlpResult)
            val names = nlp.optJSONObject("ENTITY")?.optJSONArray("NAME") ?: return nlpResult
            for (i in 0 until names.length()) {
                val name = names.optJSONObject(i) ?: continue
                if (contacts.contains(name.optString("standardName"))) {
                    name.put("isFamous", 0)
                }
            }
            nlp.toString()
        } catch (e: JSONException) {
            Logger.logError(TAG, "removeFamousForNlp: nlp result is not json")
            nlpResult
        }
    }

    /**
     * Null when the NLP result is not a JSON object; the caller then reports an empty body.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getWeiBoServerBody(context: Context, nlpResult: String, packageName: String, userId: String): String? {
        return try {
            val body = JSONObject()
            body.put("nlpInfo", JSONObject(nlpResult))
            body.put("packageName", packageName)
            body.put("userId", userId)
            body.toString()
        } catch (e: JSONException) {
            Logger.logError(TAG, "getWeiBoServerBody: nlp result is not json")
            null
        }
    }
}
