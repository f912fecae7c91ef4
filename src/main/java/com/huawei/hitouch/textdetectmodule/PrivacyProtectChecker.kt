/*
 * Decides whether the privacy-protection feature applies, using the package and activity names
 * given at construction. The public isSupportPrivacyProtect runs three gates in order: the running
 * app's package must match a fixed name, one of three screen checks must pass, and accessibility
 * must be off. The first screen check only compares names. The other two also capture the current
 * screen and ask an injected mosaic detector whether it shows a chat view. Both collaborators are
 * injected lazily through Koin, and the detector is built with the app context.
 */
package com.huawei.hitouch.textdetectmodule

import com.huawei.base.log.Logger
import com.huawei.base.util.AccessibilityUtil
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.ocrmodule.base.BitmapCapture
import com.huawei.hitouch.privacyprotect.mosaic.PrivacyMosaicDetector
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class PrivacyProtectChecker(private val triggerPackageName: String, private val triggerActivityName: String) : KoinComponent {
    private val bitmapCapture: BitmapCapture by inject()
    /**
     * Resolved on first access; the app context is passed as the Koin parameter for building the
     * detector.
     */
    private val privacyMosaicDetector: PrivacyMosaicDetector by inject { parametersOf(BaseAppUtil.getContext()) }

    /**
     * A pure name comparison with no screen capture, so it is the cheapest of the three checks.
     */
    private fun isOnMeeTimeView(): Boolean {
        Logger.logInfo(TAG, "isOnMeeTimeView")
        return triggerPackageName == "com.huawei.meetime" && triggerActivityName == "com.huawei.message.chat.ui.MessageChatActivity"
    }

    private suspend fun isOnWeChatView(): Boolean {
        Logger.logInfo(TAG, "isOnWeChatView")
        // A screen is captured only after a name match, so other apps never trigger a capture; a
        // null capture returns false.
        return if (triggerPackageName == "com.tencent.mm" && (triggerActivityName == "com.tencent.mm.ui.LauncherUI" || triggerActivityName == "com.tencent.mm.ui.conversation.ConvBoxServiceConversationUI" || triggerActivityName == "com.tencent.mm.ui.chatting.ChattingUI")) {
            val bitmap = bitmapCapture.getCapturedScreen() ?: return false
            privacyMosaicDetector.isChatView(bitmap)
        } else {
            false
        }
    }

    private suspend fun isOnQQView(): Boolean {
        Logger.logInfo(TAG, "isOnQQView")
        return if (triggerPackageName == "com.tencent.mobileqq" && (triggerActivityName == "com.tencent.mobileqq.activity.SplashActivity" || triggerActivityName == "com.tencent.mobileqq.activity.ChatActivity")) {
            val bitmap = bitmapCapture.getCapturedScreen() ?: return false
            privacyMosaicDetector.isChatView(bitmap)
        } else {
            false
        }
    }

    suspend fun isSupportPrivacyProtect(): Boolean {
        if (!isAppPackage(BaseAppUtil.getContext(), "com.huawei.hitouch")) {
            return false
        }
        // Short-circuit order: each capture-based check runs only if the earlier ones fail. Since
        // each requires a different fixed package, at most one capture happens per call.
        if (!isOnMeeTimeView() && !isOnWeChatView() && !isOnQQView()) {
            return false
        }
        // Gives true only when accessibility is off; a matching chat screen with accessibility
        // enabled still returns false.
        return !AccessibilityUtil.isAccessibilityEnabled(BaseAppUtil.getContext())
    }

    companion object {
        private const val TAG = "PrivacyProtectChecker"
    }
}
