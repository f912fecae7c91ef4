/*
 * Opens the history record screen once the keyguard unlock controller lets the user continue, then
 * reports the requested mode name; both collaborators are injected through Koin.
 */
package com.huawei.scanner.modeentry

import android.app.Activity
import android.content.Intent
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.doccommon.historyrecord.HistoryRecordActivity
import com.huawei.scanner.mode.main.bottombar.ModeReporter
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ModeEntryLauncher : ModeLauncher, KoinComponent {
    private val dialogManager by inject<UnlockController>()

    private val modeManager by inject<ModeReporter>()

    override fun launchMode(activity: Activity, modeName: String) {
        // Nothing starts or is reported unless onContinue fires; modeName only feeds the report
        // and never changes which screen opens.
        dialogManager.unlockWithActivity(activity, object : ContinueCallback {
            override fun onContinue() {
                val intent = Intent(activity, HistoryRecordActivity::class.java)
                activity.startActivitySafely(intent)
                modeManager.reportScanMode(modeName)
            }
        })
    }
}
