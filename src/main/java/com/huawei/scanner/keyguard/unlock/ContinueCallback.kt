package com.huawei.scanner.keyguard.unlock

/** continue的抽象回调
 *
 */
interface ContinueCallback {
    /** continue
     *
     */
    fun onContinue()
}
