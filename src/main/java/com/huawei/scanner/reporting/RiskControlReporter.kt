/*
 * Reports one fixed event id when the user follows a third-party jump from the prompt dropdown. It
 * goes through BasicReporter.reportCommonEvent, so it is sent without any preset-device check.
 */
package com.huawei.scanner.reporting

import android.content.Context
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent

class RiskControlReporter : KoinComponent {

    /**
     * 点击下拉框三方跳转时上报
     * @param context 上下文
     */
    fun reportPromptJump(context: Context) {
        Logger.logDebug("RiskControlReporter", "jump to the dot id that appears in the three party prompt")
        BasicReporter.reportCommonEvent(context, 810)
    }
}
