/*
 * Drives the personalized-recommendation switch, with the same flow as the ad switch but its own
 * key, event ID 508 and timestamp keys. init looks up the SwitchPreference, attaches the change
 * listener and normalizes the stored flag. Switching on with an outdated personal information
 * statement is rejected and routed to SettingsJumpChecker. Accepted changes persist the flag,
 * report and record a time. updateSwitchStatus syncs the widget from storage.
 */
package com.huawei.hivisionsupport.switcher

import android.preference.Preference
import android.preference.PreferenceActivity
import android.preference.SwitchPreference
import com.huawei.base.log.Logger
import com.huawei.hivisionsupport.personalinfoprotection.PersonalInfoProtectionListener
import com.huawei.hivisionsupport.privacy.SettingsJumpChecker
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.support.PersonalizedSettingSwitchActivity
import com.huawei.support.SwitchItem
import com.huawei.support.fusion.FusionStatusUpdater
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 个性化推荐开关
 */
class PersonalRecommendationSwitch : SwitchItem, FusionStatusUpdater, KoinComponent {

    companion object {
        /**
         * Event ID used for every report this switch sends, whether from a user toggle or from a
         * refresh.
         */
        const val REPORT_ID_PERSONAL_RECOMMENDATION_SWITCH_CHANGED = 508

        private const val TAG = "PersonalRecommendationSwitch"

        /**
         * Keys for the most recent on and off times; a change writes one key and leaves the
         * other's older value in place.
         */
        private const val SP_KEY_RECOMMEND_SELECT_TIME = "personal_recommend_select_time"

        private const val SP_KEY_RECOMMEND_UN_SELECT_TIME = "personal_recommend_un_select_time"

    }

    private var activity: PreferenceActivity? = null

    private var personalRecommendationSwitch: SwitchPreference? = null

    /**
     * Koin resolves this lazily on first access with the current activity; if the no-argument
     * constructor was used, that activity is null.
     */
    private val settingsJumpChecker: SettingsJumpChecker by inject {
        parametersOf(activity)
    }

    constructor()

    constructor(preferenceActivity: PreferenceActivity) {
        activity = preferenceActivity
    }

    private fun setSwitchChangeEvent() {
        personalRecommendationSwitch?.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                // Anything other than a Boolean is rejected without storing a value.
                if (newValue !is Boolean) {
                    return false
                }
                val updateClauseStatus = PreferenceUtil.isDisclaimerUpToDate()
                val value = newValue as Boolean
                // Only switching on is gated by the statement check; switching off goes straight
                // to the else branch.
                if (value && !updateClauseStatus) {
                    // 注册个人信息声明的监听，升级个人信息声明
                    settingsJumpChecker.setPersonalInfoProtectionDialogListener(personalInfoProtectionListener)
                    // 跳转到升级声明页面
                    settingsJumpChecker.jump()
                    // Returning false makes the preference keep its previous checked state, so the
                    // switch stays off until the statement is updated.
                    return false
                } else {
                    // The flag is persisted, reported and timestamped before true lets the widget
                    // accept the new value.
                    PreferenceUtil.writeBooleanFlag("personalize_recommendation_state", value)
                    reportSwitchStatus(value)
                    recordSwitchTime(value)
                    return true
                }
            }
        }
    }

    private val personalInfoProtectionListener = object : PersonalInfoProtectionListener {
        override fun onPersonalInfoProtectionConfirmed() {
            Logger.logInfo(TAG, "onPersonalInfoProtectionConfirmed")
            // 声明确认后刷新页面上的开关状态
            (activity as PersonalizedSettingSwitchActivity?)?.updateSwitchStatus()
        }

        override fun onPersonalInfoProtectionCancelled() {
            // 不做任何处理
        }
    }

    private fun reportSwitchStatus(checked: Boolean) {
        val context = BaseAppUtil.getAppContext()
        val jsonObject = JSONObject()
        // The value is reported as a string, e.g. {"motion":"false"} when switched off.
        jsonObject.put("motion", checked.toString())
        BasicReporter.reportEventWithJson(context, REPORT_ID_PERSONAL_RECOMMENDATION_SWITCH_CHANGED, jsonObject)
    }

    /**
     * This string is both the stored flag name and the findPreference key, so the XML preference
     * must use it.
     */
    override val key: String
        get() = "personalize_recommendation_state"

    override fun init() {
        // A missing key or a non-switch preference leaves the field null. The listener and the
        // checked-state sync then do nothing, but the stored flag is still normalized.
        activity?.findPreference(key)?.also {
            if (it is SwitchPreference) {
                personalRecommendationSwitch = it
            }
        }

        // 设置事件监听
        setSwitchChangeEvent()

        // 初始化按钮状态
        initSwitchStatus()
    }

    /**
     * 保存开关的勾选/取消时间
     *
     * @param checked 是否勾选
     */
    fun recordSwitchTime(checked: Boolean) {
        if (checked) {
            PreferenceUtil.writeLong(SP_KEY_RECOMMEND_SELECT_TIME, System.currentTimeMillis())
        } else {
            PreferenceUtil.writeLong(SP_KEY_RECOMMEND_UN_SELECT_TIME, System.currentTimeMillis())
        }
    }

    override fun updateSwitchStatus() {
        Logger.logInfo(TAG, "updateSwitchStatus")
        // 如果是最新的个人信息声明
        if (PreferenceUtil.isDisclaimerUpToDate()) {
            // The checker is reset only while the statement is current.
            settingsJumpChecker.reset()
        }
        // Read before the widget is overwritten so a change can be detected; it is null when no
        // widget was found, which makes every call report.
        val lastStatus = personalRecommendationSwitch?.isChecked
        // 读取保存的开关状态，默认关闭
        val switchedOn = PreferenceUtil.readBooleanOrDefault("personalize_recommendation_state", false)
        personalRecommendationSwitch?.isChecked = switchedOn

        if (lastStatus != switchedOn) {
            // 更新状态以后，如果状态与最后一次开关状态不一致，需要埋点上报
            reportSwitchStatus(switchedOn)
        }
    }

    /**
     * 初始化开关状态
     *
     */
    private fun initSwitchStatus() {
        // Defaults to true when nothing is stored. Example: a first run with a current statement
        // persists true; with an outdated statement, false is written regardless of the saved
        // value, so updateSwitchStatus later reads false.
        val switchedOn = PreferenceUtil.readBooleanOrDefault("personalize_recommendation_state", true)
        // 更新到最新声明，用之前保存的开关状态更新初始状态
        if (PreferenceUtil.isDisclaimerUpToDate()) {
            PreferenceUtil.writeBooleanFlag("personalize_recommendation_state", switchedOn)
        } else {
            // 现在的逻辑是只有版本一致的时候才更新开关状态
            PreferenceUtil.writeBooleanFlag("personalize_recommendation_state", false)
        }
    }

    override val isNeedBlock: Boolean
        get() = false

    override fun updateFusionSwitchStatus() {
    }
}
