/*
 * Implements UnlockController by making sure the screen is unlocked before running a continuation.
 * unlockScreen takes the top activity from ActivityContainer, and unlockWithActivity supplies a
 * default dismiss callback. unlockWithCallback then either asks KeyguardEngine to dismiss the
 * keyguard or, when it is not locked, runs the continuation at once. With the default callback,
 * success runs the continuation, cancellation finishes all app tasks and an error finishes the
 * other activities.
 */
package com.huawei.scanner.keyguard.unlock

import android.app.Activity
import android.app.KeyguardManager
import com.huawei.base.log.Logger
import com.huawei.base.util.ActivityUtils
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.keyguard.engine.KeyguardEngine
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class KeyguardUnlocker : UnlockController, KoinComponent {
    companion object {
        private const val TAG = "KeyguardUnlock"
    }

    private val engine: KeyguardEngine by inject()

    /** 解锁当前屏幕
     *
     * @param keyguardContinueListener continue后续处理
     */
    override fun unlockScreen(keyguardContinueListener: ContinueCallback) {
        Logger.i(TAG, "unlockScreenKeyguard getCurActivity")
        // With no top activity nothing happens and the listener is never called.
        if (ActivityContainer.getInstance().topActivity != null) {
            ActivityContainer.getInstance().topActivity?.let {
                unlockWithActivity(it, keyguardContinueListener)
            }
        }
    }

    /**解锁当前屏幕
     *
     * @param curActivity  用于唤起解锁页面
     * @param continueListener continue后续处理
     */
    override fun unlockWithActivity(
        curActivity: Activity,
        continueListener: ContinueCallback?,
    ) {
        Logger.i(TAG, "unlockScreenKeyguard with ativity")
        unlockWithCallback(
            curActivity,
            object : KeyguardManager.KeyguardDismissCallback() {
                override fun onDismissCancelled() {
                    Logger.e(TAG, "onDismissCancelled")
                    // Cancelling closes every app task, and the continuation never runs.
                    ActivityUtils.finishAllAppTasks()
                }

                override fun onDismissError() {
                    Logger.e(TAG, "onDismissError")
                    ActivityContainer.getInstance().finishOtherActivities()
                }

                override fun onDismissSucceeded() {
                    Logger.i(TAG, "onDismissSucceeded")
                    continueListener?.onContinue()
                }
            },
            continueListener,
        )
    }

    /**解锁当前屏幕
     *
     * @param curActivity 用于唤起解锁页面
     * @param callback 用于解锁结果自定义处理
     * @param continueListener continue后续处理
     */
    override fun unlockWithCallback(
        curActivity: Activity,
        callback: KeyguardManager.KeyguardDismissCallback?,
        continueListener: ContinueCallback?,
    ) {
        Logger.i(TAG, "unlockScreenKeyguard with callbck")
        // 未锁屏直接回到当前，或者刚解锁
        if (engine.isLocked()) {
            Logger.i(TAG, "openScreenKeyguard")
            engine.openSecurityKeyguard(curActivity, callback)
        } else {
            Logger.i(TAG, "onContinue")
            continueListener?.onContinue()
        }
    }
}
