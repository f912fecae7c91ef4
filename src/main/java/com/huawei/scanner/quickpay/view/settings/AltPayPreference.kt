/*
 * Settings variant that hides the primary preference and switch and shows only the alternate ones.
 * The primary binders remove their item from the screen and return false. The alternate binders
 * fill in the summary, the click handler and the switch title, and return true. The returned
 * Boolean therefore reports whether the entry stayed on the screen. Titles and summaries ignore
 * payType, and the icon is the secondary animation.
 */
package com.huawei.scanner.quickpay.view.settings

import android.preference.Preference
import android.preference.PreferenceScreen
import android.preference.SwitchPreference
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.quickpay.R
import com.huawei.scanner.quickpay.mvp.PayPresenter
import com.huawei.scanner.quickpay.view.QuickPayAnimFragment

class AltPayPreference : PayPreferenceItem {
    override fun getIconUri(): String {
        return getSecondaryIconUri()
    }

    override fun getComponentKeywords(): List<String> {
        return emptyList()
    }

    override fun bindPreference(
            pref: Preference?,
            prefScreen: PreferenceScreen?,
            payPresenter: PayPresenter
    ): Boolean {
        // When either pref or the screen is null, nothing is removed, but false is still returned.
        pref?.let {
            prefScreen?.removePreference(pref)
        }
        return false
    }

    override fun bindSwitch(switchPreference: SwitchPreference?, prefScreen: PreferenceScreen?): Boolean {
        switchPreference?.let {
            prefScreen?.removePreference(switchPreference)
        }
        return false
    }

    override fun createSettingsView(): QuickPayAnimFragment {
        return QuickPayAnimFragment()
    }

    override fun getSummaryRes(payType: Int): Int {
        return R.string.quick_pay_second_summary
    }

    override fun getTitleRes(payType: Int): Int {
        return R.string.quick_pay_default_title
    }

    override fun bindPreferenceAlt(pref: Preference?, prefScreen: PreferenceScreen?, payPresenter: PayPresenter): Boolean {
        // The summary comes from the default pay type. getPayTypeIndex must return a string
        // resource id, because its result is passed straight to getString.
        val defaultPayApp = payPresenter.getDefaultPayType()
        pref?.setSummary(BaseAppUtil.getAppContext().getString(payPresenter.getPayTypeIndex(defaultPayApp)))
        // A click reports error code 2 and returns true, marking the click as handled.
        pref?.setOnPreferenceClickListener {
            payPresenter.showErrorCode(2)
            return@setOnPreferenceClickListener true
        }
        return true
    }

    override fun bindSwitchAlt(switchPreference: SwitchPreference?, prefScreen: PreferenceScreen?): Boolean {
        switchPreference?.let {
            it.title = BaseAppUtil.getAppContext().getString(R.string.quick_pay_second_title)
        }
        return true
    }
}
