/*
 * Builds the settings preference screen: it picks the XML resource, links the
 * personalized-recommendation entry to its own activity, and sets up a default pay-method entry
 * whose summary comes from a PayMethodDialogController. Toggling the improvement-upload checkbox
 * goes through exchangePrivacyPreference. That method either saves and reports the new value, or,
 * when switching on while the disclaimer is outdated, hands off to SettingsJumpChecker and lets
 * personalInfoProtectionListener set the checkbox from the user's answer. Child mode hides the
 * recommendation and checkbox entries. Call order matters: onCreate wires the recommendation
 * entry, onViewCreated creates the pay controller, and onResume refreshes the pay summary.
 */
package com.huawei.hivisionsupport.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.hivisionsupport.R
import com.huawei.hivisionsupport.personalinfoprotection.PersonalInfoProtectionListener
import com.huawei.hivisionsupport.privacy.SettingsJumpChecker
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ChildModeUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.paymodule.PayMethodDialogController
import com.huawei.support.HwTextArrowPreference
import com.huawei.support.PersonalizedSettingSwitchActivity
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * setting activity fragment
 */
class SettingsPreferenceFragment : BaseSettingsPreferenceFragment(), KoinComponent {
    private val workScope: CoroutineScope by inject(named("Coroutine_Scope_Work"))
    /**
     * The injection is lazy, so the activity passed as a parameter is read on first use rather
     * than at construction.
     */
    private val settingsJumpChecker: SettingsJumpChecker by inject {
        parametersOf(activity)
    }
    private var payMethodDialogController: PayMethodDialogController? = null
    private var recommendationPreferenceSwitch: HwTextArrowPreference? = null
    private var defPayMethodSettings : HwTextArrowPreference? = null

    private val personalInfoProtectionListener = object : PersonalInfoProtectionListener {
        override fun onPersonalInfoProtectionCancelled() {
            Logger.logInfo(TAG, "onPersonalInfoProtectionCancelled")
            // Cancelling always unchecks the box, whatever value was stored before.
            if (mCheckboxPreference != null) {
                mCheckboxPreference?.isChecked = false
            }
        }

        override fun onPersonalInfoProtectionConfirmed() {
            Logger.logInfo(TAG, "onPersonalInfoProtectionConfirmed")
            if (mCheckboxPreference != null) {
                // Confirming re-reads the stored flag instead of forcing true, so the checkbox
                // shows what was actually saved.
                mCheckboxPreference?.isChecked = isAllowUpload()
            }
        }
    }

    override fun updatePreference() {
        // activity!! throws if this is called while the fragment is detached.
        if (!ChildModeUtil.isChildModeEnabled(activity!!)) {
            // The pay-method item switches layout depending on whether the two extra entries are
            // shown.
            defPayMethodSettings?.setLayoutResource(R.layout.preference_one_line_switch_subtitle_bottom)
            screen.addPreference(recommendationPreferenceSwitch)
            screen.addPreference(mCheckboxPreference)
        } else {
            defPayMethodSettings?.setLayoutResource(R.layout.preference_one_line_switch_subtitle)
            screen.removePreference(recommendationPreferenceSwitch)
            screen.removePreference(mCheckboxPreference)
        }
    }

    override fun isAllowUpload(): Boolean {
        return PreferenceUtil.readBooleanOrDefault(
            "checkbox_preference", false)
    }

    override fun exchangePrivacyPreference(newValue: Boolean) {
        Logger.logInfo(TAG, "exchangePrivacyPreference")
        // Switching on with an outdated disclaimer saves nothing here: the jump checker takes over
        // and the listener updates the checkbox afterwards. Switching off, or switching on with a
        // current disclaimer, saves and reports directly.
        if (!PreferenceUtil.isDisclaimerUpToDate() && (newValue)) {
            settingsJumpChecker.setPersonalInfoProtectionDialogListener(personalInfoProtectionListener)
            settingsJumpChecker.jump()
        } else {
            PreferenceUtil.writeBooleanFlag("checkbox_preference", newValue)
            val appContext: Context = BaseAppUtil.getAppContext()
            val reportEventId = ScanConfig.ReportEventId.OTHER_IMPROVEMENT_OPEN.code
            val reportInfo = JSONObject()
            reportInfo.put("switch", if (newValue) "on" else "off")
            BasicReporter.reportCommonWithJson(appContext, reportEventId, reportInfo)
            // Time and version go to separate keys for enabling and cancelling. For example,
            // enabling writes improvement_config_time and leaves improvement_cancel_time
            // untouched.
            PreferenceUtil.writeString(
                    if (newValue) "improvement_config_time" else "improvement_cancel_time",
                    System.currentTimeMillis().toString())
            PreferenceUtil.writeString(
                if (newValue) "improvement_config_version" else "improvement_cancel_version",
                if (Switches.alwaysTrue()) "2021.12.07" else "20191203")
        }
    }

    override val preferenceResource: Int
        get() = if (ProductUtils.syncVoiceAssistantState() && DeviceConfig.isOptbPreset()) {
            R.xml.preferences_hmos_three
        } else {
            R.xml.preferences
        }

    override fun updateUi() {
        Logger.logInfo(TAG, "updateUi")
    }

    override suspend fun getArea(): String {
        // Returns a fixed area value no matter which device this runs on.
        return "CHINA"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        Logger.logInfo(TAG, "onResume")
        // Refreshes the summary on each resume; it does nothing until initDefPaySetting has
        // created the controller.
        setDefPayText()
        // The checker is reset only when the disclaimer is up to date; otherwise its state is left
        // as is.
        if (PreferenceUtil.isDisclaimerUpToDate()) {
            settingsJumpChecker.reset()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.logInfo(TAG, "onViewCreated")
        initDefPaySetting()
    }

    private fun initDefPaySetting() {
        Logger.logInfo(TAG, "initDefPaySetting")
        defPayMethodSettings =
                findPreference(DEF_PAY_METHOD_SETTINGS) as? HwTextArrowPreference
        // The controller is created only when the preference exists and the fragment is attached.
        // Otherwise payMethodDialogController stays null and setDefPayText does nothing.
        if (defPayMethodSettings != null && activity != null) {
            Logger.logInfo(TAG, "new payMethodDialogController")
            val form = "hivision_qrcode_pay_def_method"
            val tagName = "hivision_setting"
            // The Koin parameters are the activity, the form id, a boolean flag and the tag name,
            // passed positionally to the controller's definition.
            payMethodDialogController = get<PayMethodDialogController> {
                parametersOf(activity as FragmentActivity, form, true, tagName)
            }
            defPayMethodSettings?.setListener(
                    DefPayMethodSettingsClickListener(this,
                            payMethodDialogController))
        }
        setDefPayText()
    }

    private fun initView() {
        val pref = findPreference("personalized_settings")
        // If personalized_settings is missing or not an HwTextArrowPreference,
        // recommendationPreferenceSwitch stays null and no listener is attached.
        if (pref is HwTextArrowPreference) {
            recommendationPreferenceSwitch = pref
        }
        recommendationPreferenceSwitch?.setListener(object :
                HwTextArrowPreference.RecommendSwitchListener {
            override fun recommendSwitchClicked() {
                val intent = Intent(activity, PersonalizedSettingSwitchActivity::class.java)
                this@SettingsPreferenceFragment.startActivity(intent)
                reportPersonalSettingsClick()
            }
        })
    }

    /**
     * report personal setting click event
     */
    private fun reportPersonalSettingsClick() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(),
                REPORT_ID_PERSONAL_SETTING_CLICK)
    }

    private fun setDefPayText() {
        Logger.logInfo(TAG, "setDefPayText")
        if (payMethodDialogController != null) {
            val nowSelect = payMethodDialogController!!.getNowSelectMethodStr()
            defPayMethodSettings?.setSummary(nowSelect)
        }
    }

    companion object {
        private const val TAG = "SettingsPreferenceFragment"
        /**
         * Event id sent by reportPersonalSettingsClick.
         */
        private const val REPORT_ID_PERSONAL_SETTING_CLICK = 506
        /**
         * Public preference key, also looked up by initDefPaySetting.
         */
        const val DEF_PAY_METHOD_SETTINGS = "def_pay_method_settings"
    }
}
