/*
 * Settings variant that mirrors AltPayPreference: it keeps the primary preference and switch and
 * removes the alternate ones. The primary preference shows the current pay type and reports result
 * code 2 on click, and the switch gets the default title. Both alternate binders detach their item
 * and return false. Titles and summaries ignore payType, and the icon is the primary animation.
 */
package com.huawei.scanner.quickpay.view.settings

import android.preference.Preference
import android.preference.PreferenceScreen
import android.preference.SwitchPreference
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.quickpay.R
import com.huawei.scanner.quickpay.mvp.PayPresenter
import com.huawei.scanner.quickpay.view.QuickPayAnimFragment

class RemovedPayPreference : PayPreferenceItem {
    override fun getIconUri(): String {
        return getPrimaryIconUri()
    }

    override fun getComponentKeywords(): List<String> {
        return emptyList()
    }

    override fun bindPreference(
        pref: Preference?,
        prefScreen: PreferenceScreen?,
        payPresenter: PayPresenter
    ): Boolean {
        // This reads the current pay type, not the default one. getPayTypeIndex turns it into the
        // string resource shown as the summary.
        val defaultPayApp = payPresenter.getCurrentPayType()
        pref?.setSummary(
            BaseAppUtil.getAppContext().getString(payPresenter.getPayTypeIndex(defaultPayApp))
        )
        // Returning true marks the click as handled, so the preference does no further default
        // click handling.
        pref?.setOnPreferenceClickListener {
            payPresenter.onResultCode(2)
            return@setOnPreferenceClickListener true
        }
        return true
    }

    override fun bindSwitch(switchPreference: SwitchPreference?, prefScreen: PreferenceScreen?): Boolean {
        switchPreference?.let {
            it.title = BaseAppUtil.getAppContext().getString(R.string.quick_pay_default_title)
        }
        return true
    }

    override fun createSettingsView(): QuickPayAnimFragment {
        return QuickPayAnimFragment()
    }

    override fun getSummaryRes(payType: Int): Int {
        return R.string.quick_pay_first_summary
    }

    override fun getTitleRes(payType: Int): Int {
        return R.string.quick_pay_default_title
    }

    override fun bindPreferenceAlt(pref: Preference?, prefScreen: PreferenceScreen?, payPresenter: PayPresenter): Boolean {
        // Removal is skipped when pref or the screen is null, yet false is still returned, so the
        // caller treats the entry as absent.
        pref?.let {
            prefScreen?.removePreference(pref)
        }
        return false
    }

    override fun bindSwitchAlt(switchPreference: SwitchPreference?, prefScreen: PreferenceScreen?): Boolean {
        // 不需要展示第二个设置项
        switchPreference?.let {
            prefScreen?.removePreference(switchPreference)
        }
        return false
    }
}
