/*
 * Asks the system lock screen to start face recognition for this app, but only when face unlock is
 * usable. tryFaceUnlock first checks power-save mode and secure settings through
 * isFaceUnlockEnabled. Only then does launchFaceRecognize call the lock-state content provider
 * with a bundle naming the caller and a reason. Nothing is returned: each failure ends in a log
 * line, and SecurityException or IllegalArgumentException is caught so the caller carries on
 * either way.
 */
package com.huawei.scanner.keyguard.engine

import android.net.Uri
import android.os.Bundle
import com.huawei.android.os.SystemPropertiesEx
import com.huawei.android.provider.SettingsEx
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.privacy.provider.ContentProviderChecker

class FaceUnlock {
    companion object {
        private const val TAG = "KeyguardFaceUnlock"

        private const val PACKAGE_NAME_KEY = "packageName"
        private const val REASON_KEY = "reason"
        private const val BUNDLE_PACKAGE_NAME = "com.huawei.scanner"
        private const val REASON = "IntelligentAssistant"
        private const val KEYGUARD_URI = "content://com.huawei.keyguard.LockState"
        private const val FACE_RECOGNIZE = "doKeyguardFaceRecognize"
        private const val CONTENT_RESOLVER_VALUE = 1
    }

    /**
     * A SecurityException raised while reading the settings is logged and swallowed, so callers
     * never see it.
     */
    internal fun tryFaceUnlock() {
        try {
            if (!isFaceUnlockEnabled()) {
                return
            }
            launchFaceRecognize()
        } catch (securityException: SecurityException) {
            Logger.e(TAG, "FaceUnlock error")
        }
    }

    private fun launchFaceRecognize() {
        Logger.i(TAG, "doKeyguardFaceRecognize")
        // Running on the app context makes contentResolver below resolve to the application's
        // resolver.
        BaseAppUtil.getAppContext().run {
            val bundle = Bundle()
            bundle.putString(PACKAGE_NAME_KEY, BUNDLE_PACKAGE_NAME)
            bundle.putString(REASON_KEY, REASON)
            try {
                val uri = Uri.parse(KEYGUARD_URI)
                // The provider call is made only when ContentProviderChecker accepts the URI;
                // otherwise the request is dropped without a log line.
                if (ContentProviderChecker.isTrustedProvider(uri)) {
                    // Invokes the FACE_RECOGNIZE method with no string argument and the bundle as
                    // extras; the returned Bundle is ignored.
                    contentResolver.call(
                        Uri.parse(KEYGUARD_URI),
                        FACE_RECOGNIZE,
                        null,
                        bundle
                    )
                }
            } catch (illegalArgumentException: IllegalArgumentException) {
                Logger.e(TAG, "doKeyguardFaceRecognize illeagal argument exception")
            } catch (securityException: SecurityException) {
                Logger.e(TAG, "doKeyguardFaceRecognize securitiy exception")
            }
        }
    }

    /**
     * Checks run in order and the first decisive one wins: power saving or no face bound to the
     * lock gives false, then either unlock setting equal to 1 gives true. Example:
     * face_bind_with_lock=1, face_recognize_unlock=0 and face_recognize_slide_unlock=1 pass the
     * first checks and return true at the slide check.
     */
    private fun isFaceUnlockEnabled(): Boolean {
        if (SystemPropertiesEx.getBoolean("sys.super_power_save", false)) {
            Logger.i(TAG, "is super power saving mode")
            return false
        }

        val contentResolver = BaseAppUtil.getAppContext().contentResolver
        // Settings are read for user 0 with a default of 0, so a missing key counts as off.
        if (SettingsEx.Secure.getIntForUser(
                contentResolver,
                "face_bind_with_lock",
                0,
                0
            ) == 0
        ) {
            Logger.i(TAG, "No face keyguard")
            return false
        }

        if (SettingsEx.Secure.getIntForUser(
                contentResolver,
                "face_recognize_unlock",
                0,
                0
            ) == 1
        ) {
            Logger.i(TAG, "face unlock setting")
            return true
        }

        if (SettingsEx.Secure.getIntForUser(
                contentResolver,
                "face_recognize_slide_unlock",
                0,
                0
            ) == CONTENT_RESOLVER_VALUE
        ) {
            Logger.i(TAG, "face slide unlock setting")
            return true
        }
        Logger.i(TAG, "isFaceDetectEnabled false")
        return false
    }
}
