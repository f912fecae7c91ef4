/*
 * Turns an item-click operation name and its JSON payload into the argument that operation needs.
 * getOperationParameter picks the handling by name: copy and sendmail pull out a single string
 * field, collect and share pass the whole object as JSON text, multiphone builds a
 * MultiPhoneEntryInfo, and contacts builds a name/number map through the two private parsers. An
 * unknown name, an object flagged by Logger.isNull, or a missing copy or sendmail field gives
 * null. The class holds no state, so calls may come in any order.
 */
package com.huawei.hitouch.textdetectmodule.util

import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.MultiPhoneEntryInfo
import com.huawei.base.log.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

public class ItemClickStrategyHelper {

    /**
     * The return type is Any? because each operation yields a different type. For example,
     * "sendmail" with {"email":"x"} returns the string "x", while "share" with the same object
     * returns its whole JSON text.
     */
    fun getOperationParameter(operation: String, jsonObject: JSONObject): Any? {
        if (Logger.isNull(TAG, jsonObject)) {
            return null
        }
        return if ("copy" == operation) {
            try {
                jsonObject.getString("keywords")
            } catch (e: JSONException) {
                Logger.debug(TAG, "json error")
                return null
            }
        } else if ("collect" == operation) {
            jsonObject.toString()
        } else if ("share" == operation) {
            jsonObject.toString()
        } else if ("multiphone" == operation) {
            parseMultiPhoneQuery(jsonObject)
        } else if ("sendmail" == operation) {
            try {
                jsonObject.getString("email")
            } catch (e: JSONException) {
                Logger.error(TAG, JSON_ERR)
                return null
            }
        } else if ("contacts" == operation) {
            parseContactsAddQuery(jsonObject)
        } else {
            null
        }
    }

    /**
     * Copies only the keys that are present, so {"name":"Ann"} gives a one-entry map and {} gives
     * an empty map. A non-null object therefore never produces null. If a JSONException occurs,
     * the entries copied before it are kept.
     */
    private fun parseContactsAddQuery(jsonObject: JSONObject?): HashMap<String, String>? {
        jsonObject ?: return null
        Logger.debug(TAG, "parseContactsAddQuery $jsonObject")
        var nameStr: String
        var phoneStr: String
        val params = HashMap<String, String>()
        try {
            if (jsonObject.has("name")) {
                nameStr = jsonObject.getString("name")
                params["name"] = nameStr
            }
            if (jsonObject.has("number")) {
                phoneStr = jsonObject.getString("number")
                params["number"] = phoneStr
            }
        } catch (e: JSONException) {
            Logger.error(TAG, JSON_ERR)
        }
        return params
    }

    /**
     * If action, number or numberType is missing, this returns an empty MultiPhoneEntryInfo, not
     * null.
     */
    private fun parseMultiPhoneQuery(jsonObject: JSONObject?): MultiPhoneEntryInfo? {
        jsonObject ?: return null
        Logger.debug(TAG, "parseMultiPhoneQuery $jsonObject")
        val entryInfo = MultiPhoneEntryInfo()
        var jsonNumberArray: JSONArray?

        if (jsonObject.has("action") &&
            jsonObject.has("number") &&
            jsonObject.has("numberType")) {
            try {
                entryInfo.setAction(jsonObject.getString("action"))
                jsonNumberArray = jsonObject.getJSONArray("number")
                val jsonNumberTypes = jsonObject.getJSONArray("numberType")
                // Numbers and types are paired by index. Arrays of different lengths, such as 2
                // numbers and 1 type, make the whole result null.
                if (jsonNumberArray.length() != jsonNumberTypes.length()) {
                    return null
                }
                val phones = ArrayList<String>()
                val numberTypes = ArrayList<String>()

                for (i in 0 until jsonNumberArray.length()) {
                    phones.add(i, jsonNumberArray.getString(i))
                    numberTypes.add(i, jsonNumberTypes.getString(i))
                }
                entryInfo.setPhoneNumbersAndTypes(phones, numberTypes)
            } catch (e: JSONException) {
                // After a parse failure the entry is still returned, with whatever was set before
                // the failure, such as the action only.
                Logger.error(TAG, JSON_ERR)
            }
        }
        return entryInfo
    }

    companion object {
        private const val TAG = "ItemClickStrategyHelper"
        private const val JSON_ERR = "json err"
    }
}
