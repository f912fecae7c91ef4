/*
 * Keeps the app's settings in three stores and tells other parts of the app when some of them
 * change. Typed key-value settings go through commonPropertyLocalStorage via the private
 * getProperty/setProperty pair, and transmission values go to a separate localStorage. The express
 * (type 1) and digest (type 2) switches live in the first row of the DSHiTouchSwitch table reached
 * through NBDataSourceManager. The public setProperty writes first and then calls notifyChange,
 * which sends a local broadcast or writes a global setting for three specific keys. A group of
 * JSON helpers merges or removes per-type entries inside a stored "bodyArray" document.
 */
package com.huawei.hitouch.hitouchcommon.common.data

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.huawei.base.log.Logger
import com.huawei.base.util.SettingsGlobalUtil
import com.huawei.hitouch.hitouchcommon.common.api.UserAgreementApi
import com.huawei.hitouch.hitouchcommon.common.constants.ServerConstants
import com.huawei.hitouch.hitouchcommon.common.data.hwnaturalbase.NBDataSourceManager
import com.huawei.hitouch.hitouchcommon.common.util.CommonUtils
import com.huawei.nb.model.collectencrypt.DSHiTouchSwitch
import com.huawei.nb.query.Query
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.safelabel.impl.CommonPropertyStorage
import com.huawei.scanner.safelabel.impl.DataTransmissionStorage
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.ProductUtils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

object HiActionSettings : KoinComponent {
    private const val EXTRA_KEY = "key"

    private const val EXTRA_TYPE = "type"

    private const val EXTRA_ENABLE = "enable"

    private const val EXTRA_VALUE = "value"

    private const val SWITCH_TABLE_NAME = "DSHiTouchSwitch"

    /**
     * Holds the transmission ints and strings apart from commonPropertyLocalStorage, so a key
     * written with commitTransmission is not seen by getProperty; Koin resolves it lazily on first
     * access.
     */
    private val localStorage: DataTransmissionStorage by inject()

    /**
     * Backs getProperty, setProperty, remove and the stored bodyArray documents; Koin resolves it
     * lazily on first access.
     */
    private val commonPropertyLocalStorage: CommonPropertyStorage by inject()

    private const val TAG = "HiActionSettings"

    @JvmStatic
    fun commitTransmission(context: Context, key: String?, value: Int) {
        // A null key is ignored silently, and context is not used.
        if (key != null) {
            localStorage.putInt(key, value)
        }
    }

    @JvmStatic
    fun commitTransmissionString(context: Context, key: String?, value: String?) {
        // Writes only when both key and value are non-null; otherwise nothing is stored.
        if (key != null && value != null) {
            localStorage.putString(key, value)
        }
    }

    @JvmStatic
    fun enableCloudSync(context: Context, type: Int, enable: Int) {
        // Non-positive types are rejected before any key is built.
        if (type <= 0) {
            Logger.logError(TAG, "unknow service type")
            return
        }
        // ALL_CLOSED (10000) maps to the shared comm_cloudBackup key; any other type, e.g. 3,
        // becomes "3_cloudBackup".
        val key = if (type == SettingsConstants.ALL_CLOSED) {
            SettingsConstants.PROPERTY_KEY_COMMON_CLOUDBACKUP
        } else {
            getEnableCloudKey(type)
        }
        if (TextUtils.isEmpty(key)) {
            return
        }
        // Goes through the notifying setProperty, but notifyChange matches none of the cloud
        // backup keys, so only the store is written.
        setProperty(context, key, enable)
    }

    @JvmStatic
    fun enableType(context: Context, type: Int, enable: Int) {
        // Only enable values 0 and 1 are accepted; e.g. enableType(ctx, 2, 5) logs and returns
        // without writing.
        if (type <= 0 || enable != 0 && enable != 1) {
            Logger.logError(TAG, "unknow service type, and enable type")
            return
        }

        val key = getCommonEnableKey(type)
        // The switch is saved to the database table, not to commonPropertyLocalStorage. The key
        // comm_enable_<type> is used only for notification, so type 1 sends a broadcast and type 2
        // writes the global setting.
        saveSwitchDataInODMF(type, enable)
        notifyChange(context, key, enable)
    }

    @JvmStatic
    fun getAllServerFlag(context: Context?): String {
        // Concatenates the express and digest states ahead of SERVICE_FLAG; e.g. express 1 and
        // digest 0 give "10" followed by the flag.
        return getTypeEnable(context, 1).toString() + "" + getTypeEnable(
            context, 2
        ) + SettingsConstants.SERVICE_FLAG
    }

    @JvmStatic
    private fun getCommonEnableKey(type: Int): String {
        // For type 1 this yields "comm_enable_1", which equals ENABLE_EXPRESS_KEY; that match is
        // what lets notifyChange react to enableType.
        return "comm_enable_" + type
    }

    @JvmStatic
    private fun getDataInODMF(type: Int): Int {
        // Reads the whole table and uses only its first row. An empty or null result, or a type
        // other than 1 or 2, gives 0.
        val switchInfoList = NBDataSourceManager.getInstance().query(
            SWITCH_TABLE_NAME, Query.select(
                DSHiTouchSwitch::class.java
            )
        )
        if (switchInfoList != null && switchInfoList.isNotEmpty()) {
            if (type == 1) {
                return (switchInfoList.get(0) as DSHiTouchSwitch).express.toInt()
            } else if (type == 2) {
                return (switchInfoList.get(0) as DSHiTouchSwitch).digest.toInt()
            } else {
                Logger.logDebug(TAG, "getDataInODMF type is nether express nor digest.")
            }
        }
        return 0
    }

    @JvmStatic
    val defaultUrl: String
        get() = ServerConstants.getDefaultUrl()

    @JvmStatic
    private fun getEnableCloudKey(type: Int): String {
        // Builds "<type>_cloudBackup"; the empty string adds nothing.
        return type.toString() + "" + "_" + "cloudBackup"
    }

    fun getEmuiVer(): String {
        // Reads a system property and falls back to "unknown" when it is absent.
        return CommonUtils.getSysProperty("ro.armadillo.version.emui", "unknown")
    }

    @JvmStatic
    fun getPhone(context: Context): String? {
        // The literal "null" is the default, so a missing entry and a stored "null" both come back
        // as null; any non-String result also gives null.
        val objectVaule = getProperty(context, SettingsConstants.PROPERTY_KEY_COMMON_PHONE, "null")
        val defaultValue = "null"
        if (objectVaule is String) {
            val phoneNumber = objectVaule as String
            return if (TextUtils.equals(defaultValue, phoneNumber)) null else phoneNumber
        }
        return null
    }

    fun getPhoneName(): String {
        return CommonUtils.getSysProperty("ro.product.name", "unknown")
    }

    @JvmStatic
    fun getProperty(context: Context, key: String, defaultObject: Any): Any? {
        // Context is unused; the type of defaultObject picks the typed getter in the private
        // overload.
        return getProperty(key, defaultObject)
    }

    @JvmStatic
    fun getSettingBody(context: Context?, body: String?, key: String?): String? {
        var bodyArrayNew: JSONArray
        var settingJson: JSONObject
        var bodyJson: JSONObject
        // A null context, an empty body or a null key yields null before anything is read.
        if (context == null || TextUtils.isEmpty(body) || key == null) {
            Logger.logError(TAG, "getSettingBody return null ")
            return null
        }
        try {
            // Reads the stored document with an empty-string default, so a missing key takes the
            // first branch: body {"type":1,"oper":"x"} becomes
            // {"bodyArray":[{"type":1,"oper":"x"}]}.
            val infoObject = getProperty(context, key, "") as String?
            if (TextUtils.isEmpty(infoObject)) {
                bodyArrayNew = JSONArray()
                bodyJson = JSONObject(body)
                bodyArrayNew.put(bodyJson)
                settingJson = JSONObject()
                settingJson.put("bodyArray", bodyArrayNew)
                return settingJson.toString()
            }
            // A stored document may hold one entry directly or use the array form, and each shape
            // is merged with the new body. The result is returned, not written back. Malformed
            // JSON in either string ends in the catch and gives null.
            settingJson = JSONObject(infoObject)
            bodyJson = JSONObject(body)
            return if (!settingJson.has("bodyArray")) {
                parseOldBodyWithoutArray(settingJson, bodyJson)
            } else {
                parseOldBodyWithArray(settingJson, bodyJson)
            }
        } catch (e: JSONException) {
            Logger.logError(TAG, "getSettingBody JSONException")
        }
        return null
    }

    @JvmStatic
    fun getTransmission(context: Context, key: String?): Int {
        // A null key reads as 0, as does a missing entry.
        return if (key != null) {
            localStorage.getInt(key, 0)
        } else {
            0
        }
    }

    @JvmStatic
    fun getTransmissionString(context: Context, key: String?): String? {
        // A null key returns the empty string without reading the store.
        return if (key != null) {
            localStorage.getString(key, "")
        } else {
            ""
        }
    }

    @JvmStatic
    fun getTypeEnable(context: Context?, type: Int): Int {
        // Checks run in order. A non-positive type gives 523. The brand check in ProductUtils
        // forces 0 for types 1 and 2. Type 1 then reads as 1 when the other app advertises
        // tracking support, and types 1 and 2 otherwise read the table. Any other positive type,
        // e.g. 3, is always 1.
        if (type <= 0) {
            Logger.logError(TAG, "unknow service type")
            return 523
        } else if (ProductUtils.isHonorBrand() && (type == 1 || type == 2)) {
            return 0
        } else if (type == 1 && isIntelligentSupportTrackingExpressForHiTouch(context)) {
            return 1
        }

        return if (type == 1 || type == 2) getDataInODMF(type) else 1
    }

    @JvmStatic
    fun getUserAgreeMent(context: Context?, key: String): String? {
        if (context != null && !TextUtils.isEmpty(key)) {
            // For the agreement key, when DeviceConfig.isOptbPreset() is true, the answer comes
            // from UserAgreementApi as "true" or "false" and the store is bypassed.
            if (SettingsConstants.PROPERTY_KEY_USER_AGREEMENT_HITOUCH == key && DeviceConfig.isOptbPreset()) {
                return get<UserAgreementApi>().isTermsAgreed().toString()
            }
            // The default is the string "false", so an unset agreement reads as "false"; a
            // non-String stored value yields null.
            val defaultValue = java.lang.Boolean.valueOf(false).toString()
            val agreementValue = getProperty(context, key, defaultValue)
            var userAgreeMentValue: String? = null
            if (agreementValue is String) {
                userAgreeMentValue = agreementValue
            }
            Logger.logDebug(TAG, "getUserAgreeMentValue agreeValue: $userAgreeMentValue")
            return userAgreeMentValue
        }
        Logger.logError(TAG, "getUserAgreeMentValue: ignore.")
        return null
    }

    @JvmStatic
    private fun isIntelligentSupportTrackingExpressForHiTouch(context: Context?): Boolean {
        if (context == null) {
            Logger.logError(TAG, "isIntelligentSupportTrackingExpressForHiTouch context is null")
            return false
        }
        // Reads the manifest meta-data of the package named here; a missing package, missing
        // meta-data or a null context counts as unsupported.
        val appMetaData = PackageManagerUtil.getAppMetaData(context, "com.huawei.intelligent")
        var isSupport = false
        if (appMetaData != null) {
            isSupport = appMetaData.getBoolean("SupportTrackingExpressForHiTouch", false)
        }
        Logger.logInfo(TAG, "isIntelligentSupportTrackingExpressForHiTouch $isSupport")
        return isSupport
    }

    @JvmStatic
    private fun notifyChange(context: Context, key: String?, value: Any?) {
        Logger.logDebug(TAG, "notifyChange to local receiver key = $key")
        if (key != null) {
            // Dispatch is on the key's hashCode, with an equality check inside each branch, so
            // only the three exact constant keys act. Any other key, or a null key, does nothing.
            when (key.hashCode()) {
                1654557768 -> {
                    if (key == SettingsConstants.ENABLE_EXPRESS_KEY) {
                        // Express changes are broadcast locally with the key, type 1 and, when
                        // value is an Int, the enable flag.
                        val enableExpressIntent = Intent("com.huawei.hiaction.enablecard")
                        enableExpressIntent.putExtra(EXTRA_KEY, key)
                        enableExpressIntent.putExtra(EXTRA_TYPE, 1)
                        if (value is Int) {
                            enableExpressIntent.putExtra(EXTRA_ENABLE, value)
                        }
                        LocalBroadcastManager.getInstance(context).sendBroadcast(enableExpressIntent)
                    }
                }
                1654557769 -> {
                    if (key == SettingsConstants.ENABLE_DIGEST_KEY && value is Int) {
                        // Digest changes are mirrored into a global setting, and only Int values
                        // are written.
                        SettingsGlobalUtil.putGlobalInt(context, "hitouch_comm_enable_2", value)
                    }
                }
                72337968 -> {
                    if (key == SettingsConstants.HITOUCH_SWITCH) {
                        val enableHitouchSwitch = Intent("com.huawei.hiaciton.hitouch_switch")
                        // The switch broadcast carries the value only when it is a String; with
                        // any other value type the intent is sent without it.
                        if (value is String) {
                            enableHitouchSwitch.putExtra(EXTRA_VALUE, value)
                        }
                        LocalBroadcastManager.getInstance(context).sendBroadcast(enableHitouchSwitch)
                    }
                }
            }
        }
    }

    @JvmStatic
    private fun parseOldBodyWithArray(settingJson: JSONObject, bodyJson: JSONObject): String {
        try {
            // Replaces the "oper" of the first entry whose "type" matches bodyJson and keeps that
            // entry's other fields; if no entry matches, the whole body is appended. E.g. [{type
            // 1, oper a}] with {type 1, oper b} gives [{type 1, oper b}].
            val bodyArrayOld = settingJson.getJSONArray("bodyArray")
            JSONObject()
            var existFlag = false
            for (i in 0 until bodyArrayOld.length()) {
                if (bodyArrayOld.getJSONObject(i).getInt("type") == bodyJson.getInt("type")) {
                    bodyArrayOld.getJSONObject(i).put("oper", bodyJson.getString("oper"))
                    existFlag = true
                    break
                }
            }

            if (!existFlag) {
                bodyArrayOld.put(bodyJson)
            }
            val settingBodyArray = JSONObject()
            settingBodyArray.put("bodyArray", bodyArrayOld)
            return settingBodyArray.toString()
        } catch (e: JSONException) {
            Logger.logError(TAG, "getSettingBody JSONException")
        }
        // Any JSON error, such as an entry without "type", returns the empty string rather than
        // null.
        return ""
    }

    @JvmStatic
    private fun parseOldBodyWithoutArray(settingJson: JSONObject, bodyJson: JSONObject): String {
        try {
            // Converts a single stored entry to array form. The old entry is kept first unless it
            // has the body's type, in which case the body replaces it. E.g. {type 1} plus {type 2}
            // gives {"bodyArray":[{type 1},{type 2}]}.
            val settingBodyjson = JSONObject()
            val bodyArrayNew2 = JSONArray()
            if (settingJson.getInt("type") != bodyJson.getInt("type")) {
                bodyArrayNew2.put(settingJson)
            }

            bodyArrayNew2.put(bodyJson)
            settingBodyjson.put("bodyArray", bodyArrayNew2)
            return settingBodyjson.toString()
        } catch (e: JSONException) {
            Logger.logError(TAG, "getSettingBody JSONException")
        }
        return ""
    }

    @JvmStatic
    fun remove(context: Context, key: String?) {
        if (key != null) {
            // Removes only from commonPropertyLocalStorage; transmission values and the switch
            // table are untouched.
            commonPropertyLocalStorage.remove(key)
        }
    }

    @JvmStatic
    fun removeBody(context: Context, key: String?, body: String?) {
        if (body != null && key != null) {
            // A non-String stored value is treated like an empty one, and nothing is changed.
            val settingBody = getProperty(context, key, "") as? String
            if (!TextUtils.isEmpty(settingBody)) {
                settingBodyProcessing(context, key, body, settingBody)
            } else {
                Logger.logInfo(TAG, "settingBody is null.")
            }
        } else {
            Logger.logError(TAG, "removeBody body is null or key is null.")
        }
    }

    @JvmStatic
    private fun saveSwitchDataInODMF(type: Int, enable: Int): Boolean {
        val nbDataSourceManager = NBDataSourceManager.getInstance()
        val switchInfoList = nbDataSourceManager.query(
            SWITCH_TABLE_NAME, Query.select(
                DSHiTouchSwitch::class.java
            )
        )
        // Only the first row is ever read or updated. A row is written back only when the chosen
        // field is null or differs from enable, so repeating the same value leaves the timestamp
        // unchanged.
        return if (switchInfoList != null && switchInfoList.isNotEmpty()) {
            val entry = switchInfoList.get(0) as DSHiTouchSwitch
            val oldDigest = (switchInfoList.get(0) as DSHiTouchSwitch).digest
            val oldExpress = (switchInfoList.get(0) as DSHiTouchSwitch).express
            Logger.logInfo(TAG, "oldExpress is: $oldExpress" + "oldDigest is: $oldDigest")
            if (type == 2 && (oldDigest == null || enable != oldDigest)) {
                entry.timestamp = System.currentTimeMillis()
                entry.digest = enable
                nbDataSourceManager.update(SWITCH_TABLE_NAME, entry)
            } else if (type == 1 && (oldExpress == null || enable != oldExpress)) {
                entry.timestamp = System.currentTimeMillis()
                entry.express = enable
                nbDataSourceManager.update(SWITCH_TABLE_NAME, entry)
            } else {
                Logger.logDebug(TAG, "type is nether express nor digest.")
            }
            Logger.logDebug(TAG, "saveDataInODMF->update type $type" + " enable:$enable")
            // Returns true whenever a row existed, whether or not it was updated.
            true
        } else {
            // With no row yet, a new one is inserted with the other switch set to 0; e.g. type 2
            // with enable 1 gives digest 1 and express 0. For any other type, a row holding only
            // the timestamp is inserted.
            val entryOne = DSHiTouchSwitch()
            entryOne.timestamp = System.currentTimeMillis()
            when (type) {
                1 -> {
                    entryOne.digest = 0
                    entryOne.express = enable
                }
                2 -> {
                    entryOne.digest = enable
                    entryOne.express = 0
                }
                else -> Logger.logDebug(TAG, "type is nether express nor digest.")
            }
            nbDataSourceManager.insert(SWITCH_TABLE_NAME, entryOne)
            Logger.logDebug(TAG, "saveDataInODMF->insert type $type" + " enable:$enable")
            true
        }
    }

    @JvmStatic
    fun setProperty(context: Context, key: String?, value: Any) {
        // Stores first and then notifies, so receivers of the broadcast or the global setting see
        // the new stored value.
        setProperty(key, value)
        notifyChange(context, key, value)
    }

    @JvmStatic
    private fun settingBodyProcessing(context: Context, key: String, body: String, settingBody: String?) {
        try {
            val settingObj = JSONObject(settingBody)
            val bodyJson = JSONObject(body)
            // In array form every entry with the body's type is dropped. If none remain, the key
            // is removed; otherwise the rest is saved through the notifying setProperty.
            if (settingObj.has("bodyArray")) {
                val bodyArray = settingObj.getJSONArray("bodyArray")
                val bodyArrayNew = JSONArray()
                val newBodyObj = JSONObject()
                var jsonObjectArray = JSONObject()
                for (i in 0 until bodyArray.length()) {
                    jsonObjectArray = bodyArray.getJSONObject(i)
                    if (jsonObjectArray.getInt("type") != bodyJson.getInt("type")) {
                        bodyArrayNew.put(jsonObjectArray)
                    }
                }

                if (bodyArrayNew.length() > 0) {
                    newBodyObj.put("bodyArray", bodyArrayNew)
                    Logger.logDebug(TAG, "newBodyObj = $newBodyObj")
                    setProperty(context, key, newBodyObj.toString())
                } else {
                    remove(context, key)
                }
            } else {
                // A single stored entry is removed only when its type matches; otherwise the
                // stored value is left as it is.
                if (settingObj.getInt("type") == bodyJson.getInt("type")) {
                    remove(context, key)
                    return
                }
            }
        } catch (e: JSONException) {
            Logger.logError(TAG, "removeBody JSONException e")
        }
    }

    @JvmStatic
    fun unbindPhone(context: Context, isNotify: Boolean): Int {
        // The phone is read before removal so it can be passed along with the notification; the
        // method always returns 0.
        val phone = getPhone(context)
        remove(context, SettingsConstants.PROPERTY_KEY_COMMON_PHONE)
        if (isNotify) {
            notifyChange(context, SettingsConstants.UNBING_PHONE_KEY, phone)
        }
        return 0
    }

    @JvmStatic
    private fun getProperty(key: String, defaultObject: Any): Any? {
        // The runtime type of defaultObject decides the getter, so callers must pass a default of
        // the stored type, e.g. "" for strings; any other default type returns null.
        return when (defaultObject) {
            is String -> commonPropertyLocalStorage.getString(key, defaultObject)
            is Int -> commonPropertyLocalStorage.getInt(key, defaultObject)
            is Boolean -> commonPropertyLocalStorage.getBoolean(key, defaultObject)
            is Float -> commonPropertyLocalStorage.getFloat(key, defaultObject)
            is Long -> commonPropertyLocalStorage.getLong(key, defaultObject)
            else -> {
                Logger.logInfo(TAG, "getProperty is null.")
                null
            }
        }
    }

    @JvmStatic
    private fun setProperty(key: String?, value: Any) {
        if (key == null) {
            return
        }
        // A null key is ignored. Types without a dedicated setter are stored as their toString()
        // text, so they read back only through a String default.
        when (value) {
            is String -> commonPropertyLocalStorage.putString(key, value)
            is Int -> commonPropertyLocalStorage.putInt(key, value)
            is Boolean -> commonPropertyLocalStorage.putBoolean(key, value)
            is Float -> commonPropertyLocalStorage.putFloat(key, value)
            is Long -> commonPropertyLocalStorage.putLong(key, value)
            else -> commonPropertyLocalStorage.putString(key, value.toString())
        }
    }
}
