/*
 * Works as a hand-off screen for a pushed link. It rejects intents that hasIntentBomb flags, then
 * takes the path of the data URI, drops its first 8 characters and passes the rest as the URL to
 * NormalJumpStrategy, reporting event 809. On each pause it finishes itself after
 * FINISH_DELAY_TIME milliseconds.
 */
package com.huawei.common.customtab

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.common.jumpstrategy.NormalJumpStrategy
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.common.R
import com.huawei.secure.android.common.intent.IntentUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

class BoardActivity : FragmentActivity(), KoinComponent {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (IntentUtils.hasIntentBomb(intent)) {
            Logger.logError(TAG, "intent has oom risk")
            if (!isFinishing) {
                finish()
            }
            return
        }
        Logger.logDebug(TAG, "onCreate ${intent?.dataString}")
        setContentView(R.layout.activity_board)
        intent?.dataString?.apply {
            val path = Uri.parse(this).path

            // A missing path or one of 8 characters or fewer is ignored, and the activity stays
            // open until paused. Example: a 12-character path passes its last 4 characters.
            if ((path?.length ?: 0) > UNION_INDEX) {
                val bean = JumpStrategyBean.Builder().setUrl(path?.substring(UNION_INDEX)).build()
                NormalJumpStrategy.jump(bean, this@BoardActivity)
                BasicReporter.reportEvent(this@BoardActivity, PUSH_NOTIFICATION_JUMP_H5_REPORT_ID)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        Logger.logDebug(TAG, "onPause")
        // Runs in lifecycleScope, so the delayed finish is dropped if the activity is destroyed
        // first.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(FINISH_DELAY_TIME)
            finish()
        }
    }

    companion object {
        // 推送自定标签跳转H5时上报ID
        const val PUSH_NOTIFICATION_JUMP_H5_REPORT_ID = 809

        private const val TAG = "CustomTabActivity"

        // Length of the path prefix stripped before the target URL.
        private const val UNION_INDEX = 8

        /**
         * Delay in milliseconds before finishing after onPause; it is a var, so other code can
         * change it.
         */
        var FINISH_DELAY_TIME: Long = 500
    }
}
