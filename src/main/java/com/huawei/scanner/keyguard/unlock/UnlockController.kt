package com.huawei.scanner.keyguard.unlock

import android.app.Activity
import android.app.KeyguardManager

/**核心解锁类接口，统一向外提供
 *
 */
interface UnlockController {

    /** 解锁当前屏幕
     *
     * @param keyguardContinueListener continue后续处理
     */
    fun unlockScreen(keyguardContinueListener: ContinueCallback)

    /**解锁当前屏幕
     *
     * @param curActivity  用于唤起解锁页面
     * @param continueListener continue后续处理
     */
    fun unlockWithActivity(
        curActivity: Activity,
        continueListener: ContinueCallback?,
    )

    /**解锁当前屏幕
     *
     * @param curActivity 用于唤起解锁页面
     * @param callback 用于解锁结果自定义处理
     * @param continueListener continue后续处理
     */
    fun unlockWithCallback(
        curActivity: Activity,
        callback: KeyguardManager.KeyguardDismissCallback?,
        continueListener: ContinueCallback?,
    )
}
