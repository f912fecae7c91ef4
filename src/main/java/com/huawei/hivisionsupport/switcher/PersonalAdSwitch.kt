/*
 * Drives the personalized-ad switch on a preference screen. init finds the SwitchPreference by
 * key, attaches a change listener and normalizes the stored flag. Turning the switch on while the
 * personal information statement is outdated is refused, and the injected SettingsJumpChecker
 * opens the statement flow instead. An accepted change writes the flag, reports event 509 and
 * stores a timestamp. updateSwitchStatus copies the stored flag onto the widget.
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
 * 个性化广告开关
 */
class PersonalAdSwitch : SwitchItem, FusionStatusUpdater, KoinComponent {

    companion object {
        /**
         * Event ID sent with every report from this switch, both for user toggles and for
         * refresh-time changes.
         */
        const val REPORT_ID_PERSONAL_AD_SWITCH_CHANGED = 509

        private const val TAG = "PersonalAdSwitch"

        /**
         * Shared-preference keys for the last time the switch was turned on and the last time it
         * was turned off; each change overwrites only one of them.
         */
        private const val SP_KEY_PERSONAL_AD_SELECT_TIME = "personal_ad_select_time"

        private const val SP_KEY_PERSONAL_AD_UN_SELECT_TIME = "personal_ad_un_select_time"
    }

    private var activity: PreferenceActivity? = null

    private var personalAdSwitch: SwitchPreference? = null

    /**
     * Koin resolves this lazily on first use with the activity held at that moment, so an instance
     * built with the no-argument constructor passes null.
     */
    private val settingsJumpChecker: SettingsJumpChecker by inject {
        parametersOf(activity)
    }

    constructor()

    constructor(preferenceActivity: PreferenceActivity) {
        activity = preferenceActivity
    }

    private fun setSwitchChangeEvent() {
        personalAdSwitch?.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                if (newValue !is Boolean) {
                    return false
                }
                val updateClauseStatus = PreferenceUtil.isDisclaimerUpToDate()
                val value = newValue as Boolean
                // Turning on requires an up-to-date statement; turning off is always accepted.
                // Returning false leaves the widget unchanged and stores nothing.
                if (value && !updateClauseStatus) {
                    // 注册个人信息声明的监听，升级个人信息声明
                    settingsJumpChecker.setPersonalInfoProtectionDialogListener(personalInfoProtectionListener)
                    // 跳转到升级声明页面
                    settingsJumpChecker.jump()
                    return false
                } else {
                    // The flag write, report and timestamp all happen before true is returned, and
                    // returning true lets the widget take the new value.
                    PreferenceUtil.writeBooleanFlag("personalize_ad_state", value)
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
        // The state is sent as a string, e.g. {"motion":"true"} when the switch is on.
        jsonObject.put("motion", checked.toString())
        BasicReporter.reportEventWithJson(context, REPORT_ID_PERSONAL_AD_SWITCH_CHANGED, jsonObject)
    }

    /**
     * Used both as the stored flag name and as the findPreference lookup, so the XML entry must
     * carry this key.
     */
    override val key: String
        get() = "personalize_ad_state"

    override fun init() {
        // Only a SwitchPreference is kept. If the key is absent or names another type, the field
        // stays null, and the listener and checked-state updates do nothing while the stored flag
        // is still normalized.
        activity?.findPreference(key)?.also {
            if (it is SwitchPreference) {
                personalAdSwitch = it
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
            PreferenceUtil.writeLong(SP_KEY_PERSONAL_AD_SELECT_TIME, System.currentTimeMillis())
        } else {
            PreferenceUtil.writeLong(SP_KEY_PERSONAL_AD_UN_SELECT_TIME, System.currentTimeMillis())
        }
    }

    override val isNeedBlock: Boolean
        get() = false

    override fun updateSwitchStatus() {
        // 如果是最新的个人信息声明
        if (PreferenceUtil.isDisclaimerUpToDate()) {
            settingsJumpChecker.reset()
        }
        // When no widget was found this is null, which never equals switchedOn, so every call
        // reports.
        val lastStatus = personalAdSwitch?.isChecked
        // 读取保存的开关状态，默认关闭
        val switchedOn = PreferenceUtil.readBooleanOrDefault("personalize_ad_state", false)
        personalAdSwitch?.isChecked = switchedOn

        if (lastStatus != switchedOn) {
            // 更新状态以后，如果状态与最后一次开关状态不一致，需要埋点上报
            reportSwitchStatus(switchedOn)
        }
    }

    private fun initSwitchStatus() {
        // Defaults to on when nothing is stored. Example: on a first run with a current statement,
        // true is stored; with an outdated statement, false is stored whatever was saved before.
        val switchedOn = PreferenceUtil.readBooleanOrDefault("personalize_ad_state", true)
        // 更新到最新声明，用之前保存的开关状态更新初始状态
        if (PreferenceUtil.isDisclaimerUpToDate()) {
            PreferenceUtil.writeBooleanFlag("personalize_ad_state", switchedOn)
        } else {
            // 现在的逻辑是只有版本一致的时候才更新开关状态
            PreferenceUtil.writeBooleanFlag("personalize_ad_state", false)
        }
    }

    override fun updateFusionSwitchStatus() {
    }
}
