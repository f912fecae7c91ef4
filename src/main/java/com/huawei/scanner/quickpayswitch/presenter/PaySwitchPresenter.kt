/*
 * Contract for the presenter behind PaySwitchView, covering startup, listing and selecting
 * QuickPaySwitchInfo entries, refresh, and ComponentName-based resume and pause callbacks.
 */
package com.huawei.scanner.quickpayswitch.presenter

import android.content.ComponentName
import com.huawei.scanner.quickpayswitch.QuickPaySwitchInfo

interface PaySwitchPresenter {
    fun start()
    fun getConfigs(): List<QuickPaySwitchInfo>
    fun selectConfig(config: QuickPaySwitchInfo)

    /* 刷新UI */
    fun refresh()
    fun onResume(cn: ComponentName)
    fun onPause(cn: ComponentName)
}
