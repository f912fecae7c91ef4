package com.huawei.scanner.hivisioncommon.hitouch

import com.huawei.scanner.hitouch.HitouchExitReporter
import org.koin.core.component.KoinComponent

class HitouchKoinListener : KoinComponent, HitouchExitReporter {
    /**
     * Accepts the exit time being reported. The body does nothing with it.
     */
    override fun reportExitHitouch(exitTime: Long) {
    }
}
