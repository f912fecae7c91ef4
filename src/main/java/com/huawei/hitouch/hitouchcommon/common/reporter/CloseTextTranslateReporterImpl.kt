/*
 * Reports a HiTouch exit with the tab source by delegating to the HitouchLaunchAndExitReporter
 * singleton, which Koin resolves lazily on first use, so lauchHitouchModule must be loaded by
 * then.
 */
package com.huawei.hitouch.hitouchcommon.common.reporter

import com.huawei.scanner.hitouch.HitouchExitReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CloseTextTranslateReporterImpl : KoinComponent, HitouchExitReporter {
    private val hitouchLaunchAndExitReporter: HitouchLaunchAndExitReporter by inject()

    override fun reportExitHitouch(time: Long) {
        hitouchLaunchAndExitReporter.reportExitHitouch(time, hitouchLaunchAndExitReporter.SOURCE_TAB)
    }
}
