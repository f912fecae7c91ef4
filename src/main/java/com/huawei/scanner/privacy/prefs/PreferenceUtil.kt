/*
 * Reads and writes privacy settings, chiefly the state of disclaimer acceptance and cancellation,
 * through a PrivacyStorage that Koin injects lazily on first use. initDisclaimerDefaults and
 * recordDisclaimerCancel write the acceptance or cancellation keys, and the version strings they
 * store depend on DeviceConfig.isOptbPreset. Both then append a yes or no entry to the
 * comma-separated disclaimer_operation_history through recordOperationHistory and appendRecord.
 * isDisclaimerUpToDate compares the stored confirmed version with the expected one, or defers to
 * the fusion assistant state when ProductUtils.syncVoiceAssistantState is true. The other members
 * are thin typed wrappers over the store, and some of them log the key and value at debug level.
 */
package com.huawei.scanner.privacy.prefs

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.util.SettingsSecureUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.fusion.FusionSwitchJudgeHelper
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.safelabel.impl.DefaultStorage as PrivacyStorage
import com.huawei.scanner.safelabel.impl.TranslateGoodStorage
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object PreferenceUtil : KoinComponent {

    /**
     * Resolved from Koin on the first getStore call, so every read and write after that goes to
     * the same PrivacyStorage instance.
     */
    private val koinLazy: Lazy<PrivacyStorage> = inject()

    @JvmStatic
    fun writeInt(key: String, value: Int) {
        Logger.logDebug("PreferenceUtil", "writeInt,key:$key,value:$value")
        getStore().putInt(key, value)
    }

    @JvmStatic
    fun writeIntWithContext(key: String, value: Int, context: Context) {
        Logger.logDebug("PreferenceUtil", "writeInt,key:$key,value:$value")
        getStore().putInt(key, value)
    }

    @JvmStatic
    fun writeLong(key: String, value: Long) {
        Logger.logDebug("PreferenceUtil", "writeLong,key:$key,value:$value")
        getStore().putLong(key, value)
    }

    @JvmStatic
    fun writeString(key: String, value: String) {
        Logger.logDebug("PreferenceUtil", "writeString,key:$key,value:$value")
        getStore().putString(key, value)
    }

    @JvmStatic
    fun writeTranslateTime(key: String, value: Long) {
        Logger.logDebug("PreferenceUtil", "writeTranslateTime,key:$key,value:$value")
        getStore().putLong(key, value)
    }

    /**
     * Records acceptance by writing the same confirmed version string that isDisclaimerUpToDate
     * expects. For example, where isOptbPreset is false, disclaimer_confirmed_new becomes
     * 20191203, and the comparison there then passes.
     */
    @JvmStatic
    fun initDisclaimerDefaults() {
        writeBooleanFlag("first_personal_information_protection_version", !DeviceConfig.isOptbPreset())
        writeString("disclaimer_confirmed_new",
            if (DeviceConfig.isOptbPreset()) "2021.12.07"
            else "20191203"
        )
        writeString("improvement_config_time", System.currentTimeMillis().toString())
        writeString(
            "improvement_config_version",
            if (!DeviceConfig.isOptbPreset()) "20191203"
            else "2021.12.07"
        )
        writeString("deviceUuid", OsInfoUtil.getDeviceUuid())
        // Storing 10 lets isFusionPrivacyUpToDate return true from the store without reading the
        // secure setting.
        if (ProductUtils.syncVoiceAssistantState()) {
            writeInt(
                "fusion_privacy_update_version",
                10
            )
        }
        recordOperationHistory(true)
    }

    /**
     * Keeps a comma-separated list capped at 30 entries. With 30 stored, split has 30 items, so
     * the first is cut off with its comma and the new one is appended, which leaves 30. An
     * existing empty value gives a leading empty entry, because "" plus ",x" is ",x".
     */
    @JvmStatic
    fun appendRecord(key: String, singleRecord: String) {
        if (containsKey(key)) {
            var origin = readString(key, "")!!
            val split = origin.split(",").toTypedArray()
            // Keep at most 30 records by dropping the oldest one
            if (split.size >= 30) {
                // Removes the first entry and the comma after it, so "a,b,c" becomes "b,c".
                origin = origin.substring(split[0].length + 1)
            }
            origin += "," + singleRecord
            writeString(key, origin)
        } else {
            writeString(key, singleRecord)
        }
    }

    @JvmStatic
    fun ensureDisclaimerHistory() {
        if (!containsKey("disclaimer_operation_history")) {
            recordOperationHistory(true)
        }
    }

    /**
     * Clears a newly built TranslateGoodStorage and leaves the injected PrivacyStorage untouched.
     */
    @JvmStatic
    fun resetLegacyData() {
        val defaultStorage = TranslateGoodStorage()
        defaultStorage.clear()
    }

    /**
     * Mirrors initDisclaimerDefaults with cancellation values: the protection flag gets the
     * opposite boolean, and the device UUID and the confirmed version are blanked.
     */
    @JvmStatic
    fun recordDisclaimerCancel() {
        writeBooleanFlag("first_personal_information_protection_version", DeviceConfig.isOptbPreset())
        writeBooleanFlag("checkbox_preference", false)
        writeString("improvement_cancel_time", System.currentTimeMillis().toString())
        writeString("improvement_cancel_version",
            if (DeviceConfig.isOptbPreset()) "2021.12.07"
            else "20191203"
        )
        writeString("deviceUuid", "")
        writeString("disclaimer_confirmed_new", "")
        // Because disclaimer_confirmed_new was just emptied, the version comparison fails. This is
        // therefore true only through the voice assistant branch with fusion enabled and current,
        // in which case a yes entry is ensured before the no entry is added.
        if (isDisclaimerUpToDate()) ensureDisclaimerHistory()
        recordOperationHistory(false)
    }

    @JvmStatic
    fun readBoolean(key: String, defaultValue: Boolean): Boolean {
        return getStore().getBoolean(key, defaultValue)
    }

    private fun getStore(): PrivacyStorage {
        return koinLazy.value
    }

    @JvmStatic
    fun clearAll() {
        getStore().clear()
    }

    @JvmStatic
    fun containsKey(key: String): Boolean {
        return this.getStore().contains(key)
    }

    @JvmStatic
    fun isDisclaimerUpToDate(): Boolean {
        // Only the version this device stores on acceptance passes here.
        var updateState = ((if (DeviceConfig.isOptbPreset()) "2021.12.07" else "20191203")
            == readString("disclaimer_confirmed_new", ""))
        Logger.logInfo("PreferenceUtil", "isDisclaimerUpToDate : $updateState")
        // With the voice assistant synced, the result depends only on the fusion state
        if (ProductUtils.syncVoiceAssistantState()) {
            val appContext = BaseAppUtil.getContext()
            updateState = FusionSwitchJudgeHelper.isFusionAssistantEnabled(appContext) && isFusionPrivacyUpToDate()
        }
        return updateState
    }

    /**
     * A stored 10 wins. Otherwise the secure setting decides, with 10 passed as its default. For
     * example, a stored -1 and a secure value of 9 give false, while a secure value of 12 gives
     * true.
     */
    @JvmStatic
    fun isFusionPrivacyUpToDate(): Boolean {
        if (readInt("fusion_privacy_update_version", -1)
                == 10) {
            return true
        }
        var fusionPrivacyVersion = SettingsSecureUtil.getSecureInt(
            "fusion_assistant_privacy_branch",
            BaseAppUtil.getContext(),
            10
        )
        Logger.logInfo("PreferenceUtil", "fusionPrivacyVersion : $fusionPrivacyVersion")
        return fusionPrivacyVersion >= 10
    }

    /**
     * A missing key counts as unchecked.
     */
    @JvmStatic
    fun isCheckboxChecked(): Boolean {
        return readBooleanOrDefault("checkbox_preference", false)
    }

    @JvmStatic
    fun writeBoolean(key: String, value: Boolean) {
        getStore().putBoolean(key, value)
    }

    @JvmStatic
    fun setDefaultString(key: String, defaultValue: String) {
        getStore().putString(key, defaultValue)
    }

    @JvmStatic
    fun readBooleanOrDefault(key: String, defaultValue: Boolean): Boolean {
        return this.getStore().getBoolean(key, defaultValue)
    }

    @JvmStatic
    fun readInt(key: String, defaultValue: Int): Int {
        var value = getStore().getInt(key, defaultValue)
        return value
    }

    @JvmStatic
    fun readIntWithContext(key: String, defaultValue: Int, context: Context): Int {
        var value = getStore().getInt(key, defaultValue)
        Logger.logDebug("PreferenceUtil", "readInt,key:$key,value:$value")
        return value
    }

    @JvmStatic
    fun readLong(key: String, defaultValue: Long) : Long {
        var value = getStore().getLong(key, defaultValue)
        Logger.logDebug("PreferenceUtil", "readLong,key:$key,value:$value")
        return value
    }

    /**
     * The store may return null, so the default is applied again here and callers always get a
     * non-null String.
     */
    @JvmStatic
    fun readString(key: String, defaultValue: String): String {
        return getStore().getString(key, defaultValue) ?: defaultValue
    }

    @JvmStatic
    fun removeKey(key: String) {
        getStore().remove(key)
    }

    /**
     * The presence of disclaimer_confirmed_agree alone gates the removal; without it, the other
     * six legacy keys are left as they are.
     */
    private fun clearLegacyAgreement() {
        if (!containsKey("disclaimer_confirmed_agree")) {
            return
        }
        removeKey("disclaimer_confirmed_agree")
        removeKey("disclaimer_confirmed_version")
        removeKey("disclaimer_cancel_version")
        removeKey("disclaimer_confirmed_time")
        removeKey("disclaimer_cancel_time")
        removeKey("disclaimer_confirmed_app_version")
        removeKey("disclaimer_cancel_app_version")
    }

    // Record format: yes|no_time_disclaimerVersion_appVersion
    @JvmStatic
    private fun recordOperationHistory(added: Boolean) {
        // Runs before every history append, so any legacy agreement keys are dropped whenever
        // either disclaimer path records an entry.
        clearLegacyAgreement()
        val digit = if (added) "yes" else "no"
        // The 14-digit timestamp is formatted in the device's default locale, so a full entry
        // reads like no_<timestamp>_20191203_<app version name>.
        val operationTime = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(System.currentTimeMillis()))
        val version =
            (if (DeviceConfig.isOptbPreset()) "2021.12.07" else "20191203")
        val applicationVersion = PackageManagerUtil.getAppVersionName(BaseAppUtil.getContext(), "com.huawei.scanner")
        appendRecord("disclaimer_operation_history", digit + "_" + operationTime + "_" + version + "_" + applicationVersion)
    }

    @JvmStatic
    fun writeBooleanFlag(key: String, value: Boolean) {
        getStore().putBoolean(key, value)
    }
}
