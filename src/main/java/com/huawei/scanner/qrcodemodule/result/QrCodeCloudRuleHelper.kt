/*
 * Runs the injected ReportListener's onReport on a background IO coroutine each time a rule-list
 * update check is requested, so the caller returns at once.
 */
package com.huawei.scanner.qrcodemodule.result

import com.huawei.scanner.qrcodemodule.report2.ReportListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

// 云端规则校验
public class QrCodeCloudRuleHelper : KoinComponent {
    /**
     * Resolved lazily through Koin, so the first lookup happens inside the coroutine on an IO
     * thread.
     */
    private val reportListener by inject<ReportListener>()

    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    /**
     * 检查规则列表更新
     */
    public fun checkRuleListUpdate() {
        scope.launch {
            reportListener.onReport()
        }
    }
}
