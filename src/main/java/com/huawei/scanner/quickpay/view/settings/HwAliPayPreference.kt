/*
 * Settings variant that keeps both the primary and the alternate preference entries, so every
 * binder fills in its entry and returns true. The primary preference shows the current pay type
 * and reports result code 2 on click. The alternate one shows the default pay type and reports
 * error code 2 through showErrorCode. The settings view is the pager fragment, getIconUri is
 * empty, and both animation URIs are exposed as component keywords.
 */
package com.huawei.scanner.quickpay.view.settings

import android.preference.Preference
import android.preference.PreferenceScreen
import android.preference.SwitchPreference
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.quickpay.R
import com.huawei.scanner.quickpay.mvp.PayPresenter
import com.huawei.scanner.quickpay.view.QuickPayAnimFragment
import com.huawei.scanner.quickpay.view.QuickPayAnimPagerFragment

class HwAliPayPreference : PayPreferenceItem {
    override fun getIconUri(): String {
        return ""
    }

    override fun getComponentKeywords(): List<String> {
        return listOf(getPrimaryIconUri(), getSecondaryIconUri())
    }

    override fun bindPreference(
            pref: Preference?,
            prefScreen: PreferenceScreen?,
            payPresenter: PayPresenter
    ): Boolean {
        // Reads the current pay type, whereas bindPreferenceAlt reads the default one; the two
        // entries can therefore show different summaries.
        val payType = payPresenter.getCurrentPayType()
        pref?.setSummary(BaseAppUtil.getAppContext().getString(payPresenter.getPayTypeIndex(payType)))
        pref?.setOnPreferenceClickListener {
            payPresenter.onResultCode(2)
            return@setOnPreferenceClickListener true
        }
        return true
    }

    override fun bindSwitch(switchPreference: SwitchPreference?, prefScreen: PreferenceScreen?): Boolean {
        switchPreference?.let {
            it.title = BaseAppUtil.getAppContext().getString(R.string.quick_pay_first_title)
        }
        return true
    }

    override fun createSettingsView(): QuickPayAnimFragment {
        return QuickPayAnimPagerFragment()
    }

    override fun getSummaryRes(payType: Int): Int {
        // Only 2 selects the second summary; 1 and any other value fall back to the first, so
        // payType 0 gives the first summary.
        return when (payType) {
            1 -> R.string.quick_pay_first_summary
            2 -> R.string.quick_pay_second_summary
            else -> R.string.quick_pay_first_summary
        }
    }

    override fun getTitleRes(payType: Int): Int {
        // Same mapping as getSummaryRes: only 2 picks the second title, and everything else gets
        // the first.
        return when (payType) {
            1 -> R.string.quick_pay_first_title
            2 -> R.string.quick_pay_second_title
            else -> R.string.quick_pay_first_title
        }
    }

    override fun bindPreferenceAlt(pref: Preference?, prefScreen: PreferenceScreen?, payPresenter: PayPresenter): Boolean {
        val defaultPayApp = payPresenter.getDefaultPayType()
        pref?.setSummary(BaseAppUtil.getAppContext().getString(payPresenter.getPayTypeIndex(defaultPayApp)))
        pref?.setOnPreferenceClickListener {
            payPresenter.showErrorCode(2)
            return@setOnPreferenceClickListener true
        }
        return true
    }

    /**
     * The alternate switch gets the second title while bindSwitch sets the first, so the two
     * switches carry different labels.
     */
    override fun bindSwitchAlt(switchPreference: SwitchPreference?, prefScreen: PreferenceScreen?): Boolean {
        switchPreference?.let {
            it.title = BaseAppUtil.getAppContext().getString(R.string.quick_pay_second_title)
        }
        return true
    }
}
