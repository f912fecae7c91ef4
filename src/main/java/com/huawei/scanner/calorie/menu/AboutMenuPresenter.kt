/*
 * Defines the about menu item: running it reports an event carrying the current scan mode name,
 * then routes to the about page, but only after the unlock controller lets it continue.
 */
package com.huawei.scanner.calorie.menu

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class AboutMenuPresenter(private val activity: Activity?) : MenuItem2(), KoinComponent {

    init {
        setMenuId(R.id.about) // 菜单id
        setTitleRes(R.string.settings_about) // 菜单标题
    }

    /**
     * Koin resolves this lazily, on first use, so the lookup happens on the first execute call
     * with a non-null activity.
     */
    private val helper: UnlockController by inject()

    override fun execute() {
        val json = JSONObject().also { json ->
            json.put("scanMode", ModeNameManager.getCurrentModeName())
        }
        BasicReporter.reportCommonWithJson(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.OTHER_ABOUT.code,
            json)

        // With a null activity the report is still sent, but nothing is unlocked or opened.
        activity?.let {
            helper.unlockWithActivity(it, object : ContinueCallback {
                override fun onContinue() {
                    ARouter.getInstance().build("/HiVisionSupport/About").navigation()
                }
            })
        }
    }
}
