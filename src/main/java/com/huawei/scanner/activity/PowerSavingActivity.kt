/*
 * A full-screen, title-less screen that lasts only while it is in the foreground. A tap on
 * sleep_tv, or any onPause, finishes it through exitActivity, which also reports the quit event.
 * Entry is reported in onCreate, and the instance is tracked in ActivityContainer from create
 * until pause.
 */
package com.huawei.scanner.activity

import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.android.view.WindowManagerEx
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.activity.BaseActivity
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter

@Route(path = "/HiVisionApp/PowerSavingActivity")
class PowerSavingActivity : BaseActivity(), View.OnClickListener {
    companion object {
    }

    private var sleepTextView: TextView? = null

    private fun exitActivity() {
        if (!isFinishing) {
            // The isFinishing guard makes the quit report fire once. A tap finishes the screen
            // here, and the onPause that follows sees isFinishing as true and skips both calls.
            finish()
            BasicReporter.reportCommonEvent(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.QUIT_POWERACTIVITY.code)
        }
    }

    override fun onClick(v: View) {
        exitActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (BaseAppUtil.isDarkThemeAvailable()) {
            val attrs = window.attributes
            WindowManagerEx.LayoutParamsEx(attrs).setDisplaySideMode(1)
        }
        //设置全屏模式
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // The platform requires window features to be requested before content is added, so this
        // call must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        setContentView(R.layout.power_saving_activity_layout)
        sleepTextView = findViewById(R.id.sleep_tv)
        sleepTextView?.setOnClickListener(this)

        ActivityContainer.getInstance().addActivity(this)
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.ENTER_POWERACTIVITY.code)
    }

    override fun onPause() {
        super.onPause()
        // Removed on pause rather than on destroy, since every pause also ends this screen.
        ActivityContainer.getInstance().removeActivity(this)
        exitActivity()
    }

    override fun isSupportKeyguardLaunch(): Boolean {
        return true
    }
}
