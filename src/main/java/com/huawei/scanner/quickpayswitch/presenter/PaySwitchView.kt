/*
 * View side of the switch, bound to a PaySwitchPresenter through PresenterView. Normal lists come
 * with a title resource id and an expand flag, while demo lists are shown through a separate call
 * that takes neither.
 */
package com.huawei.scanner.quickpayswitch.presenter

import com.huawei.scanner.quickpayswitch.PresenterView
import com.huawei.scanner.quickpayswitch.QuickPaySwitchInfo

interface PaySwitchView : PresenterView<PaySwitchPresenter> {
    /** 显示控件正在加载动画 */
    fun showLoading()

    /** 显示配置列表 */
    fun showConfigs(configs: List<QuickPaySwitchInfo>, titleResId: Int, canExpand: Boolean)

    /** 进入Demo版本显示 */
    fun showDemoConfigs(configs: List<QuickPaySwitchInfo>)

    /** 屏幕内容为空 */
    fun showEmpty()

    /** 控件是否已经展出 */
    fun isShowing(): Boolean

    /** 收起控件 */
    fun hide()
}
