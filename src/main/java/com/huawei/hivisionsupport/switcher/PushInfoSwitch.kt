/*
 * Keeps a stored boolean under "push_checkbox_status" in step with a SwitchPreference on a
 * PreferenceActivity, and sends any attempt to turn it on through settingsJumpChecker while
 * PreferenceUtil.isDisclaimerUpToDate() is false. Set activity before calling init, which finds
 * the preference, attaches the change listener and then normalizes the stored flag. Accepted
 * changes are stored, reported under id 510 and timestamped. updateSwitchStatus later copies the
 * stored flag back onto the switch and reports only when the visible state changes.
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
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class PushInfoSwitch : SwitchItem, KoinComponent {
    constructor()

    constructor(preferenceActivity: PreferenceActivity) {
        activity = preferenceActivity
    }

    companion object {
        private const val TAG = "PushInfoSwitch"

        private const val SP_KEY_PUSH_SELECT_TIME = "personal_push_select_time"
        private const val SP_KEY_PUSH_UN_SELECT_TIME = "personal_push_un_select_time"

        /**
         * Report id of push switch change
         */
        const val REPORT_ID_PUSH_SWITCH_CHANGED = 510
    }

    private var pushInfoSettingSwitch: SwitchPreference? = null

    /**
     * Koin's inject is lazy, so the checker is built on first use with whatever activity holds
     * then; with the no-arg constructor, activity must be assigned before any toggle or update.
     */
    private val settingsJumpChecker : SettingsJumpChecker by inject{ parametersOf(activity) }

    /**
     * Only confirmation acts, asking the host activity to refresh. On cancel nothing is done,
     * because the toggle was already rejected.
     */
    private val personalInfoProtectionListener = object : PersonalInfoProtectionListener {
        override fun onPersonalInfoProtectionConfirmed() {
            Logger.logInfo(TAG, "onPersonalInfoProtectionConfirmed")
            (activity as PersonalizedSettingSwitchActivity?)?.updateSwitchStatus()
        }

        override fun onPersonalInfoProtectionCancelled() {
            // to do nothing
        }
    }

    override val isNeedBlock: Boolean
        get() = false

    override val key: String
        get() = "push_checkbox_status"

    /**
     * PreferenceActivity
     */
    var activity: PreferenceActivity? = null

    /**
     * setting switch init
     */
    override fun init() {
        // If activity is null or the preference is not a SwitchPreference, the field stays null
        // and every later switch access through ?. does nothing.
        val pushChecker: Preference? = activity?.findPreference(key)
        if (pushChecker is SwitchPreference) {
            pushInfoSettingSwitch = pushChecker
        }
        setSwitchChangeEvent()
        initSwitchStatus()
    }

    private fun initSwitchStatus() {
        // A never-written key defaults to true here, but the disclaimer check below can still
        // force false; for example, a first run without agreement stores false.
        val status = PreferenceUtil.readBooleanOrDefault(key, true)

        // If disclaimer agreed, then init the switch status
        if (PreferenceUtil.isDisclaimerUpToDate()) {
            PreferenceUtil.writeBooleanFlag(key, status)
        } else {
            // If disclaimer not agreed, then set switch status to false
            PreferenceUtil.writeBooleanFlag(key, false)
        }
    }

    private fun setSwitchChangeEvent() {
        pushInfoSettingSwitch?.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                // new value should be boolean
                val isCheckboxChecked = newValue as? Boolean ?: return false
                val isUserAgreed = PreferenceUtil.isDisclaimerUpToDate()

                // check if need show personal info protection dialog
                if (isCheckboxChecked && !isUserAgreed) {
                    settingsJumpChecker.setPersonalInfoProtectionDialogListener(personalInfoProtectionListener)
                    settingsJumpChecker.jump()
                    return false
                } else {
                    // Turning off is always accepted; turning on is accepted only once the
                    // disclaimer is up to date.
                    PreferenceUtil.writeBooleanFlag(key, isCheckboxChecked)
                    reportSwitchStatus(isCheckboxChecked)
                    recordSwitchTime(isCheckboxChecked)
                    return true
                }
            }
        }
    }

    private fun reportSwitchStatus(isCheckboxChecked: Boolean) {
        val context = BaseAppUtil.getAppContext()
        val dataJson = JSONObject()
        // The state is sent as the string "true" or "false".
        dataJson.put("motion", isCheckboxChecked.toString())
        BasicReporter.reportEventWithJson(context, REPORT_ID_PUSH_SWITCH_CHANGED, dataJson)
    }

    /**
     * update status for setting switch
     */
    override fun updateSwitchStatus() {
        // The checker is reset only after agreement is current.
        if (PreferenceUtil.isDisclaimerUpToDate()) {
            settingsJumpChecker.reset()
        }
        // statusBefore is null when no switch was found, so null != isChecked still triggers a
        // report.
        val statusBefore = pushInfoSettingSwitch?.isChecked
        // The default is false here, unlike true in initSwitchStatus; init normally has written
        // the key already.
        val isChecked = PreferenceUtil.readBooleanOrDefault(key, false)
        pushInfoSettingSwitch?.isChecked = isChecked
        if (statusBefore != isChecked) {
            reportSwitchStatus(isChecked)
        }
    }

    /**
     * Record switch selected or unselected time.
     *
     * @param isSelected boolean flag for switch
     */
    fun recordSwitchTime(isSelected: Boolean) {
        // Each direction has its own key, and each write replaces the previous time.
        if (isSelected) {
            PreferenceUtil.writeLong(SP_KEY_PUSH_SELECT_TIME, System.currentTimeMillis())
        } else {
            PreferenceUtil.writeLong(SP_KEY_PUSH_UN_SELECT_TIME, System.currentTimeMillis())
        }
    }
}
