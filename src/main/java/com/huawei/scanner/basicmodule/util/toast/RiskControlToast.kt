/*
 * Implements ToastCallback to show a deduplicated risk-control message and report the prompt jump.
 * showJumpToast reads the string on the calling thread. It then runs, in a coroutine on the
 * injected scope, the same 1500 ms duplicate check as DedupToastHelper, using its own separate
 * state, and calls the reporter.
 */
package com.huawei.scanner.basicmodule.util.toast

import android.content.Context
import android.widget.Toast
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.R
import com.huawei.scanner.reporting.RiskControlReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class RiskControlToast : ToastCallback, KoinComponent {

    /**
     * Looked up by a name qualifier, so Koin must have a CoroutineScope registered under that
     * name.
     */
    private val scope by inject<CoroutineScope>(named(COROUTINE_SCOPE_UI))
    private var lastMessage: String = ""
    private var lastShowTime: Long = 0L

    private fun showIfNotDuplicate(context: Context?, message: String) {
        if (null == context) {
            return
        }
        val currentTime = System.currentTimeMillis()
        if (lastMessage == message && currentTime - lastShowTime < DEDUP_DURATION) {
            Logger.logInfo(REMOVE_DUPLICATE_RISK_CONTROL_TOAST_TAG, "same textId toast too frequently, ignore")
            return
        }
        lastMessage = message
        lastShowTime = currentTime
        val toast: ContextToast by inject { parametersOf(context) }
        toast.showDefault(message, Toast.LENGTH_SHORT)
    }

    override fun showJumpToast(context: Context?) {
        if (null == context) {
            return
        }
        val message = context.getString(R.string.risk_control_message)
        scope.launch {
            showIfNotDuplicate(context, message)
            // Runs even when the toast was dropped as a duplicate, so every non-null call is
            // reported.
            RiskControlReporter().reportPromptJump(context)
        }
    }

    companion object {
        private const val COROUTINE_SCOPE_UI = "Coroutine_Scope_Ui"
        private const val REMOVE_DUPLICATE_RISK_CONTROL_TOAST_TAG = "RiskControlToastHelper"
        private const val DEDUP_DURATION = 1500L
    }
}
