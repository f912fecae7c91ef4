/*
 * Menu entry that opens the problem-feedback plugin only after passing through the unlock flow.
 * performAction wraps the launch in a ContinueCallback and gives it to the injected
 * UnlockController, so the launcher is built, tagged with the feedback extra and started only when
 * onContinue runs.
 */
package com.huawei.scanner.calorie.menu

import android.app.Activity
import com.huawei.plugin.ProblemsPluginLauncher
import com.huawei.scanner.R
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class QuestionMenuPresenter(private val activity: Activity?) : MenuItem2(), KoinComponent {

    private val unlockController: UnlockController by inject()

    init {
        setMenuId(R.id.suggestion)
        setTitleRes(R.string.suggestion_footer_content)
    }

    override fun performAction() {
        // Without an activity the tap does nothing: no unlock is requested and nothing is
        // launched.
        val activity = activity ?: return
        val callback = object : ContinueCallback {
            override fun onContinue() {
                val launcher = ProblemsPluginLauncher().apply {
                    createIntent(activity)
                    putExtra("feedback_from_ar_code_scan", "1")
                }
                launcher.launch(activity)
            }
        }
        unlockController.unlockWithActivity(activity, callback)
    }
}
