/*
 * Gates an action on the keyguard. checkAndContinue asks KeyguardManager whether the keyguard is
 * locked, then either runs the callback at once or hands it to UnlockController. requestUnlock,
 * unlockAndContinue and checkSecurity do exactly the same.
 */
package com.huawei.scanner.keyguard.unlock

import android.app.KeyguardManager
import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Runs a callback once the screen is unlocked: at once when the keyguard is not showing,
 * otherwise after the user dismissed it through UnlockController.
 */
class LockScreenController : KoinComponent {
    private val unlockController: UnlockController by inject()

    private fun isLocked(): Boolean {
        // If the service is unavailable, the screen counts as unlocked and the callback runs at
        // once.
        val keyguardManager = BaseAppUtil.getAppContext()
            .getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        return keyguardManager?.isKeyguardLocked == true
    }

    fun checkAndContinue(callback: ContinueCallback) {
        if (isLocked()) {
            Logger.i(TAG, "keyguard locked, request unlock")
            // Whether and when the callback runs is then up to UnlockController.
            unlockController.unlockScreen(callback)
        } else {
            callback.onContinue()
        }
    }

    fun requestUnlock(callback: ContinueCallback) = checkAndContinue(callback)

    fun unlockAndContinue(callback: ContinueCallback) = checkAndContinue(callback)

    fun checkSecurity(callback: ContinueCallback) = checkAndContinue(callback)

    companion object {
        private const val TAG = "LockScreenController"
    }
}
