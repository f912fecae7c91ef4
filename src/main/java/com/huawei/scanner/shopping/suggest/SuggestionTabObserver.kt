/*
 * Launches the suggestions plugin from a drawer entry. The screen is unlocked first, and the rest
 * runs only when the unlock flow continues: the sheet is snapshotted, the plugin is started with
 * the user's entry count, and a click is reported. It also keeps the tab selector observable it is
 * handed.
 */
package com.huawei.scanner.shopping.suggest

import android.app.Activity
import android.view.View
import com.huawei.base.BitmapHolder
import com.huawei.hitouch.sheetuikit.TabSelectorObservable
import com.huawei.hitouch.sheetuikit.TabSelectorObserver
import com.huawei.plugin.PluginLauncher
import com.huawei.plugin.ProblemsPluginLauncher
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.drawerlayoutmodule.api.DrawerLauncher
import com.huawei.scanner.reporter.FunctionButtonReporter
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class SuggestionTabObserver : DrawerLauncher, TabSelectorObserver, KoinComponent {
    private var observable: TabSelectorObservable? = null

    /**
     * Resolved once at construction and reused for every click report.
     */
    private val sheetTools: FunctionButtonReporter = get()

    override fun launch(activity: Activity, userEnterCount: Int) {
        // 解了锁然后截图再跳转
        get<UnlockController>().unlockScreen(
            keyguardContinueListener = object : ContinueCallback {
                override fun onContinue() {
                    val bitmapHolder: BitmapHolder by inject()
                    // The snapshot is stored in the shared holder before the launch call.
                    bitmapHolder.secondaryBitmap = BitmapUtil.getBitmapFromView(
                        activity.findViewById<View>(R.id.sheet_activity_root_view)
                    )
                    val launcher: PluginLauncher = ProblemsPluginLauncher()
                    // The intent must exist before the extra is added and the launch is made.
                    launcher.createIntent(activity)
                    launcher.putExtra("user_enter_count", userEnterCount)
                    launcher.launch(activity)
                    // 埋点
                    sheetTools.reportFunctionButtonClick("suggestions")
                }
            }
        )
    }

    override fun setObservable(observable: TabSelectorObservable) {
        this.observable = observable
    }
}
