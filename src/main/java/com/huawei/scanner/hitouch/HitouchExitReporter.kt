/*
 * Reports a Hitouch exit event with the given exit time.
 */
package com.huawei.scanner.hitouch

/**
 * hitouch退出监听埋点上报
 *
 */
interface HitouchExitReporter {
    fun reportExitHitouch(exitTime: Long)
}
