/*
 * Wraps the system KeyguardManager to report whether the lock screen is shown and to ask it to
 * dismiss for an activity. The face path first asks FaceUnlock to start recognition, then issues
 * the same dismiss request as the security path.
 */
package com.huawei.scanner.keyguard.engine

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class KeyguardEngine : KoinComponent {
    companion object {
        private const val TAG = "KeyguardEngine"
    }

    private val keyguardManager =
        BaseAppUtil.getAppContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    /**
     * Resolved lazily through Koin on first use; the factory binding gives each engine its own
     * FaceUnlock.
     */
    private val faceUnlock: FaceUnlock by inject()

    fun isLocked(): Boolean {
        return keyguardManager.isKeyguardLocked
    }

    fun openFaceKeyguard(activity: Activity, callback: KeyguardManager.KeyguardDismissCallback) {
        Logger.i(TAG, "openFaceKeyGuard with keyguardDismissCallback ")
        // Recognition is only requested; the dismiss request follows at once without waiting for
        // it.
        faceUnlock.tryFaceUnlock()
        openSecurityKeyguard(activity, callback)
    }

    fun openSecurityKeyguard(
        activity: Activity,
        callback: KeyguardManager.KeyguardDismissCallback?
    ) {
        Logger.i(TAG, "openSecurityKeyGuard with keyguardDismissCallback ")
        keyguardManager.requestDismissKeyguard(activity, callback)
    }
}
