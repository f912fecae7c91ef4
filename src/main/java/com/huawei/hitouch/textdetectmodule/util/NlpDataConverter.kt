/*
 * Reads and edits the NLP JSON text held in NlpResultBean.originData. convertToBean wraps a raw
 * result and flags it for a contact card when the parsed entity lists names or numbers.
 * addTaobaoCode adds codes as IDENTITY entries under ENTITY on the bean returned by createCopy.
 * getVideoName pulls a title from the video-type entities, and generateWordSegInfo passes the text
 * to a WordSegInfo resolved from Koin.
 */
package com.huawei.hitouch.textdetectmodule.util

import com.huawei.base.log.Logger
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.cardscapacity.WordSegInfo
import com.huawei.hitouch.hitouchcommon.common.nlp.NlpDetail
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.scanner.commonutil.GsonUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NlpDataConverter : KoinComponent {

    companion object {
        private const val STANDARD_NAME = "standardName"
        private const val JSON_ENTITY = "ENTITY"
        const val TAG = "NlpDataConverter"
    }

    /**
     * Sets the flag on the bean it receives and then returns createCopy of it. A null Gson result
     * or a missing entity leaves the flag as it was.
     */
    private fun addTagOfContactCard(bean: NlpResultBean): NlpResultBean {
        val nlpDetail: NlpDetail? = GsonUtils.fromJson(bean.originData, NlpDetail::class.java)
        val entity = nlpDetail?.entity
        if (nlpDetail != null && entity != null) {
            if (!entity.names.isNullOrEmpty()) {
                Logger.logInfo(TAG, "nlp result need request contact card")
                bean.isContainContactInformation = true
            } else if (!entity.numbers.isNullOrEmpty()) {
                Logger.logInfo(TAG, "nlp result need request contact card")
                bean.isContainContactInformation = true
            }
        }
        return bean.createCopy()
    }

    /**
     * When codes is empty, the copy comes back with originData unchanged. For codes a and b,
     * ENTITY gains IDENTITY: [{contentProvider: taobao, identityText: a}, {contentProvider:
     * taobao, identityText: b}], and put replaces any existing IDENTITY array.
     */
    fun addTaobaoCode(nlpResultBean: NlpResultBean, codes: List<String?>): NlpResultBean {
        val bean = nlpResultBean.createCopy()
        if (codes.isNotEmpty()) {
            Logger.logInfo(TAG, "addTaobaoCode codes size is " + codes.size)
            try {
                val jsonArray = JSONArray()
                for (code in codes.iterator()) {
                    val jsonObject = JSONObject()
                    jsonObject.put("contentProvider", "taobao")
                    jsonObject.put("identityText", code)
                    jsonArray.put(jsonObject)
                }
                // If originData is not valid JSON, the catch logs the error and the copy is
                // returned without the codes.
                val oldNlpResultJson = JSONObject(bean.originData)
                if (oldNlpResultJson.has(JSON_ENTITY)) {
                    Logger.logDebug(TAG, "addTaobaoCode originData has entity")
                    oldNlpResultJson.getJSONObject(JSON_ENTITY).put("IDENTITY", jsonArray)
                } else {
                    Logger.logDebug(TAG, "addTaobaoCode originData has no entity")
                    val jsonObject = JSONObject()
                    jsonObject.put("IDENTITY", jsonArray)
                    oldNlpResultJson.put(JSON_ENTITY, jsonObject)
                }
                bean.originData = oldNlpResultJson.toString()
            } catch (e: JSONException) {
                Logger.logError(TAG, "addTaobaoCode JSONException catched")
            }
        } else {
            Logger.logInfo(TAG, "addTaobaoCode codes is empty")
        }
        return bean
    }

    /**
     * Checks the categories in a fixed order (VARIETYSHOW, TV, MOVIE, ANIME) and returns the
     * standardName of the first element of the first non-empty array. With an empty VARIETYSHOW
     * and a filled TV array, the TV name wins. A missing ENTITY, no match or any JSON error gives
     * an empty string.
     */
    fun getVideoName(nlpResultBean: NlpResultBean): String {
        Logger.logInfo(TAG, "nlpResultBean")
        val bean = nlpResultBean.createCopy()
        var nameInfo: JSONArray
        try {
            val oldNlpResultJson = JSONObject(bean.originData)
            if (!oldNlpResultJson.has(JSON_ENTITY)) {
                Logger.logInfo(TAG, "nlpResultBean did not have ENTITY")
                return ""
            }
            val jsonObject = oldNlpResultJson.getJSONObject(JSON_ENTITY)
            if (jsonObject.has("VARIETYSHOW")) {
                nameInfo = jsonObject.getJSONArray("VARIETYSHOW")
                if (nameInfo.length() > 0) {
                    return nameInfo.getJSONObject(0).getString(STANDARD_NAME)
                }
            }
            if (jsonObject.has("TV")) {
                nameInfo = jsonObject.getJSONArray("TV")
                if (nameInfo.length() > 0) {
                    return nameInfo.getJSONObject(0).getString(STANDARD_NAME)
                }
            }
            if (jsonObject.has("MOVIE")) {
                nameInfo = jsonObject.getJSONArray("MOVIE")
                if (nameInfo.length() > 0) {
                    return nameInfo.getJSONObject(0).getString(STANDARD_NAME)
                }
            }
            if (jsonObject.has("ANIME")) {
                nameInfo = jsonObject.getJSONArray("ANIME")
                if (nameInfo.length() > 0) {
                    return nameInfo.getJSONObject(0).getString(STANDARD_NAME)
                }
            }
            return ""
        } catch (e: JSONException) {
            return ""
        }
    }

    fun convertToBean(nlpResult: String): NlpResultBean {
        return addTagOfContactCard(NlpResultBean(nlpResult))
    }

    fun generateWordSegInfo(nlpDetail: NlpResultBean?): WordSegInfo {
        // inject returns a lazy delegate. Reading value resolves the instance from Koin, and that
        // same instance is filled and then returned.
        val wordInfo = inject<WordSegInfo>()
        wordInfo.value.setWordSegInfo(nlpDetail?.originData)
        return wordInfo.value
    }

}
