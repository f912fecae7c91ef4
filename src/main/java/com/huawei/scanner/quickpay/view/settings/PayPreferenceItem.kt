package com.huawei.scanner.quickpay.view.settings

import android.preference.Preference
import android.preference.PreferenceScreen
import android.preference.SwitchPreference
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.quickpay.R
import com.huawei.scanner.quickpay.mvp.PayPresenter
import com.huawei.scanner.quickpay.view.QuickPayAnimFragment

/**
 * 提供转到支付设置页面UI的接口类
 *
 */
interface PayPreferenceItem {
    /**
     * 获取资源uri
     *
     */
    fun getIconUri(): String

    /**
     * 获取资源uri列表
     *
     */
    fun getComponentKeywords(): List<String>

    /**
     * 获取标题信息
     *
     * @param payType 支付类型
     * @return 标题信息
     */
    fun getTitleRes(payType: Int): Int

    /**
     * 获取总结内容
     *
     * @param payType 支付类型
     * @return 总结内容
     */
    fun getSummaryRes(payType: Int): Int

    /**
     * 展示简单列表：绑定主要点击事件
     *
     * @param pref 布局item对象
     * @param prefScreen preferenceScreen
     * @param payPresenter 支付presenter
     */
    fun bindPreference(
            pref: Preference?,
            prefScreen: PreferenceScreen?,
            payPresenter: PayPresenter
    ): Boolean

    /**
     * 展示简单列表：绑定备选事件
     *
     * @param pref 布局item对象
     * @param prefScreen preferenceScreen
     * @param payPresenter 支付presenter
     */
    fun bindPreferenceAlt(
            pref: Preference?,
            prefScreen: PreferenceScreen?,
            payPresenter: PayPresenter
    ): Boolean

    /**
     * 绑定显示开关接口
     */
    fun bindSwitch(switchPreference: SwitchPreference?, prefScreen: PreferenceScreen?): Boolean

    /**
     * 绑定备选开关接口
     */
    fun bindSwitchAlt(switchPreference: SwitchPreference?, prefScreen: PreferenceScreen?): Boolean

    /**
     * 生成对应的设置页面
     */
    fun createSettingsView(): QuickPayAnimFragment

    fun getPrimaryIconUri(): String =
            "android.resource://${BaseAppUtil.getAppContext().packageName}/${R.raw.quick_pay_first_anim}"

    /**
     * Same form as the primary URI, but for the second animation.
     */
    fun getSecondaryIconUri(): String =
            "android.resource://${BaseAppUtil.getAppContext().packageName}/${R.raw.quick_pay_second_anim}"
}
