/*
 * Base for the calorie voice menu items: setVolumeEnabled stores the user's choice in the calorie
 * manager, shows a matching short toast and reports the change with the activity.
 */
package com.huawei.scanner.calorie.menu

import android.app.Activity
import com.huawei.scanner.R
import com.huawei.scanner.calorie3.KirinCalorieManager
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 播卡路里语音control
 */
abstract class CalorieVolumePresenter(private val activity: Activity?) : MenuItem2(), KoinComponent {

    /**
     * Koin creates this lazily with the activity as a parameter, so it is built on the first
     * setVolumeEnabled call.
     */
    private val setting: ContextToast by inject { parametersOf(activity) }

    protected fun setVolumeEnabled(enabled: Boolean) {
        KirinCalorieManager.getInstance().setUserEnabled(enabled)
        setting.showShortRes(
            if (enabled) R.string.calorie_volume_enabled else R.string.calorie_volume_disabled)
        BasicReporter.reportEventWithJson(
            activity,
            ScanConfig.ReportEventId.CALORIE_CHANGE_IDENTIFY_PROVIDER.code,
            JSONObject().apply {
                // Code 1 means enabled and code 2 means disabled, so setVolumeEnabled(false)
                // reports button 2.
                put("button", if (enabled) 1 else 2)
            })
    }
}
