/*
 * Records the user's privacy consent separately for each area in preferences, building every key
 * from a fixed prefix plus the area code, so each area keeps its own status flag, policy versions
 * and operation history. Agreeing and disagreeing both go through saveAgreedOrDisagreedInfo, which
 * writes the flag and the two current versions and then appends a history record. Alongside these
 * sit a current-agree-area key and an EU-only cross-border flag. Area codes come from the injected
 * area interface in three flavours (general, local and network). The update checks compare the
 * versions stored for the network area with the ones the injected params interface reports now.
 */
package com.huawei.hitouch.privacycommon

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.hitouch.privacymodule.GetPrivacyParamsInterface
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class PrivacyCheckerBase : PrivacyChecker, KoinComponent {

    /**
     * Resolved lazily through Koin on first access, so a Koin module providing it must be started
     * before any method that reads versions runs.
     */
    private val privacyParamsInterface: GetPrivacyParamsInterface by inject()

    /**
     * Protected so subclasses can resolve areas the same way; also lazily injected.
     */
    protected val privacyAreaInterface: PrivacyAreaInterface by inject()

    companion object {
        // 是否同意跨境的本地保存时间
        private const val AGREE_OR_DISAGREE_CROSS_BORDER_TIME = "AGREE_OR_DISAGREE_CROSS_BORDER_TIME"

        // 保存是否同意跨境欧盟接口
        private const val AREA_PREFERENCE_CROSS_BORDER_STATUE = "AREA_PREFERENCE_CROSS_BORDER_STATUE"

        private const val TAG = "PrivacyCheckerBase"

        // 区域的策略版本前缀
        private const val AREA_PREFERENCE_AGREEMENT_VERSION_PRE = "AGREE_OR_DISAGREE_AGREEMENT_VERSION_"

        // 区域的app版本前缀
        private const val AREA_PREFERENCE_APP_VERSION_PRE = "AGREE_OR_DISAGREE_APP_VERSION_"

        // 区域的操作历史记录版本前缀
        private const val AREA_PREFERENCE_OPERATION_HISTORY_PRE = "AGREE_OR_DISAGREE_HISTORY_"

        // 区域的 隐私策略版本 前缀
        private const val AREA_PREFERENCE_PRIVACY_VERSION_PRE = "AGREE_OR_DISAGREE_PRIVACY_VERSION_"

        // 区域的状态前缀
        private const val AREA_PREFERENCE_STATUS_PRE = "AGREE_OR_DISAGREE_STATUS_"

        // 区域的时间本地保存前缀
        private const val AREA_PREFERENCE_TIME_PRE = "AGREE_OR_DISAGREE_TIME_"

        // 区域的udid标识本地保存前缀
        private const val AREA_PREFERENCE_UDID_PRE = "AGREE_OR_DISAGREE_UDID_"
        // Compared with area codes by exact string equality. Only this code gets the cross-border
        // flag, and it is the only code for which the improvement switch is neither written nor
        // removed.
        private const val AREA_EUROPE: String = "EU"
    }

    /**
     * Each key helper joins its prefix and the area with no separator or validation; for example,
     * area "EU" gives "AGREE_OR_DISAGREE_AGREEMENT_VERSION_EU".
     */
    private fun getPreferenceAgreementVersionForArea(area: String): String {
        return AREA_PREFERENCE_AGREEMENT_VERSION_PRE + area
    }

    private fun getPreferenceAppVersionForArea(area: String): String {
        return AREA_PREFERENCE_APP_VERSION_PRE + area
    }

    private fun getPreferenceOperationHistoryForArea(area: String): String {
        return AREA_PREFERENCE_OPERATION_HISTORY_PRE + area
    }

    private fun getPreferencePrivacyVersionForArea(area: String): String {
        return AREA_PREFERENCE_PRIVACY_VERSION_PRE + area
    }

    private fun getPreferenceStatusForArea(area: String): String {
        return AREA_PREFERENCE_STATUS_PRE + area
    }

    private fun getPreferenceTimeForArea(area: String): String {
        return AREA_PREFERENCE_TIME_PRE + area
    }

    private fun getPreferenceUDIDForArea(area: String): String {
        return AREA_PREFERENCE_UDID_PRE + area
    }

    /**
     * Uses getArea(), not the local or network variant, and treats a missing status key as not
     * agreed.
     */
    private suspend fun isAgreedByArea(): Boolean {
        val area = privacyAreaInterface.getArea()
        val areaPrefsKey: String = getPreferenceStatusForArea(area)
        return PreferenceUtil.readBooleanOrDefault(areaPrefsKey, false)
    }

    // 没有操作历史记录时，删除该区域旧的时间、app版本和udid字段
    private fun removeLowerPrivacyField(area: String) {
        val preferenceOperationHistory = getPreferenceOperationHistoryForArea(area)
        if (PreferenceUtil.containsKey(preferenceOperationHistory)) {
            return
        }
        val time: String = getPreferenceTimeForArea(area)
        val appVersionKey: String = getPreferenceAppVersionForArea(area)
        val udidKey: String = getPreferenceUDIDForArea(area)
        PreferenceUtil.removeKey(time)
        PreferenceUtil.removeKey(appVersionKey)
        PreferenceUtil.removeKey(udidKey)
    }

    /**
     * Stores the privacy cloud version and local agreement version current at this moment.
     * isPrivacyUpdatedForGrsArea and isAgreementUpdatedForGrsArea later compare against these, so
     * any consent change resets both update checks for that area.
     */
    private fun saveAgreedOrDisagreedInfo(area: String, isAgree: Boolean) {
        val areaPrefsKey: String = getPreferenceStatusForArea(area)
        val privacyVersionKey: String = getPreferencePrivacyVersionForArea(area)
        val agreementVersionKey: String = getPreferenceAgreementVersionForArea(area)
        PreferenceUtil.writeBooleanFlag(areaPrefsKey, isAgree)
        PreferenceUtil.writeString(privacyVersionKey, privacyParamsInterface.getPrivacyCloudVersion())
        PreferenceUtil.writeString(agreementVersionKey, privacyParamsInterface.getAgreementLocalVersion())
        savePrivacyOperationRecord(area, isAgree)
    }

    private fun savePrivacyOperationRecord(area: String, isAgree: Boolean) {
        // Runs before the append, so legacy time, app version and udid fields are dropped only
        // while the area has no history key yet.
        removeLowerPrivacyField(area)
        val operation = if (isAgree) "yes" else "no"
        // 时间字段按照yyyyMMddHHmmss格式
        val time = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Date(System.currentTimeMillis()))
        val privacyVersion = privacyParamsInterface.getPrivacyCloudVersion()
        val context = BaseAppUtil.getAppContext()
        val appVersion =
            PackageManagerUtil.getAppVersionName(context, context.packageName)
        // Layout is operation_time_privacyVersion_appVersion, for example "no_<14 digit
        // time>_<privacy version>_<version name>". The time here is formatted text, unlike the
        // epoch milliseconds stored for cross-border changes.
        val record = "$operation" + "_" + time + "_" + "$privacyVersion" + "_" + appVersion
        val preferenceOperationHistory = getPreferenceOperationHistoryForArea(area)
        PreferenceUtil.appendRecord(preferenceOperationHistory, record)
    }

    private fun setUserAgreed(area: String) {
        saveAgreedOrDisagreedInfo(area, true)
        // Written after the per-area data. isEuAreaBySp, isShowCrossBorderSwitch and
        // setUserDisagreed() read this key.
        PreferenceUtil.writeString("AREA_PREFERENCE_CURRENT_AGREE_AREA", area)
    }

    /**
     * Adds one "yes" entry only when the area has no history key, so an area whose agreement was
     * stored without any record gets one, and repeat calls add nothing.
     */
    override fun checkLowerAgreedAddPrivacyRecord(area: String) {
        val preferenceOperationHistory = getPreferenceOperationHistoryForArea(area)
        if (!PreferenceUtil.containsKey(preferenceOperationHistory)) {
            savePrivacyOperationRecord(area, true)
        }
    }

    /**
     * Checks allowed areas in order and returns at the first whose status flag is true; an empty
     * list or all-missing flags give false.
     */
    override fun isAgreeAreaExist(): Boolean {
        val areaList = privacyAreaInterface.getAllowedAreas()
        for (area in areaList) {
            if (PreferenceUtil.readBooleanOrDefault(getPreferenceStatusForArea(area), false)) {
                return true
            }
        }
        return false
    }

    // 本地保存的是否同意跨境状态
    override fun isAgreeCrossBorderByLocal(): Boolean {
        return PreferenceUtil.readBooleanOrDefault(AREA_PREFERENCE_CROSS_BORDER_STATUE, false)
    }

    override fun isEuAreaBySp(): Boolean {
        val area = PreferenceUtil.readString("AREA_PREFERENCE_CURRENT_AGREE_AREA", "")
        // TextUtils.equals tolerates null and compares content, so only an exact "EU" matches.
        return TextUtils.equals(AREA_EUROPE, area)
    }

    // 当前同意区域已保存、为 EU 且设置过跨境状态时才显示跨境开关
    override fun isShowCrossBorderSwitch(): Boolean {
        val isCurrentArea = PreferenceUtil.containsKey("AREA_PREFERENCE_CURRENT_AGREE_AREA")
        // 是否是 Europe 区域，只有 EU 显示切换开关
        val isEuArea = PreferenceUtil.readString("AREA_PREFERENCE_CURRENT_AGREE_AREA", "") == AREA_EUROPE
        // 是否已经设置过跨境后的 SP 存储值
        val isExistValue = PreferenceUtil.containsKey(AREA_PREFERENCE_CROSS_BORDER_STATUE)
        return isCurrentArea && isEuArea && isExistValue
    }

    override fun saveLatestAreaInPref(area: String) {
        PreferenceUtil.writeString("AREA_PREFERENCE_CURRENT_AGREE_AREA", area)
    }

    abstract fun clearSingleAreaAgreementAgreed()

    /**
     * Order: the agreement and current area are saved first, then the subclass clears its
     * single-area state, then agreeOobeServiceEnhance runs for the same area.
     */
    override fun setAgreedByArea(area: String) {
        setUserAgreed(area)
        clearSingleAreaAgreementAgreed()
        agreeOobeServiceEnhance(area)
    }

    /**
     * Both cross-border setters stamp the current epoch milliseconds as a string, so the time
     * changes on every call even when the flag value stays the same.
     */
    override fun setUserAgreedCrossBorder() {
        PreferenceUtil.writeBooleanFlag(AREA_PREFERENCE_CROSS_BORDER_STATUE, true)
        PreferenceUtil.writeString(AGREE_OR_DISAGREE_CROSS_BORDER_TIME, System.currentTimeMillis().toString())
    }

    override fun setUserDisagreedCrossBorder() {
        PreferenceUtil.writeBooleanFlag(AREA_PREFERENCE_CROSS_BORDER_STATUE, false)
        PreferenceUtil.writeString(AGREE_OR_DISAGREE_CROSS_BORDER_TIME, System.currentTimeMillis().toString())
    }

    /**
     * Always uses the local area, even if a different area is stored as the current agreed one;
     * setUserDisagreed() without arguments prefers the stored area.
     */
    override fun setUserDisagreedLocalArea() {
        Logger.logInfo(TAG, "setUserDisagreedLocalArea")
        val area = privacyAreaInterface.getAreaByLocal()
        setUserDisagreed(area)
        disagreeOobeServiceEnhance(area)
    }

    /**
     * If the area was agreed, this first makes sure a "yes" entry exists, so the history shows the
     * agreement before the "no" that saveAgreedOrDisagreedInfo appends.
     */
    private fun setUserDisagreed(area: String) {
        val areaPrefsKey: String = getPreferenceStatusForArea(area)
        if (PreferenceUtil.readBooleanOrDefault(areaPrefsKey, false)) {
            checkLowerAgreedAddPrivacyRecord(area)
        }
        saveAgreedOrDisagreedInfo(area, false)
        // Clears the current area only when it matches, so disagreeing in one area leaves another
        // area's agreement current.
        if (area.isNotEmpty() && PreferenceUtil.readString("AREA_PREFERENCE_CURRENT_AGREE_AREA", "") == area) {
            PreferenceUtil.removeKey("AREA_PREFERENCE_CURRENT_AGREE_AREA")
        }
        if (area == AREA_EUROPE) { // 欧盟，删除跨境状态和时间
            // Removing these makes isShowCrossBorderSwitch false and makes
            // isAgreeCrossBorderByNetwork return false for an EU network area until the user sets
            // cross-border consent again.
            PreferenceUtil.removeKey(AREA_PREFERENCE_CROSS_BORDER_STATUE)
            PreferenceUtil.removeKey(AGREE_OR_DISAGREE_CROSS_BORDER_TIME)
        } else {
            // The same key agreeOobeImprovement writes, so disagreeing turns that area's
            // improvement switch off by removal rather than by writing false.
            val improvement = "checkbox_preference" + area
            // 其他区域删除该区域的改进计划开关
            PreferenceUtil.removeKey(improvement)
        }
    }

    // 网络区域为欧盟时读取本地保存的跨境状态，其他区域视为同意
    override suspend fun isAgreeCrossBorderByNetwork(): Boolean {
        Logger.logInfo(TAG, "isAgreeCrossBorderByNetwork")
        val area = privacyAreaInterface.getAreaByNetwork()
        if (AREA_EUROPE == area) {
            return PreferenceUtil.readBooleanOrDefault(AREA_PREFERENCE_CROSS_BORDER_STATUE, false)
        }
        return true
    }

    override suspend fun isAgreementUpdatedForGrsArea(): Boolean {
        val area = privacyAreaInterface.getAreaByNetwork()
        val agreementVersionKey = getPreferenceAgreementVersionForArea(area)
        val areaAgreementVersion = PreferenceUtil.readString(agreementVersionKey, "")
        val agreementVersionOnCloudAgreement = privacyParamsInterface.getAgreementLocalVersion()
        // Any mismatch counts as updated, including a stored version that is absent and read back
        // with the empty default, so a network area with no saved consent reports an update.
        return agreementVersionOnCloudAgreement != areaAgreementVersion
    }

    override suspend fun isPrivacyUpdatedForGrsArea(): Boolean {
        val area = privacyAreaInterface.getAreaByNetwork()
        val privacyVersionKey = getPreferencePrivacyVersionForArea(area)
        val areaPrivacyVersion = PreferenceUtil.readString(privacyVersionKey, "")
        val privacyVersionOnCloudAgreement = privacyParamsInterface.getPrivacyCloudVersion()
        return privacyVersionOnCloudAgreement != areaPrivacyVersion
    }

    /**
     * Reads the flag for the network area, which may differ from the area used by isAgreedByArea.
     */
    override suspend fun isUserAgreedGrsArea(): Boolean {
        val area = privacyAreaInterface.getAreaByNetwork()
        val areaPrefsKey: String = getPreferenceStatusForArea(area)
        return PreferenceUtil.readBooleanOrDefault(areaPrefsKey, false)
    }

    override suspend fun setUserAgreedByGrsArea() {
        Logger.logInfo(TAG, "setUserAgreedByGrsArea")
        val area = privacyAreaInterface.getAreaByNetwork()
        setAgreedByArea(area)
    }

    /**
     * The read and the listener callback both run on the IO dispatcher rather than the caller's.
     * With a null listener the status is read but not delivered.
     */
    override suspend fun checkPrivacyPolicy(listener: PrivacyChecker.AgreedAreaListener?) {
        withContext(Dispatchers.IO) {
            val isAgreedArea = isAgreedByArea()
            listener?.isAgreed(isAgreedArea)
        }
    }

    /**
     * The area is resolved on the IO dispatcher before the preference write.
     */
    override suspend fun agreeOobeImprovement() {
        withContext(Dispatchers.IO) {
            val area = privacyAreaInterface.getArea()
            // 欧盟区域不写入改进计划开关
            if (AREA_EUROPE != area) {
                val improvementAgreePref: String = "checkbox_preference" + area
                PreferenceUtil.writeBooleanFlag(improvementAgreePref, true)
            }
        }
    }

    /**
     * Falls back to the local area only when no current agreed area is stored, so the revoked area
     * is the one most recently agreed.
     */
    override fun setUserDisagreed() {
        Logger.logInfo(TAG, "setUserDisagreed")
        var area = PreferenceUtil.readString("AREA_PREFERENCE_CURRENT_AGREE_AREA", "")
        // 没有保存已同意的区域时，使用本地区域
        if (area.isEmpty()) {
            area = privacyAreaInterface.getAreaByLocal()
        }
        setUserDisagreed(area)
        disagreeOobeServiceEnhance(area)
    }

    /**
     * Goes through setAgreedByArea, so the subclass clearing and the service enhancement step also
     * run for the local area.
     */
    override fun setUserAgreedDefault() {
        Logger.logInfo(TAG, "setUserAgreedDefault")
        val localArea = privacyAreaInterface.getAreaByLocal()
        setAgreedByArea(localArea)
    }
}
