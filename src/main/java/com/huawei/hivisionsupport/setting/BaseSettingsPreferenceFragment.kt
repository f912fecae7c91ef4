package com.huawei.hivisionsupport.setting

import android.os.Bundle
import android.preference.PreferenceFragment
import android.preference.PreferenceScreen
import android.preference.TwoStatePreference

/**
 * Settings page body: loads preferenceResource and wires the "improvement plan" checkbox, whose
 * state the subclass stores (exchangePrivacyPreference) and reads back (isAllowUpload).
 */
abstract class BaseSettingsPreferenceFragment : PreferenceFragment() {
    protected var mCheckboxPreference: TwoStatePreference? = null

    protected val screen: PreferenceScreen
        get() = preferenceScreen

    abstract val preferenceResource: Int

    /**
     * Adds or removes the entries that depend on the current mode.
     */
    abstract fun updatePreference()

    abstract fun isAllowUpload(): Boolean

    abstract fun exchangePrivacyPreference(newValue: Boolean)

    abstract fun updateUi()

    abstract suspend fun getArea(): String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(preferenceResource)
        mCheckboxPreference = findPreference(KEY_CHECKBOX_PREFERENCE) as? TwoStatePreference
        mCheckboxPreference?.setOnPreferenceChangeListener { _, newValue ->
            exchangePrivacyPreference(newValue == true)
            true
        }
    }

    override fun onResume() {
        super.onResume()
        mCheckboxPreference?.isChecked = isAllowUpload()
        updatePreference()
        updateUi()
    }

    companion object {
        const val KEY_CHECKBOX_PREFERENCE = "checkbox_preference"
    }
}
