package com.huawei.scanner.hivisioncommon.hitouch

import com.huawei.scanner.hitouch.HitouchExitReporter
import org.koin.core.component.KoinComponent

class HitouchKoinListener : KoinComponent, HitouchExitReporter {
    /**
     * Accepts the mode ID of the exit being reported. The body does nothing with it.
     */
    override fun reportExitHitouch(modeID: Long) {
    }
}
